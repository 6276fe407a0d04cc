/*
 * Pairs an ask text with its answer. The constructor sets both, and setters can replace either
 * later, so instances are mutable.
 */
package com.taldafen.read.vo;

public class Question {

    public String ask;
    public String answer;

    public Question(String ask, String answer) {
        this.ask = ask;
        this.answer = answer;
    }

    public String getAnswer() {
        return answer;
    }

    public String getAsk() {
        return ask;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAsk(String ask) {
        this.ask = ask;
    }

}
