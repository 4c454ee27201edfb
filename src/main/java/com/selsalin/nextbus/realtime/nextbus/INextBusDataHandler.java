/*
 * Decides whether a NextBus vehicle entry runs in one of the wanted trip directions.
 */
package com.selsalin.nextbus.realtime.nextbus;

public interface INextBusDataHandler {

    boolean isTravelTheSameDirection(VehicleLocationResponse.Vehicle vehicle);
}
