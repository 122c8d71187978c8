package com.app.upliftapp;

/**
 * Flags that the screens share, and the survey server's base address, which a run or test may
 * point at another server.
 */
public class appconstent {

    public static String USER_ID = "";
    public static String check_myactivity = "";
    public static String check_term_privacy = "";
    public static String BASE_URL = "https://api.app.example/v5/";
}
