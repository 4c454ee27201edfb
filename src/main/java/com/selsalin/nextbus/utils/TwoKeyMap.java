package com.selsalin.nextbus.utils;

import android.util.Pair;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map keyed by an int and a String, iterated in insertion order.
 */
public class TwoKeyMap<T> {
    private final Map<Pair<Integer, String>, T> map = new LinkedHashMap<>();

    public T get(int key1, String key2) {
        // android.util.Pair compares both members with equals, so a fresh pair finds an existing
        // entry. A null key2 is allowed.
        return map.get(new Pair<>(key1, key2));
    }

    public void put(int key1, String key2, T value) {
        // Replacing an existing key keeps its original position in iteration order.
        map.put(new Pair<>(key1, key2), value);
    }

    public int size() {
        return map.size();
    }

    public void clear() {
        map.clear();
    }

    public Collection<T> values() {
        return map.values();
    }
}
