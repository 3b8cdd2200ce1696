package com.dortavik.vaxnow.modelclass;

/**
 * One state of the states reply. The spinners' ArrayAdapters show each item through toString, so
 * toString is the state's name.
 */
public class StateDetails {

    private String stateId,stateName;

    public String getStateId() {
        return stateId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    @Override
    public String toString() {
        return stateName;
    }
}
