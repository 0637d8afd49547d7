/*
 * Holds one QAND_A row. QandADao writes and reads each string field unchanged, and the id, when
 * set, becomes the row key.
 */
package com.solbetro.solutions.biogen;

/**
 * One question and answer fetched from the server. The id is the server's, and medicine_id the
 * medicine code the entry was fetched for.
 */
public class QandA {

    /**
     * When non-null it is stored as _id exactly as given, so a second entry with the same id
     * cannot be inserted alongside the first.
     */
    private Long id;
    private String question;
    private String subtitle;
    private String answer;
    /**
     * Compared as text in queries, so "7" and "07" are different codes.
     */
    private String medicine_id;

    public QandA() {
    }

    /**
     * Argument order matches the QAND_A columns, which QandADao.readEntity relies on.
     */
    public QandA(Long id, String question, String subtitle, String answer, String medicine_id) {
        this.id = id;
        this.question = question;
        this.subtitle = subtitle;
        this.answer = answer;
        this.medicine_id = medicine_id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getMedicine_id() {
        return medicine_id;
    }

    public void setMedicine_id(String medicine_id) {
        this.medicine_id = medicine_id;
    }

}
