package com.movibiz.hdmoviemaxx;

/** The API key that the screens put into each request; the real one is not in the project. */
public class ApiKeyProvider {
    private static final String KEY = "api-key";

    public static String getKey() {
        return KEY;
    }
}
