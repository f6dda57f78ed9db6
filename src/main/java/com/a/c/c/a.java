package com.a.c.c;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Holds a generic type together with its raw class.
 */
public class a<T> {
    final Type type;
    final Class<? super T> rawType;
    final int hashCode;

    // Takes the type from the type argument of the anonymous subclass.
    protected a() {
        // Works only from an anonymous or named subclass that gives a concrete type argument,
        // because the type is read from getClass().
        this.type = getSuperclassTypeParameter(getClass());
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(type);
        // The hash is computed once here. equals passes the same type to $Gson$Types.equals, so
        // both rest only on the stored type.
        this.hashCode = type.hashCode();
    }

    a(Type type) {
        this.type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hashCode = this.type.hashCode();
    }

    public static a<?> a(Type type) {
        return new a<>(type);
    }

    static Type getSuperclassTypeParameter(Class<?> subclass) {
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
        return this.rawType;
    }

    public final Type b() {
        return this.type;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof a && $Gson$Types.equals(this.type, ((a) o).type);
    }

    @Override
    public final int hashCode() {
        return this.hashCode;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(this.type);
    }
}
