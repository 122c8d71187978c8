package com.app.upliftapp.model;

/** One option of a checkbox or radio question. */
public class Que_Option {

    private String optionId;
    private String option;

    public String getOptionId() {
        return optionId;
    }

    public String getOption() {
        return option;
    }
}
