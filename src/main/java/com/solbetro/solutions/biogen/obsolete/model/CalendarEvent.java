/*
 * Holds one calendar entry as plain mutable fields, each with a getter and setter, and builds two
 * text forms of it: a newline-separated one from toString and a comma-separated one for filtering.
 * No method checks or converts its input, and no field depends on another.
 */
package com.solbetro.solutions.biogen.obsolete.model;

public class CalendarEvent {

    private String type = "";
    private String date = "";
    private String reminder = "";
    private String reminderSaved = "";
    private String title = "";
    /**
     * Unlike the other strings this starts as null, so toString and toFilterString print the word
     * null until a description is set.
     */
    private String description;
    /**
     * Starts at -1, while reminderId starts at 0 and drugId and reminderInterval default to 0.
     */
    private int rowId = -1;
    private String iso8601dateFormat = "";
    private int drugId;
    private int reminderInterval;
    private int reminderId = 0;
    private boolean reminderState;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getReminder() {
        return reminder;
    }

    public String getReminderSaved() {
        return reminderSaved;
    }

    public void setReminderSaved(String reminderSaved) {
        this.reminderSaved = reminderSaved;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    public boolean getReminderState() {
        return reminderState;
    }

    public void setReminderState(boolean state) {
        this.reminderState = state;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getRowId() {
        return rowId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public String getIso8601dateFormat() {
        return iso8601dateFormat;
    }

    public void setIso8601dateFormat(String iso8601dateFormat) {
        this.iso8601dateFormat = iso8601dateFormat;
    }

    public int getDrugId() {
        return drugId;
    }

    public void setDrugId(int drugId) {
        this.drugId = drugId;
    }

    public int getReminderInterval() {
        return reminderInterval;
    }

    public void setReminderInterval(int reminderInterval) {
        this.reminderInterval = reminderInterval;
    }

    public int getReminderId() {
        return reminderId;
    }

    public void setReminderId(int reminderId) {
        this.reminderId = reminderId;
    }

    @Override
    public String toString() {
        // A leading newline, then each field on its own line; reminderSaved, the ids, the
        // interval, the state and the ISO date string are left out.
        return "\n" + type + "\n" + date + "\n" + reminder + "\n" + title + "\n" + description;
    }

    public String toFilterString() {
        // Only title, type and description, in that order, joined by a comma and a space.
        return title + ", " + type + ", " + description;
    }
}
