/*
 * Holds one INSTRUCTION row. Every field except id is a plain string that InstructionDao writes
 * and reads unchanged.
 */
package com.solbetro.solutions.biogen;

/**
 * One dosing instruction page fetched from the server. id, category_id and date are the server's
 * values; medicine_id is the medicine code the page was fetched for.
 */
public class Instruction {

    /**
     * Unlike the autoincrement tables, a value set here is stored as the row key exactly as given,
     * so two instructions with the same id cannot both be inserted.
     */
    private Long id;
    private String category_id;
    private String title;
    /**
     * Kept as text, so any SQL ordering by DATE compares characters, not points in time.
     */
    private String date;
    private String description;
    private String medicine_id;

    public Instruction() {
    }

    /**
     * Argument order matches the INSTRUCTION columns, which InstructionDao.readEntity relies on.
     */
    public Instruction(Long id, String category_id, String title, String date, String description, String medicine_id) {
        this.id = id;
        this.category_id = category_id;
        this.title = title;
        this.date = date;
        this.description = description;
        this.medicine_id = medicine_id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMedicine_id() {
        return medicine_id;
    }

    public void setMedicine_id(String medicine_id) {
        this.medicine_id = medicine_id;
    }

}
