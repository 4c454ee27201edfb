/*
 * Bus stop record with integer coordinates that orders by its numeric id and measures its distance
 * to a GeoCoordinate.
 */
package com.selsalin.nextbus.data;

public class Stop implements Comparable<Stop> {
	public Stop(){}
	
	public Stop(int id, String stop_id, String code, String name, String desc, int lat, int lon){
		_id = id;
		_stopId = stop_id;
		_code = code;
		_name = name;
		_desc = desc;
		_latitude = lat; 
		_lontitue = lon;
	}
	public int getId(){
		return _id;
	}
	public String getStopId(){
		return _stopId;
	}
	public String getCode(){
		return _code;
	}

	public String getName(){
		return _name;
	}
	public String getDesc(){
		return _desc;
	}
	public int getLatitude(){
		return _latitude;
	}
	
	
	public int getLongtitude(){
		return _lontitue;
	}
	
	
	@Override
	public String toString(){
		return new StringBuilder().append(_id).append(":").append(_code).append(":").append(_name).toString();
	}
	
	/**
	 * Orders by numeric _id alone, so two stops with the same id compare as equal whatever their
	 * other fields hold.
	 */
	public int compareTo(Stop stop){
		return _id - stop._id;
	}
	
	/**
	 * Builds a new GeoCoordinate on every call, passing latitude and longitude in their stored
	 * integer form.
	 */
	public GeoCoordinate toCoordinate(){
		return new GeoCoordinate(_latitude, _lontitue);
	}
	
	public double distance(GeoCoordinate coord){
		return this.toCoordinate().distance(coord);
	}
	
	private int _id;
	private String _stopId;
	private String _code;
	private String _name;
	private String _desc;
	private int _latitude;
	private int _lontitue;

}
