package com.movibiz.hdmoviemaxx;

/** The API config value that the screens put into each request; the real one is not in the project. */
public class ApiConfig {
    private static final String VALUE = "api-config";

    public static String getValue() {
        return VALUE;
    }
}
