/*
 * Groups pictures by type: a type code, a type name, a priority and the list of pictures of that
 * type, each picture having a number and an image URL. Values are plain strings with no checks,
 * and neither class implements Serializable. The group's toString calls Pic.toString on each list
 * element, so printing a group prints every picture.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

import java.util.List;

public class SignPictureBean {
    private String picType;//类型
    private String picTypeName;//类型名
    /**
     * A String, so ordering by it goes by text, where "10" comes before "2" unless the value is
     * parsed first.
     */
    private String picTypeOrder;//优先级
    private List<Pic> oneTypePictures;

    public String getPicType() {
        return picType;
    }

    public void setPicType(String picType) {
        this.picType = picType;
    }

    public String getPicTypeName() {
        return picTypeName;
    }

    public void setPicTypeName(String picTypeName) {
        this.picTypeName = picTypeName;
    }

    public String getPicTypeOrder() {
        return picTypeOrder;
    }

    public void setPicTypeOrder(String picTypeOrder) {
        this.picTypeOrder = picTypeOrder;
    }

    public List<Pic> getOneTypePictures() {
        return oneTypePictures;
    }

    public void setOneTypePictures(List<Pic> oneTypePictures) {
        this.oneTypePictures = oneTypePictures;
    }

    @Override
    public String toString() {
        return "SignPictureBean{" +
                "picType='" + picType + '\'' +
                ", picTypeName='" + picTypeName + '\'' +
                ", picTypeOrder='" + picTypeOrder + '\'' +
                ", oneTypePictures=" + oneTypePictures +
                '}';
    }

    /**
     * Static nested class, so a Pic can exist without a SignPictureBean.
     */
    public static class Pic {
        private String picNo;//编号
        private String picUrl;//图片

        public String getPicNo() {
            return picNo;
        }

        public void setPicNo(String picNo) {
            this.picNo = picNo;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        @Override
        public String toString() {
            return "Pic{" +
                    "picNo='" + picNo + '\'' +
                    ", picUrl='" + picUrl + '\'' +
                    '}';
        }
    }
}
