/*
 * Holds one day cell of a calendar view: a letter, a day number, today and selected flags, and the
 * Joda LocalDate the cell stands for. All state lives in plain mutable fields that the constructor
 * sets and the setters can change later.
 */
package com.solbetro.solutions.biogen.model;

import org.joda.time.LocalDate;

public class CalendarItem {
    String dayLetter;

    /**
     * Note the argument order: isToday comes before isSelected, and localDate is last, although
     * the assignments below take them in a different order.
     */
    public CalendarItem(String dayLetter, int dayNum, boolean isToday, boolean isSelected, LocalDate localDate) {
        this.dayLetter = dayLetter;
        this.dayNum = dayNum;
        this.isToday = isToday;
        this.localDate = localDate;
        this.isSelected = isSelected;
    }

    public int getDayNum() {
        return dayNum;
    }

    public void setDayNum(int dayNum) {
        this.dayNum = dayNum;
    }

    public String getDayLetter() {
        return dayLetter;
    }

    public void setDayLetter(String dayLetter) {
        this.dayLetter = dayLetter;
    }

    int dayNum;

    public boolean isToday() {
        return isToday;
    }

    public void setToday(boolean today) {
        isToday = today;
    }

    /**
     * Both flags are independent, so a cell can be today and selected at the same time; nothing
     * here keeps only one cell selected.
     */
    boolean isToday, isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    LocalDate localDate;

    public LocalDate getLocalDate() {
        return localDate;
    }

    public void setLocalDate(LocalDate localDate) {
        this.localDate = localDate;
    }

}
