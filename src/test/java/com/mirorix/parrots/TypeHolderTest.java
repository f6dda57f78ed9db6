/*
 * Checks in one JUnit test that an anonymous subclass of a, made with List<String>, gives List as
 * its raw class, a parameterized type, a readable name, and equality and hash codes matching a
 * holder rebuilt from that type.
 */
package com.mirorix.parrots;

import com.a.c.c.a;

import org.junit.Test;

import java.lang.reflect.ParameterizedType;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class TypeHolderTest {

    @Test
    public void holdsTheTypeArgumentWithItsRawClass() {
        a<List<String>> holder = new a<List<String>>() {
        };
        assertSame(List.class, holder.a());
        assertTrue(holder.b() instanceof ParameterizedType);
        assertEquals("java.util.List<java.lang.String>", holder.toString());
        assertEquals(holder, a.a(holder.b()));
        assertEquals(holder.hashCode(), a.a(holder.b()).hashCode());
        assertEquals(a.b(String.class), a.a(String.class));

        try {
            // This raw subclass names no type argument, so construction must throw with exactly
            // this message; reaching fail() means it did not.
            new a() {
            };
            fail();
        } catch (RuntimeException expected) {
            assertEquals("Missing type parameter.", expected.getMessage());
        }
    }
}
