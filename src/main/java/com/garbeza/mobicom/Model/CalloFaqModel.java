/*
 * Holds one FAQ entry as three strings that DatabaseCommands writes to and reads from the id,
 * question and answer columns.
 */
package com.garbeza.mobicom.Model;

/**
 * A question and answer of the FAQ screen.
 */
public class CalloFaqModel {
    /**
     * Always a string, because DatabaseCommands reads it with getString whatever the column
     * stores.
     */
    private String id;
    private String question;
    private String answer;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
