/*
 * Plain data holder for one vaccination session row. HomeScreen fills it from each entry of a
 * sessions reply and hands the list to HospitelListAdapter. Every field is a String, numbers
 * included, and stays null until its setter runs.
 */
package com.dortavik.vaxnow.modelclass;

import java.util.ArrayList;

public class HospitelDetails {

    /**
     * Each value keeps the reply's text as it came. hStock holds available_capacity and hAgeLimit
     * holds min_age_limit, so a caller must parse them before comparing or adding.
     */
    private String hName,hAddress,hDistrict,hStock,hVaccineType,hFeesType,hPincode,hCenterId,hAgeLimit;
    private ArrayList<Slots> slots;

    public ArrayList<Slots> getSlots() {
        return slots;
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes to that list show through
     * getSlots. HomeScreen builds a fresh list for each session, so no two rows share one.
     */
    public void setSlots(ArrayList<Slots> slots) {
        this.slots = slots;
    }

    public String gethPincode() {
        return hPincode;
    }

    public void sethPincode(String hPincode) {
        this.hPincode = hPincode;
    }

    public String gethCenterId() {
        return hCenterId;
    }

    public void sethCenterId(String hCenterId) {
        this.hCenterId = hCenterId;
    }

    public String gethName() {
        return hName;
    }

    public void sethName(String hName) {
        this.hName = hName;
    }

    public String gethAddress() {
        return hAddress;
    }

    public void sethAddress(String hAddress) {
        this.hAddress = hAddress;
    }

    public String gethDistrict() {
        return hDistrict;
    }

    public void sethDistrict(String hDistrict) {
        this.hDistrict = hDistrict;
    }

    public String gethStock() {
        return hStock;
    }

    public void sethStock(String hStock) {
        this.hStock = hStock;
    }

    public String gethVaccineType() {
        return hVaccineType;
    }

    public void sethVaccineType(String hVaccineType) {
        this.hVaccineType = hVaccineType;
    }

    public String gethFeesType() {
        return hFeesType;
    }

    public void sethFeesType(String hFeesType) {
        this.hFeesType = hFeesType;
    }


    public String gethAgeLimit() {
        return hAgeLimit;
    }

    public void sethAgeLimit(String hAgeLimit) {
        this.hAgeLimit = hAgeLimit;
    }
}
