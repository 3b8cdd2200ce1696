package com.dortavik.vaxnow.modelclass;

/**
 * One district of the districts reply. The spinners' ArrayAdapters show each item through
 * toString, so toString is the district's name.
 */
public class DistrictDetails {

    private String districtId,districtName;

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    @Override
    public String toString() {
        return districtName;
    }
}
