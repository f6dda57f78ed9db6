/*
 * Stand-in for the analytics hit builder that the shrunk build names com.a.a.a.a.z: it gathers an
 * event's fields into the map that the tracker stand-in l sends.
 */
package com.a.a.a.a;

import java.util.HashMap;
import java.util.Map;

public class z {

    static final String CATEGORY = "category";
    static final String ACTION = "action";
    static final String LABEL = "label";
    static final String VALUE = "value";

    private final Map<String, String> fields = new HashMap<>();

    /** An event hit. */
    public static z a(String category, String action, String label, Long value) {
        z builder = new z();
        builder.fields.put(CATEGORY, category);
        builder.fields.put(ACTION, action);
        builder.fields.put(LABEL, label);
        builder.fields.put(VALUE, value == null ? null : String.valueOf(value));
        return builder;
    }

    /** The hit's fields. */
    public Map<String, String> a() {
        return new HashMap<>(fields);
    }
}
