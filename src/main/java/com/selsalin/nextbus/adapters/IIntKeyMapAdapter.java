package com.selsalin.nextbus.adapters;

public interface IIntKeyMapAdapter<T> {
    /**
     * In HashMapAdapter, putting a key again replaces its value.
     */
    void put(int key, T value);

    /**
     * Returns null when the key is absent.
     */
    T get(int key);
}
