package com.qualevel.gsfaceview.mvp.model.bean;

import java.io.Serializable;

/**
 * One business field of an order (name and value). Also sent back with Gson, so the field names
 * are the JSON keys.
 */
public class BusinessFieldBean implements Serializable {
    /**
     * The field names are the JSON keys sent back, so renaming one changes the request.
     */
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
