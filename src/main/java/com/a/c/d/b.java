/*
 * Lists ten token kinds: array and object bounds, names, scalar values, null and end of document.
 */
package com.a.c.d;

public enum b {
    BEGIN_ARRAY,
    END_ARRAY,
    BEGIN_OBJECT,
    END_OBJECT,
    NAME,
    STRING,
    NUMBER,
    BOOLEAN,
    NULL,
    END_DOCUMENT
}
