// Stand-in for the Firebase Realtime Database client (not served here): see README.
package com.google.firebase.database;

import java.lang.invoke.MethodType;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    public DataSnapshot child(String path) {
        Object v = value;
        for (String part : path.split("/")) {
            v = v instanceof Map ? ((Map<?, ?>) v).get(part) : null;
        }
        return new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), v);
    }

    public Object getValue() {
        return value;
    }

    /** The value as the given type (a primitive type is boxed); another type throws. */
    public <T> T getValue(Class<T> valueType) {
        @SuppressWarnings("unchecked")
        Class<T> boxed = (Class<T>) MethodType.methodType(valueType).wrap().returnType();
        return boxed.cast(value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(GenericTypeIndicator<T> t) {
        return (T) value;
    }
}
