package com.app.upliftapp.model;

import java.util.List;

/** One survey question, as Gson reads it from the survey's "question" array. */
public class Question {

    private String questionId;
    private String question;
    private String questionType;
    private List<Que_Option> options;

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestionType() {
        return questionType;
    }

    public List<Que_Option> getOptions() {
        return options;
    }
}
