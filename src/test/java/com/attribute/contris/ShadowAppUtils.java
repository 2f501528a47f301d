package com.attribute.contris;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * For the screens' tests: fetch answers a request with the body a test gave for its address, and
 * fails like an unreachable server for any other. Each address asked for is recorded.
 */
@Implements(AppUtils.class)
public class ShadowAppUtils {
    public static final Map<String, String> BODIES = new HashMap<>();
    public static final List<String> ASKED = new ArrayList<>();

    @Implementation
    public static String fetch(String url) throws IOException {
        ASKED.add(url);
        String body = BODIES.remove(url);
        if (body == null) {
            throw new IOException("no answer for " + url);
        }
        return body;
    }
}
