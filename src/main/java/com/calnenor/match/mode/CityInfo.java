/*
 * Plain holder for a location split into province, city and area levels, each with a code and a
 * display name, with no parsing or checks of its own.
 */
package com.calnenor.match.mode;

import java.io.Serializable;

public class CityInfo implements Serializable {
    /**
     * All six fields start as empty strings, so getters return null only if a setter was given
     * null; setters store values as passed, without validation.
     */
    private String cityCode = "";
    private String cityName = "";
    private String provinceCode = "";
    private String provinceName = "";
    private String areaCode = "";
    private String areaName = "";

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
