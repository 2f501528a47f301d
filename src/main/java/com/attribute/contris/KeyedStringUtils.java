/*
 * The screens pass their hidden request pieces through decode(text, key). By this project's rule
 * nothing is decoded here: decode is no working decoder and returns the text it is given unchanged,
 * and the hidden string resources stay empty. So the request address stays hidden, and on this
 * machine every list request takes its failure path.
 */
package com.attribute.contris;

public class KeyedStringUtils {

    public static String decode(String text, String key) {
        return text;
    }
}
