package com.dortavik.vaxnow.modelclass;

/**
 * One entry of a session's "slots" array, kept as the text read from the reply.
 */
public class Slots {

    private String slots;

    public void setSlots(String slots) {
        this.slots = slots;
    }
}
