package com.selsalin.nextbus.data;

/**
 * Two trip directions, told apart only by their order.
 */
public enum EnumTripDirection {
    DIRECTION_1,
    DIRECTION_2
}
