/*
 * Holds one diary reminder that ReminderDao writes to and reads from the REMINDER table, each
 * stored field matching one column in constructor order. id stays null until the first insert,
 * when ReminderDao puts the new row id into it. checked lives only in memory and comes back false
 * after every load.
 */
package com.solbetro.solutions.biogen;

/**
 * A diary reminder. date is the day (midnight), time the full moment the alarm fires. repeat is an
 * AlarmUtility.ALARM_REPEAT value and type one of the AppData.TYPE_* constants.
 */
public class Reminder {

    /**
     * Null marks a reminder never inserted; the null leaves the _id column unbound, so SQLite
     * picks the key.
     */
    private Long id;
    private String title;
    private String description;
    private java.util.Date date;
    private java.util.Date time;
    private int repeat;
    private String medicine;
    /**
     * AlarmBootService reschedules after a reboot only the reminders where this is true.
     */
    private boolean is_enabled;
    private int type;

    // KEEP FIELDS - put your custom fields here
    /** Selection in the reminder list; not stored. */
    private boolean checked;
    // KEEP FIELDS END

    public Reminder() {
    }

    /**
     * The argument order is the column order ReminderDao.readEntity reads, offsets 0 to 8; checked
     * is not a parameter and starts false.
     */
    public Reminder(Long id, String title, String description, java.util.Date date, java.util.Date time, int repeat, String medicine, boolean is_enabled, int type) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.date = date;
        this.time = time;
        this.repeat = repeat;
        this.medicine = medicine;
        this.is_enabled = is_enabled;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

    public java.util.Date getTime() {
        return time;
    }

    public void setTime(java.util.Date time) {
        this.time = time;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public String getMedicine() {
        return medicine;
    }

    public void setMedicine(String medicine) {
        this.medicine = medicine;
    }

    public boolean getIs_enabled() {
        return is_enabled;
    }

    public void setIs_enabled(boolean is_enabled) {
        this.is_enabled = is_enabled;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    // KEEP METHODS - put your custom methods here
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
    // KEEP METHODS END

}
