/*
 * Collects the departures of one service and headsign in a RouteDepartureTimes and turns them into
 * display data relative to a current time. Each display method walks the collection in iteration
 * order and splits it into three parts: the last departure already passed, the first upcoming one
 * if it is close, and every later one. The string variants return three texts for these parts,
 * plus the close departure if any. getDepatureTimes returns DepatureTimeDisplay objects, putting
 * the passed and close ones in slots 0 and 1.
 */
package com.selsalin.nextbus.data;

import android.util.Pair;

import com.selsalin.nextbus.DepatureTimeDisplay;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class TripDepartureTimes {
	private final RouteDepartureTimes _departureTimes = new RouteDepartureTimes(0, 0);
	private final String _headSign;
	private final short _serviceId;
	private String serviceWeek, serviceRange;
	
	public TripDepartureTimes(short serviceId, String headSign){
		_serviceId = serviceId;
		_headSign = headSign;
	}
	
	public void addDepartureTime(StopDepartureTime t){
		_departureTimes.add(t);
	}
	
	public RouteDepartureTimes getRouteDepartureTimes(){
		return _departureTimes;
	}
	
	public String getTripHeadSign(){
		return _headSign;
	}
	
	public short getServiceId(){
		return _serviceId;
	}
	
	/**
	 * Returns distinct times in ascending order. The TreeSet keeps one Time per second count,
	 * because Time compares by seconds.
	 */
	public List<Time> getDepartureTimes(){
		Set<Time> timeSet = new TreeSet<Time>();
		for (StopDepartureTime dt : _departureTimes){
			timeSet.add(dt.getDepartureTime());
		}
		return new ArrayList<Time>(timeSet);
	}
	
	/**
	 * The passed text is whichever passed entry comes last in iteration order, and only the first
	 * future entry is tested against the five-minute window.
	 */
	public Pair<StopDepartureTime, ArrayList<String>> getDepartureTime(Date now, String minutes, DateFormat format){
		ArrayList<String> departureStrList = new ArrayList<String>(3);
		StopDepartureTime departureTime = null;
		StringBuilder soonDepartures = new StringBuilder();
		StringBuilder laterDepartures = new StringBuilder();
		
		boolean gettingFutureDepartureTime = false;
		String lastDepature = "";
		
		for (StopDepartureTime t : _departureTimes){
			int seconds = t.getDeparutreInSeconds(now);
			String text = t.getDepartureTime().toString(format);
			
			if (seconds <= 0){
				lastDepature = text; 
			}
			
			if (seconds > 0){
				if (!gettingFutureDepartureTime){
					// Under 300 seconds, the entry is appended with its remaining minutes and
					// becomes the returned departure. With minutes "min", 150 seconds reads "(2
					// min)" and 40 seconds reads "( < 1 min)".
					if (seconds < 5*60){
						Time time = new Time(seconds);
						soonDepartures.append(text);
						soonDepartures.append('(');
						if (time.getMin() <= 0){
							soonDepartures.append(" < 1 ").append(minutes);
						} else {	
							soonDepartures.append(time.getMin()).append(" ").append(minutes);
						}
						soonDepartures.append(')');
						departureTime = t;
					} else {
						laterDepartures.append(text);
						laterDepartures.append("  ");
					}
					gettingFutureDepartureTime = true;
				} else {
					laterDepartures.append(text);
					laterDepartures.append("  ");
				}
			}
		}
		// Slot order is fixed as passed, soon, later, and each slot is empty when no departure
		// fits it.
		departureStrList.add(lastDepature);
		departureStrList.add(soonDepartures.toString());
		departureStrList.add(laterDepartures.toString());
		
		return new Pair<StopDepartureTime, ArrayList<String>>(departureTime, departureStrList);
	}

	/**
	 * Same split as the overload above, but times use Time.toString's zero-padded HH:mm instead of
	 * a DateFormat.
	 */
	public Pair<StopDepartureTime, ArrayList<String>> getDepartureTime(Date now, String minutes){
		ArrayList<String> departureStrList = new ArrayList<String>(3);
		StopDepartureTime departureTime = null;
		StringBuilder soonDepartures = new StringBuilder();
		StringBuilder laterDepartures = new StringBuilder();
		
		boolean gettingFutureDepartureTime = false;
		String lastDepature = "";
		
		for (StopDepartureTime t : _departureTimes){
			int seconds = t.getDeparutreInSeconds(now);
			String text = t.getDepartureTime().toString();
			
			if (seconds <= 0){
				lastDepature = text; 
			}
			
			if (seconds > 0){
				if (!gettingFutureDepartureTime){
					if (seconds < 5*60){
						Time time = new Time(seconds);
						soonDepartures.append(text);
						soonDepartures.append('(');
						if (time.getMin() <= 0){
							soonDepartures.append(" < 1 ").append(minutes);
						} else {	
							soonDepartures.append(time.getMin()).append(" ").append(minutes);
						}
						soonDepartures.append(')');
						departureTime = t;
					} else {
						laterDepartures.append(text);
						laterDepartures.append("  ");
					}
					gettingFutureDepartureTime = true;
				} else {
					laterDepartures.append(text);
					laterDepartures.append("  ");
				}
			}
		}
		departureStrList.add(lastDepature);
		departureStrList.add(soonDepartures.toString());
		departureStrList.add(laterDepartures.toString());
		
		return new Pair<StopDepartureTime, ArrayList<String>>(departureTime, departureStrList);
	}

	
	public ArrayList<DepatureTimeDisplay> getDepatureTimes(Date now){
		boolean gettingFutureDepartureTime = false;
		
		ArrayList<DepatureTimeDisplay> displays = new ArrayList<DepatureTimeDisplay>();
		DepatureTimeDisplay displayOnLeft = null;
		DepatureTimeDisplay displayOnRight = null;
		
		for (StopDepartureTime t : _departureTimes){
			int seconds = t.getDeparutreInSeconds(now);
			
			if (seconds <= 0){
				displayOnLeft = new DepatureTimeDisplay(t);
			}
			
			if (seconds > 0){
				if (!gettingFutureDepartureTime){
					// The threshold comes from NextBusConfig instead of the fixed five minutes.
					if (seconds < NextBusConfig.comingMinSeconds()){
						displayOnRight = new DepatureTimeDisplay(t);
					} else {
						displays.add(new DepatureTimeDisplay(t));
					}
					gettingFutureDepartureTime = true;
				} else {
					displays.add(new DepatureTimeDisplay(t));
				}
			}
		}
		
		// Inserting at 0 and 1 shifts the later entries along, so slots 0 and 1 always exist.
		// Either may hold null when no passed or close departure was found.
		displays.add(0, displayOnLeft);
		displays.add(1, displayOnRight);
		
		return displays;
	}
	
	public int size(){
		return _departureTimes.size();
	}
	
	@Override
	public String toString(){
		return _headSign + " -- " + _departureTimes.toString();
	}
	
	public void setServiceText(String serviceWeek, String serviceRange){
		this.serviceWeek = serviceWeek;
		this.serviceRange = serviceRange;
	}
	
	public String getServiceWeek(){
		return this.serviceWeek;
	}
	
	public String getServiceRange(){
		return this.serviceRange;
	}
	
	/**
	 * Appends every departure of the other trip. Its headsign and service id are not carried over.
	 */
	public void join(TripDepartureTimes times){
		for (StopDepartureTime time : times.getRouteDepartureTimes()){
			_departureTimes.add(time);
		}
	}
}
