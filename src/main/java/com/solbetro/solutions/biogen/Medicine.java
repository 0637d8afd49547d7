/*
 * Holds one MEDICINE row; MedicineDao maps each field to the column with the same upper-case name.
 */
package com.solbetro.solutions.biogen;

/**
 * A medicine on the patient's list. pills and interval_hours are kept as text, as typed.
 */
public class Medicine {

    private Long id;
    private String name;
    /**
     * Stored as a string, so no numeric check happens on save; any parsing is left to the code
     * that reads it.
     */
    private String pills;
    /**
     * As text, SQL ordering by INTERVAL_HOURS compares characters, so "12" sorts before "4".
     */
    private String interval_hours;

    public Medicine() {
    }

    public Medicine(Long id, String name, String pills, String interval_hours) {
        this.id = id;
        this.name = name;
        this.pills = pills;
        this.interval_hours = interval_hours;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPills() {
        return pills;
    }

    public void setPills(String pills) {
        this.pills = pills;
    }

    public String getInterval_hours() {
        return interval_hours;
    }

    public void setInterval_hours(String interval_hours) {
        this.interval_hours = interval_hours;
    }

}
