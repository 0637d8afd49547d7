/*
 * Plain data object for one diary row, keyed by its date; DiaryDao reads and writes each field to
 * a column of the DIARY table.
 */
package com.solbetro.solutions.biogen;

import java.util.Date;

public class Diary {
    /**
     * Primary key, stored as milliseconds, so two entries at the same millisecond collide; it must
     * be set before the entry is saved.
     */
    private Date date;
    private String text;
    private String title;
    /**
     * Boxed Integer so that a score can be absent: null is stored as SQL NULL and read back as
     * null.
     */
    private Integer hudirritation;
    private Integer smerter;
    private Integer traethed;
    private Integer humor;
    private Integer lorem;
    private Integer koncentration;

    public Diary() {
    }

    /**
     * Sets only the key; every other field stays null until it is set.
     */
    public Diary(Date date){
        this.date = date;
    }

    /**
     * The argument order matches the column order, which DiaryDao.readEntity relies on when it
     * builds an entry from a cursor.
     */
    public Diary(Date date, String text, String title, Integer hudirritation, Integer smerter,
                 Integer traethed, Integer humor, Integer lorem, Integer koncentration) {
        this.date = date;
        this.text = text;
        this.title = title;
        this.hudirritation = hudirritation;
        this.smerter = smerter;
        this.traethed = traethed;
        this.humor = humor;
        this.lorem = lorem;
        this.koncentration = koncentration;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getHudirritation() {
        return hudirritation;
    }

    public void setHudirritation(Integer hudirritation) {
        this.hudirritation = hudirritation;
    }

    public Integer getSmerter() {
        return smerter;
    }

    public void setSmerter(Integer smerter) {
        this.smerter = smerter;
    }

    public Integer getTraethed() {
        return traethed;
    }

    public void setTraethed(Integer traethed) {
        this.traethed = traethed;
    }

    public Integer getHumor() {
        return humor;
    }

    public void setHumor(Integer humor) {
        this.humor = humor;
    }

    public Integer getLorem() {
        return lorem;
    }

    public void setLorem(Integer lorem) {
        this.lorem = lorem;
    }

    public Integer getKoncentration() {
        return koncentration;
    }

    public void setKoncentration(Integer koncentration) {
        this.koncentration = koncentration;
    }

}
