/*
 * Backs the int-keyed adapter with a HashMap, boxing each int key; get returns null for a key that
 * was never put.
 */
package com.selsalin.nextbus.adapters;

import java.util.HashMap;
import java.util.Map;

public class HashMapAdapter<T> implements IIntKeyMapAdapter<T> {
    private final Map<Integer, T> map = new HashMap<>();

    @Override
    public void put(int key, T value) {
        map.put(key, value);
    }

    @Override
    public T get(int key) {
        return map.get(key);
    }
}
