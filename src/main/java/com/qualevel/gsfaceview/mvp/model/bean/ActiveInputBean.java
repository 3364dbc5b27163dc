package com.qualevel.gsfaceview.mvp.model.bean;

/**
 * One input row built from a PretreatBean field: its label, input type code, length limit,
 * entered value and whether it is required (1).
 */
public class ActiveInputBean {
    /**
     * Kept as strings; inputLenth must be parsed before it can limit input, and any of them may be
     * null.
     */
    private String textName;
    private String inputType;
    private String inputLenth;
    private String inputValue;
    /**
     * 0 until set, which counts as not required.
     */
    private int required;

    public String getTextName() {
        return textName;
    }

    public void setTextName(String textName) {
        this.textName = textName;
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public String getInputLenth() {
        return inputLenth;
    }

    public void setInputLenth(String inputLenth) {
        this.inputLenth = inputLenth;
    }

    public String getInputValue() {
        return inputValue;
    }

    public void setInputValue(String inputValue) {
        this.inputValue = inputValue;
    }

    public int getRequired() {
        return required;
    }

    public void setRequired(int required) {
        this.required = required;
    }
}
