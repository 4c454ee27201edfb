package com.selsalin.nextbus.data;

/**
 * The two values as shown carry no names beyond their order.
 */
public enum EnumTripDirection {
    DIRECTION_1,
    DIRECTION_2
}
