/*
 * Hands out int-keyed maps for different uses. Every method returns a new, empty HashMapAdapter,
 * so the methods differ only in their value type and each call gives the caller a separate map.
 */
package com.selsalin.nextbus.adapters;

public class MapAdapterFactory {
    public <T> IIntKeyMapAdapter<T> createMap() {
        return new HashMapAdapter<>();
    }

    public IIntKeyMapAdapter<String> createIntKeyStringMap() {
        return new HashMapAdapter<>();
    }

    public <T> IIntKeyMapAdapter<T> createServiceCalendarMap() {
        return new HashMapAdapter<>();
    }

    public IIntKeyMapAdapter<String> createAgentNameMap() {
        return new HashMapAdapter<>();
    }

    public IIntKeyMapAdapter<Integer> createIconMap() {
        return new HashMapAdapter<>();
    }

    public IIntKeyMapAdapter<String> createDirectionMap() {
        return new HashMapAdapter<>();
    }
}
