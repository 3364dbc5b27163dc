/*
 * Each list is stored and returned as given, without copying, so changing the list a getter
 * returns changes this bean. Which lists are filled depends on the reply. Unset lists are null, so
 * callers reading series or models must check for null, not only for empty.
 */
package com.qualevel.gsfaceview.mvp.model.bean;

import java.util.List;

/**
 * Car type data: brands grouped by first letter, the series of a brand, or the models of a series,
 * depending on the query.
 */
public class CarBrandBean {
    private List<BrandBean> carTypeVO;
    private List<String> carSeries;
    private List<String> carModels;

    public List<BrandBean> getCarTypeVO() {
        return carTypeVO;
    }

    public void setCarTypeVO(List<BrandBean> carTypeVO) {
        this.carTypeVO = carTypeVO;
    }

    public List<String> getCarSeries() {
        return carSeries;
    }

    public void setCarSeries(List<String> carSeries) {
        this.carSeries = carSeries;
    }

    public List<String> getCarModels() {
        return carModels;
    }

    public void setCarModels(List<String> carModels) {
        this.carModels = carModels;
    }

    /**
     * One letter's group: the letter and the brand names under it, in the order the reply gave
     * them.
     */
    public static class BrandBean {
        private String chFirstLetter;
        private List<String> chBrand;

        public String getChFirstLetter() {
            return chFirstLetter;
        }

        public void setChFirstLetter(String chFirstLetter) {
            this.chFirstLetter = chFirstLetter;
        }

        public List<String> getChBrand() {
            return chBrand;
        }

        public void setChBrand(List<String> chBrand) {
            this.chBrand = chBrand;
        }
    }
}
