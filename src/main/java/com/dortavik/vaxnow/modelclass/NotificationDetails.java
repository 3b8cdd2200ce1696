package com.dortavik.vaxnow.modelclass;

/**
 * One entry of the notification list reply: its date and the description that the list shows.
 */
public class NotificationDetails {

    private String date,description;

    public void setDate(String date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
