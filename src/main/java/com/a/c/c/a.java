package com.a.c.c;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Holds a generic type together with its raw class.
 */
public class a<T> {
    final Type b_3;
    final Class<? super T> a;
    final int c;

    // Takes the type from the type argument of the anonymous subclass.
    protected a() {
        // Works only from an anonymous or named subclass that gives a concrete type argument,
        // because the type is read from getClass().
        this.b_3 = a(getClass());
        this.a = (Class<? super T>) $Gson$Types.getRawType(b_3);
        // The hash is computed once here. equals passes the same b_3 to $Gson$Types.equals, so both
        // rest only on the stored type.
        this.c = b_3.hashCode();
    }

    a(Type type) {
        this.b_3 = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
        this.a = (Class<? super T>) $Gson$Types.getRawType(this.b_3);
        this.c = this.b_3.hashCode();
    }

    public static a<?> a(Type type) {
        return new a<>(type);
    }

    static Type a(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        // A plain Class superclass means the subclass gave no type argument, so there is nothing
        // to read.
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        } else {
            ParameterizedType parameterized = (ParameterizedType) superclass;
            return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
        }
    }

    public static <T> a<T> b(Class<T> type) {
        return new a<>(type);
    }

    public final Class<? super T> a() {
        return this.a;
    }

    public final Type b() {
        return this.b_3;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof a && $Gson$Types.equals(this.b_3, ((a) o).b_3);
    }

    @Override
    public final int hashCode() {
        return this.c;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(this.b_3);
    }
}
