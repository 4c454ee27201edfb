/*
 * A stop within a trip, with an optional stop headsign id. Equality and hashing use stopId alone,
 * so entries for the same stop with different headsign ids are equal. deserialize rebuilds a list
 * from a compressed blob.
 */
package com.selsalin.nextbus.data;

import com.selsalin.nextbus.utils.Compressor;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class TripStop {
	public TripStop(int stopId, Integer stop_headsign_id){
		this.stopId = stopId;
		this.stop_headsign_id = stop_headsign_id;
	}
	
	public int hashCode(){
		return stopId;
	}
	
	public boolean equals(Object other){
		return other instanceof TripStop && stopId == ((TripStop)other).stopId;
	}
	
	int stopId;
	Integer stop_headsign_id;
	
	public int getStopId(){
		return stopId;
	}
	
	public String toString(){
		return "stopId=" + stopId;
	}
	
	/**
	 * After decompression, the buffer holds a count followed by that many big-endian (stopId,
	 * headsign id) int pairs. Null or empty input gives an empty list.
	 */
	public static List<TripStop> deserialize(byte[] blob){
		if (blob == null || blob.length == 0)
			return new ArrayList<TripStop>();
		List<TripStop> entries = new ArrayList<TripStop>();
		ByteBuffer bb = ByteBuffer.wrap(Compressor.decompress(blob));
		int size = bb.getInt();
		for (int i = 0; i < size; i++){
			int stopId = bb.getInt();
			int stop_headsign_id = bb.getInt();
			entries.add(new TripStop(stopId, stop_headsign_id));
		}
		return entries;
	}
	
}
