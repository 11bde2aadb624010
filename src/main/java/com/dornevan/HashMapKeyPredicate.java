package com.dornevan;

import java.util.HashMap;
import java.util.function.Predicate;

public final class HashMapKeyPredicate implements Predicate {
    public final String key;

    public HashMapKeyPredicate(String key) {
        this.key = key;
    }

    @Override
    public final boolean test(Object object) {
        HashMap item = (HashMap) object;
        return key.equals(item.get("key") != null ? item.get("key").toString() : "");
    }
}
