/*
 * Reads transit data (stops, routes, trips, agents, head signs and encoded stop-time blobs) from
 * one SQLite database and keeps favourite route/stop pairs in a second one. init must run first:
 * it stores both databases and loads the ServiceSchedule that every date-filtered departure lookup
 * uses. A departure view follows a fixed pipeline: getStopDepartureTime reads the route_stops
 * blob, getTripHeaders and getTripStopHeadSigns build trip-id to head-sign maps, and
 * RouteDepatureTimes.setStopDepartureTime combines them. Stop sequences come from blobs in the
 * trips table and are merged to order the stops of a route direction.
 */
package com.selsalin.nextbus.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.Pair;

import com.selsalin.nextbus.adapters.HashMapAdapter;
import com.selsalin.nextbus.adapters.IIntKeyMapAdapter;
import com.selsalin.nextbus.adapters.MapAdapterFactory;
import com.selsalin.nextbus.utils.AppProperties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class DataAccessLayer {
	/**
	 * Source of all transit tables; every query except the favourite ones runs here.
	 */
	private SQLiteDatabase _stopdb;
	/**
	 * Holds only the fav_route_stops table.
	 */
	private SQLiteDatabase _favdb;
	private static final String TAG = "DataAccessLayer";
	/**
	 * Rows are looked up by route_id and stop_id, and getStopDepartureTime uses only the first
	 * match.
	 */
	private static String TABLE_ROUTE_STOP = "route_stops";
	/**
	 * Placeholders in order: max latitude, min latitude, max longitude, min longitude, then the
	 * current latitude and longitude for the Manhattan-distance sort, then the row limit. All are
	 * %d, so coordinates must be integral values. The strict comparisons leave out stops lying
	 * exactly on the box edge.
	 */
	private static final String SQL_SELECT_NEARBY_STOPS = "select _id, code, name, [desc], lat, lon from stops where " 
			+ "(lat < %d and lat > %d) and (lon < %d and lon > %d) "
			+ "order by abs(%d-lat)+abs(%d-lon) limit %d";
	private static final String SQL_SEARCH_STOPTIME =
			"select s.stoptime, r._id, r.route_id,r.short_name,r.long_name,  st._id, st.code, st.name, st.desc, st.lat, st.lon, st.stop_id, r.agent_id,  r.route_color, r.route_txt_color from route_stops s " +
			"inner join routes r on r._id = s.route_id " +
			"inner join stops st on st._id=s.stop_id  " +
			"where (r.short_name = '%s' or r.long_name = '%s' or st.code='%s') " +
			"order by abs(%d-lat)+abs(%d-lon) limit %d";
	/**
	 * Column order matches the indexes read by readStop.
	 */
	private static final String SQL_SELECT_STOP = "select _id, stop_id, code, name, [desc], lat, lon from stops where _id=%d";
	/**
	 * Left open after "in (" so getTripHeaders can append a comma-separated trip id list and the
	 * closing parenthesis.
	 */
	private static final String SQL_SELECT_TRIP_HEADSIGN = 
			"select t._id, h.head_sign from trip_headsign h "
					+ "inner join trips t on t.headsignId=h._id "
					+ "where t._id in (";
	/**
	 * Column order is exactly what getStopInfo reads by index; getFavStopInfo appends its own
	 * where and order by clauses.
	 */
	private static final String SQL_QUERY_STOPINFO = 
		"select s.stoptime, r._id, r.route_id,r.short_name,r.long_name,  st._id, st.code, st.name, st.desc, st.lat, st.lon, st.stop_id, r.agent_id,  r.route_color, r.route_txt_color from route_stops s " +
		"inner join routes r on r._id = s.route_id " +
		"inner join stops st on st._id=s.stop_id  ";

	private static final String SQL_SELECT_ROUTE = 
			"select _id, short_name, long_name, agent_id from routes where short_name like '%%%s%%' or long_name like '%%%s%%'";
	private static final String SQL_SELECT_ROUTE_INFO = 
			"select short_name, long_name from routes where route_id=%d";
	
	/**
	 * Created in init and passed to every date filter and duplicate-service removal.
	 */
	protected ServiceSchedule _schedule;

	private final MapAdapterFactory _factory = new MapAdapterFactory();
	
	/**
	 * Must be called before any other method, since every query dereferences _stopdb and date
	 * filtering needs the schedule loaded here.
	 */
	public void init(SQLiteDatabase stopdb, SQLiteDatabase favdatabase) {
		_stopdb = stopdb;
		_favdb = favdatabase;
		_schedule = new ServiceSchedule();
		init();
	}
	
	private void init() {
		_schedule.load(_stopdb);
	}
	
	public ServiceSchedule getServiceSchedule() {
		return _schedule;
	}
	
	/**
	 * When no route_stops row matches, the empty object built first is returned, so callers never
	 * receive null. With a null time the full set of departures is returned; otherwise only those
	 * after time, as judged against _schedule.
	 */
	public RouteDepartureTimes getStopDepartureTime(int routeId, int stopId,
			Date time) {

		RouteDepartureTimes routeStopTime = new RouteDepartureTimes(routeId, stopId);
		String columns[] = {"stoptime"};
		String selection[] = {String.valueOf(routeId), String.valueOf(stopId)};
		Cursor cursor = _stopdb.query(TABLE_ROUTE_STOP, columns, "route_id=? and stop_id=?", selection, null, null, null);
		// The break makes the loop act like an if: at most the first row is decoded.
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			byte[] stoptime = cursor.getBlob(0);
			RouteDepartureTimes st= new RouteDepartureTimes(routeId, stopId, stoptime);
			if(time == null) {
				routeStopTime = st.getDepartureTimes();
			}
			else {
				routeStopTime = st.getDepartureTimeAfterDate(time, _schedule);
			}
			break;
		}
		cursor.close();
		return routeStopTime;
	}

	protected SQLiteDatabase getStopdb() {
		return _stopdb;
	}

	/**
	 * Uses the configured per-trip display cap from NextBusConfig.
	 */
	public RouteDepatureTimes getRouteDepartureTime(Route route, Stop stop, Date date) {
		return getRouteDepartureTime(route, stop, date, NextBusConfig.maxTimePerTripForDisplay());
	}
	
	/**
	 * Builds a display object from two head-sign sources: trip-level signs for the trips in the
	 * departure set, and stop-level signs for trips of this route at this stop. Duplicate trip
	 * services for the date are removed only after the departures are set.
	 */
	public RouteDepatureTimes getRouteDepartureTime(Route route, Stop stop,
			Date date, int maxPerTrip) {

		RouteDepartureTimes rst = getStopDepartureTime(route.getId(), stop.getId(), date);
		RouteDepatureTimes rsti = new RouteDepatureTimes(stop, route);
		IIntKeyMapAdapter<String> tripHeadSigns = getTripHeaders(rst);
		IIntKeyMapAdapter<String> tripStopHeadSigns = getTripStopHeadSigns(route.getId(), stop.getId());
		rsti.setStopDepartureTime(rst, maxPerTrip, date, _schedule, tripHeadSigns, tripStopHeadSigns);
		rsti.removeDuplicateTripService(date, _schedule);
		return rsti;
	}
	
	/**
	 * Returns 0 when no trip matches. The id is bound as a query argument; a null id becomes the
	 * text "null".
	 */
	public int getTripIdByGtfsTripId(String gtfsTripId) {
		final String sql = "select _id from trips where trip_id=?";
		Cursor cursor = _stopdb.rawQuery(sql, new String[] {String.valueOf(gtfsTripId)});
		cursor.moveToFirst();
		int tripId = 0;
		while(!cursor.isAfterLast()) {
			tripId = cursor.getInt(0);
			break;
		}

		cursor.close();
		return tripId;
	}
	
	/**
	 * Unfiltered and uncapped (null date, Integer.MAX_VALUE per trip), and without the
	 * duplicate-service removal that getRouteDepartureTime applies.
	 */
	public RouteDepatureTimes getFullRouteSchedule(int routeId, int stopId) {
		RouteDepartureTimes rst = getStopDepartureTime(routeId, stopId, null);
		Stop stop = getStop(stopId);
		Route route = getRoute(routeId);
		Map<Integer, String> stopHeaders = getStopHeaders();
		Map<Integer, List<TripStop>> tripStopsMap = getTripStops(routeId);
		RouteDepatureTimes rsti = new RouteDepatureTimes(stop, route);
		IIntKeyMapAdapter<String> tripHeadSigns = getTripHeaders(rst);
		IIntKeyMapAdapter<String> tripStopHeadSigns = getTripStopHeadSigns(routeId, stopId, stopHeaders, tripStopsMap);
		rsti.setStopDepartureTime(rst, Integer.MAX_VALUE, null, _schedule, tripHeadSigns, tripStopHeadSigns);
		return rsti;
	}

	/**
	 * The stop head-sign table and the route's trip stop lists are loaded once and reused for
	 * every stop, so each extra stop costs only its own departure and trip head-sign queries.
	 */
	public List<RouteDepatureTimes> getFullRouteSchedule(int routeId, List<Stop> stops) {
		List<RouteDepatureTimes> scheduleList = new ArrayList<RouteDepatureTimes>();
		Route route = getRoute(routeId);
		Map<Integer, String> stopHeaders = getStopHeaders();
		Map<Integer, List<TripStop>> tripStopsMap = getTripStops(routeId);
		for(Stop stop : stops) {
			RouteDepartureTimes rst = getStopDepartureTime(routeId, stop.getId(), null);
			RouteDepatureTimes rsti = new RouteDepatureTimes(stop, route);
			IIntKeyMapAdapter<String> tripHeadSigns = getTripHeaders(rst);
			IIntKeyMapAdapter<String> tripStopHeadSigns = getTripStopHeadSigns(routeId, stop.getId(), stopHeaders, tripStopsMap);
			rsti.setStopDepartureTime(rst, Integer.MAX_VALUE, null, _schedule, tripHeadSigns, tripStopHeadSigns);
			scheduleList.add(rsti);
		}
		return scheduleList;
	}
	
	/**
	 * Stops come back nearest first by Manhattan distance to current and carry an empty GTFS stop
	 * id. Locale.US keeps the formatted numbers free of locale-specific digits or separators.
	 */
	public ArrayList<Stop> getNearbyStops(int limit, GeoCoordinate bottomLeft, GeoCoordinate topRight, GeoCoordinate current) {
		ArrayList<Stop> stops = new ArrayList<Stop>();
		String sql = String.format(Locale.US, SQL_SELECT_NEARBY_STOPS, topRight.getLatitude(), 
				bottomLeft.getLatitude(), 
				topRight.getLongtitude(), 
				bottomLeft.getLongtitude(),
				current.getLatitude(),
				current.getLongtitude(),
				limit);
		Cursor cursor = _stopdb.rawQuery(sql, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			int stopId = cursor.getInt(0);
			String code = cursor.getString(1);
			String name = cursor.getString(2);
			String desc = cursor.getString(3);
			int lat = cursor.getInt(4);
			int lon = cursor.getInt(5);
			Stop stop = new Stop(stopId, "", code, name, desc, lat, lon);
			
			stops.add(stop);
			
			// The cursor is advanced before the size check, so the loop ends either when rows run
			// out or when limit stops are collected, whichever comes first; the SQL limit already
			// caps the rows.
			cursor.moveToNext();
			if(stops.size() >= limit) {
				break;
			}
		}
				
		cursor.close();
		return stops;
	}
	
	/**
	 * Pairs each nearby stop with every route that serves it; the resulting objects carry no
	 * departure times. A stop served by three routes yields three entries.
	 */
	public List<RouteDepatureTimes> getNearbyStopsAndRoutes(int limit, GeoCoordinate bottomLeft, GeoCoordinate topRight, GeoCoordinate current) {
		List<RouteDepatureTimes> stopRoutes = new ArrayList<RouteDepatureTimes>();
		long start = System.currentTimeMillis();
		ArrayList<Stop> nearbyStops = getNearbyStops(limit, bottomLeft, topRight, current);
		IIntKeyMapAdapter<Stop> nearbyStopMap = _factory.createMap();
		long afterStops = System.currentTimeMillis();
		System.out.println("### get nearby stops - " + (afterStops-start));
		ArrayList<Integer> stopIds = new ArrayList<Integer>();
		for(Stop stop : nearbyStops) {
			stopIds.add(stop.getId());
			nearbyStopMap.put(stop.getId(), stop);
		}
		
		// The first seven columns follow readRoute's order; column 7 is the stop id used to find
		// the Stop object.
		String sql = String.format("select r._id, r.route_id, r.short_name, r.long_name, r.agent_id, r.route_color, r.route_txt_color, rs.stop_id from route_stops rs "
			+ "inner join routes r on r._id=rs.route_id where rs.stop_id in (%s)", toCsvString(stopIds));
		Cursor cursor = _stopdb.rawQuery(sql, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			Route route = readRoute(cursor);
			int stopId = cursor.getInt(7);
			// Every stop id here came from nearbyStops, so the lookup finds the Stop loaded above.
			Stop stop = nearbyStopMap.get(stopId);
			RouteDepatureTimes rst = new RouteDepatureTimes(stop, route);
			stopRoutes.add(rst);
		
			cursor.moveToNext();
		}
			
		
		cursor.close();
		
		long afterRoutes = System.currentTimeMillis();
		System.out.println("### get nearby stops - " + (afterRoutes-afterStops));
		return stopRoutes;
	}
	
	/**
	 * Decodes one row of SQL_QUERY_STOPINFO by column index and builds the same display object as
	 * getRouteDepartureTime, but takes the route and stop from the joined row instead of querying
	 * them again. The cursor is not advanced here; the caller moves it.
	 */
	private RouteDepatureTimes getStopInfo(int maxPerTrip, Date date, Cursor cursor) {
		byte[] stoptime = cursor.getBlob(0);
		int routeId = cursor.getInt(1);
		String routeCode = cursor.getString(2);
		String shortName = cursor.getString(3);
		String longName = cursor.getString(4);
		int stopId = cursor.getInt(5);
		String stopCode = cursor.getString(6);
		String stopName = cursor.getString(7);
		String stopDesc = cursor.getString(8);
		int lat = cursor.getInt(9);
		int lon = cursor.getInt(10);
		String gtfsId = cursor.getString(11);
		int agentId = cursor.getInt(12);
		String routeColor = cursor.getString(13);
		String routeTextColor =  cursor.getString(14);
		RouteDepartureTimes rst = new RouteDepartureTimes(routeId, stopId, stoptime);
		// A null date keeps every departure in the blob.
		RouteDepartureTimes departureTimes = date != null ? rst.getDepartureTimeAfterDate(date, _schedule) : rst;
		IIntKeyMapAdapter<String> tripHeadSigns = getTripHeaders(departureTimes);
		
		Route route = new Route(routeId, routeCode, shortName, longName, agentId, routeColor, routeTextColor);
		Stop stop = new Stop(stopId, gtfsId, stopCode, stopName, stopDesc, lat, lon);
		RouteDepatureTimes rsti = new RouteDepatureTimes(stop, route);
		IIntKeyMapAdapter<String> tripStopHeadSigns = getTripStopHeadSigns(route.getId(), stop.getId());
		rsti.setStopDepartureTime(departureTimes, maxPerTrip, date, _schedule, tripHeadSigns, tripStopHeadSigns);
		rsti.removeDuplicateTripService(date, _schedule);
		return rsti;
	}
	
	/**
	 * Maps trip _id to its head sign through trips.headsignId. An empty departure set returns an
	 * empty map without querying, so an empty "in ()" list is never built.
	 */
	IIntKeyMapAdapter<String> getTripHeaders(RouteDepartureTimes rst) {
		IIntKeyMapAdapter<String> tripHeadSigns = _factory.createIntKeyStringMap();
		
		if(rst.size() == 0) {
			return tripHeadSigns;
		}
		Set<Integer> tids = rst.getTripIdSet();
		StringBuilder sb = new StringBuilder();
		// Produces the same text as toCsvString, e.g. ids {4, 9} give "4,9".
		Iterator<Integer> i = tids.iterator();
		while(i.hasNext()) {
			sb.append(i.next());
			if(i.hasNext()) {
				sb.append(',');
			}
		}
		
		String sql = SQL_SELECT_TRIP_HEADSIGN + sb.toString() + ")";
		Cursor cursor = _stopdb.rawQuery(sql, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			tripHeadSigns.put(cursor.getInt(0), cursor.getString(1));
			cursor.moveToNext();
		}
		cursor.close();
		return tripHeadSigns;
	}
	
	/**
	 * Returns one stop/route pairing per route_stops row for the stop, with no departure times
	 * filled in; the stop itself is queried again for every row.
	 */
	public List<RouteDepatureTimes> getStopDepartureTimes(int busStopId, int maxPerTrip, Date date) {
		List<RouteDepatureTimes> dispTimes = new ArrayList<RouteDepatureTimes>();
		String sql = String.format("select r._id, r.route_id, r.short_name, r.long_name, r.agent_id, r.route_color, r.route_txt_color, rs.stop_id from route_stops rs "
				+ "inner join routes r on r._id=rs.route_id where rs.stop_id = %d", busStopId);
		Cursor cursor = _stopdb.rawQuery(sql, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			Route route = readRoute(cursor);
			
			Stop stop = getStop(busStopId);
			dispTimes.add(new RouteDepatureTimes(stop, route));
			
			cursor.moveToNext();
		}
		
		cursor.close();
		return dispTimes;
	}

	/**
	 * Returns null when no row has this _id; the loop returns on its first pass, so it behaves as
	 * an if.
	 */
	public Stop getStop(int busStopId) {
		String sql = String.format(SQL_SELECT_STOP, busStopId);
		Cursor cursor = _stopdb.rawQuery(sql, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			Stop stop = readStop(cursor);
			cursor.close();
			return stop;
		}
		cursor.close();
		return null;
	}
	
	/**
	 * Expects columns in the order _id, stop_id, code, name, desc, lat, lon, as in
	 * SQL_SELECT_STOP.
	 */
	protected Stop readStop(Cursor cursor) {
		int id = cursor.getInt(0);
		String stopId = cursor.getString(1);
		String code = cursor.getString(2);
		String name = cursor.getString(3);
		String desc = cursor.getString(4);
		int lat = cursor.getInt(5);
		int lon = cursor.getInt(6);
		return new Stop(id, stopId, code, name, desc, lat, lon);
	}

	/**
	 * Matches on the internal _id, not the GTFS route_id, and returns null when nothing matches.
	 */
	public Route getRoute(int routeId) {
		String sql ="select _id, route_id, short_name, long_name, agent_id, route_color, route_txt_color from routes where _id = ";
		sql += routeId;
		Cursor cursor = _stopdb.rawQuery(sql, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			Route route = readRoute(cursor);
			
			cursor.close();
			return route;
		}
		cursor.close();
		return null;
	}
	
	/**
	 * Expects _id, route_id, short_name, long_name, agent_id, route_color, route_txt_color at
	 * indexes 0 to 6; callers that add columns must put them after these.
	 */
	protected Route readRoute(Cursor cursor) {
		int id = cursor.getInt(0);
		String routeId = cursor.getString(1);
		String shortName = cursor.getString(2);
		String longName = cursor.getString(3);
		int agentId = cursor.getInt(4);
		String color = cursor.getString(5);
		String txtColor =  cursor.getString(6);
		return new Route(id, routeId, shortName, longName, agentId, color, txtColor);
	}

	/**
	 * Joins values with commas and no spaces: [3, 7, 9] gives "3,7,9" and an empty collection
	 * gives "".
	 */
	private String toCsvString(Collection<Integer> c) {
		StringBuilder sb = new StringBuilder();
		Iterator<Integer> i = c.iterator();
		while(i.hasNext()) {
			sb.append(i.next());
			if(i.hasNext()) {
				sb.append(',');
			}
		}
		return sb.toString();
	}
	
	/**
	 * Builds one bound-parameter slot per element: a collection of three gives "(?,?,?)", an empty
	 * one gives "()".
	 */
	protected String toInClause(Collection<Integer> c) {
		StringBuilder sb = new StringBuilder("(");
		for(int i = 0; i < c.size(); i++) {
			sb.append('?');
			if(i < c.size()-1) {
				sb.append(',');
			}
		}
		sb.append(")");
		return sb.toString();
	}
	
	/**
	 * A pair that is already saved is left alone, so repeated calls insert at most one row. The
	 * agent is found through the route; if the route or its agent is missing, nothing is saved.
	 * The route and stop text ids are stored as empty strings.
	 */
	public void saveFavoriteRouteStop(int routeId, int stopId) {
		if(checkFavRouteStopExists(stopId, routeId)) {
			Log.i(TAG, String.format("Favorite stopid=%d and routeid=%d exists, ignore.", stopId, routeId));
			return;
		}

		String sql = "select a._id, a.agent_id, a.name from routes r inner join agents a on r.agent_id=a._id where r._id=" + routeId;
		Cursor cursor = _stopdb.rawQuery(sql, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			// agent_id in the favourite row receives agents._id, while agent_id2 receives the
			// agent's own code.
			int agentId = cursor.getInt(0);
			String agentOrigId = cursor.getString(1);
			String agentName = cursor.getString(2);
			insertFavRouteStop(stopId, "", routeId, "", agentId, agentOrigId, agentName);
			break;
		}
		cursor.close();
	}
	
	/**
	 * Arguments come as (stopId, routeId), the reverse of saveFavoriteRouteStop. Rows are removed
	 * by bound arguments, and deleting a pair that is not saved has no effect.
	 */
	public void deleteFavoriteRouteStop(int stopId, int routeId) {
		String whereClause = "stop_id=? and route_id=?";
		String[] whereArgs = {String.valueOf(stopId), String.valueOf(routeId)};
		
		_favdb.delete("fav_route_stops", whereClause, whereArgs);
	}

	/**
	 * Looks up the pair only in the favourites database.
	 */
	private boolean checkFavRouteStopExists(int stopId, int routeId) {
		String sql = String.format("select _id from fav_route_stops where stop_id=%d and route_id=%d", stopId, routeId);
		Cursor cursor = _favdb.rawQuery(sql, null);
		// a fresh cursor reports after-last only when it has no rows
		boolean exists = !cursor.isAfterLast();
		cursor.close();
		return exists;
	}
	
	/**
	 * A NULL _id lets SQLite assign the row id; the text values are written inside single quotes.
	 */
	private void insertFavRouteStop(int stopId, String stopId2, int routeId, String routeId2, int agentId, String agentId2, String agentName) {
		String sql = "insert into fav_route_stops (_id, stop_id, stop_id2, route_id, route_id2, agent_id, agent_id2)" + 
				String.format(" values (NULL, %d,'%s',%d,'%s',%d,'%s')", stopId, stopId2, routeId, routeId2, agentId, agentId2);
		_favdb.execSQL(sql);
	}
	
	
	/**
	 * Works in two phases: it reads every saved pair from the favourites database, then runs a
	 * single stop-database query whose where clause ORs one (stop, route) condition per pair.
	 * Favourites whose stop or route no longer exist return no row. With no favourites it returns
	 * an empty list without querying the stop database.
	 */
	public ArrayList<RouteDepatureTimes> getFavStopInfo(int maxPerTrip, Date date, GeoCoordinate current) {
		List<Pair<Integer, Integer>> stopIdList = new ArrayList<Pair<Integer, Integer>>();	//stop and route
		// Only stop_id and route_id are read from these columns.
		String sql = "select stop_id, stop_id2, route_id, route_id2, agent_id, agent_id2 from fav_route_stops";
		Cursor cursor = _favdb.rawQuery(sql, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			int stopId = cursor.getInt(0);
			int routeId = cursor.getInt(2);
			stopIdList.add(new Pair<Integer, Integer>(stopId, routeId));
			cursor.moveToNext();
		}
		cursor.close();
		
		ArrayList<RouteDepatureTimes> rtList = new ArrayList<RouteDepatureTimes>();
		if(stopIdList.size() == 0) {
			return rtList;
		}
		
		StringBuilder clause = new StringBuilder(SQL_QUERY_STOPINFO);
		clause.append(" where ");
		for(int i = 0; i < stopIdList.size(); i++) {
			// Two favourites give "(st._id=5 and r._id=12)  or (st._id=8 and r._id=3) ".
			clause.append(String.format("(st._id=%d and r._id=%d) ", stopIdList.get(i).first, stopIdList.get(i).second));
			if(i < stopIdList.size()-1) {
				clause.append(" or ");
			}
		}
		// Without a current position the rows come back in whatever order SQLite produces.
		if(current != null) {
			clause.append(String.format(" order by abs(%d-st.lat)+abs(%d-st.lon)", current.getLatitude(), current.getLongtitude()));
		}
		Cursor cursor2 = _stopdb.rawQuery(clause.toString(), null);
		cursor2.moveToFirst();
		while(!cursor2.isAfterLast()) {
			RouteDepatureTimes rsti = getStopInfo(maxPerTrip, date, cursor2);
			rtList.add(rsti);
			cursor2.moveToNext();
			
			// The check follows the add, so at most 11 entries are returned: with 15 matching rows
			// the loop stops after the eleventh.
			if(rtList.size()>10) {
				break;
			}
		}
		cursor2.close();
		
		return rtList;
	}

	/**
	 * Returns every route, in database order.
	 */
	public List<Route> getAllRoutes() {
		List<Route> routes = new ArrayList<Route>();
		String sql ="select r._id, r.route_id, r.short_name, r.long_name, r.agent_id, r.route_color, r.route_txt_color from routes r";
		Cursor cursor = _stopdb.rawQuery(sql, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			Route route = readRoute(cursor);
			routes.add(route);
			cursor.moveToNext();
		}
		
		cursor.close();
		return routes;
	}

	/**
	 * One Stop per route_stops row for the route, in no defined order.
	 */
	public List<Stop> getStopsByRouteId(int routeId) {
		List<Stop> stops = new ArrayList<Stop>();
		String sql ="select s._id, s.stop_id, s.code, s.name, s.[desc], s.lat, s.lon from stops s inner join route_stops rs on rs.stop_id=s._id "
				+ "where rs.route_id=%d";
		sql = String.format(sql, routeId);
		Cursor cursor = _stopdb.rawQuery(sql, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			Stop stop = readStop(cursor);
			stops.add(stop);
			cursor.moveToNext();
		}
		
		cursor.close();
		return stops;
	}

	/**
	 * The first row seeds the result, and identical sequences are skipped. The first sequence that
	 * differs is merged with the result and ends the scan, so any later trips are not consulted.
	 * For trips reading [1,2,3], [1,2,3], [0,1,2,3], the merge gives [0,1,2,3].
	 */
	public Collection<TripStop> getTripStops(Collection<Integer> tripIds) {
		List<TripStop> tripStops = new ArrayList<TripStop>();
		String sql ="select stops from trips where _id in (%s)";
		sql = String.format(sql, toCsvString(tripIds));
		Cursor cursor = _stopdb.rawQuery(sql, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			byte[] buffer = cursor.getBlob(0);
			List<TripStop> stops = TripStop.deserialize(buffer);
			// On the first row the seeded list equals stops, so the comparison below passes and
			// the scan continues.
			if(tripStops.isEmpty()) {
				tripStops.addAll(stops);
			}
			if(!isTripStopTheSame(tripStops, stops)) {
				tripStops = mergeTripStopsBySequence(tripStops, stops);
				break;
			}
		
			cursor.moveToNext();
		}
		cursor.close();
		return tripStops;
	}
	
	/**
	 * Extends the shorter list in place with stops from the longer one before its first stop and
	 * after its last stop, then returns that shorter list; an empty shorter list returns the
	 * longer one. With equal sizes both variables refer to s2, which comes back unchanged.
	 * Example: s1 = [1,2,3] and s2 = [0,1,2,3] give [0,1,2,3].
	 */
	public List<TripStop> mergeTripStopsBySequence(List<TripStop> s1, List<TripStop> s2) {
		List<TripStop> shorter;
		List<TripStop> longer;
		if(s1.size() < s2.size()) {
			shorter = s1;
		}
		else {
			shorter = s2;
		}
		// with equal sizes both refer to s2
		if(s1.size() <= s2.size()) {
			longer = s2;
		}
		else {
			longer = s1;
		}
		if(shorter.size() == 0) {
			return longer;
		}
		
		Set<Integer> stopids = new HashSet<Integer>();
		// The stop ids already present let insertHead and insertTail refuse an extension that
		// would repeat a stop.
		shorter.forEach((stop) -> stopids.add(stop.stopId));
		TripStop head = shorter.get(0);
		TripStop tail = shorter.get(shorter.size()-1);
		insertHead(shorter, longer, stopids, head);
		insertTail(shorter, longer, stopids, tail);
		
		return shorter;
	}
	
	/**
	 * Finds the first occurrence of head in longer and prepends everything before it, but only if
	 * none of those stops already occurs in shorter. Example: longer [9,4,5,6] and shorter [5,6]
	 * give headIndex 2 and shorter [9,4,5,6]. A head not found in longer leaves shorter unchanged.
	 */
	private void insertHead(List<TripStop> shorter, List<TripStop> longer, Set<Integer> stopids, TripStop head) {
		int headIndex = -1;
		int matchedStopId = -1;
		for(int i = 0; i < longer.size(); i++) {
			if(longer.get(i).stopId == head.stopId) {
				headIndex = i;
				matchedStopId = head.stopId;
				break;
			}
		}
		if(headIndex < 0 || matchedStopId < 0) {
			return;
		}
		for(int i = 0; i < headIndex; i++) {
			TripStop preTail = longer.get(i);
			if(stopids.contains(preTail.stopId)) {
				return;
			}
		}
		// Inserting at index i for increasing i keeps the prefix in longer's order.
		for(int i = 0; i < headIndex; i++) {
			TripStop pre = longer.get(i);
			shorter.add(i, pre);
		}
	}
	
	/**
	 * Mirrors insertHead from the end: it searches for the last occurrence of tail and appends the
	 * stops after it when none already occurs in shorter. Example: longer [5,6,7,8] and shorter
	 * [5,6] give [5,6,7,8].
	 */
	private void insertTail(List<TripStop> shorter, List<TripStop> longer, Set<Integer> stopids, TripStop tail) {
		int tailIndex = -1;
		int matchedStopId = -1;
		for(int i = longer.size()-1; i >= 0; i--) {
			if(longer.get(i).stopId == tail.stopId) {
				tailIndex = i;
				matchedStopId = tail.stopId;
				break;
			}
		}
		if(tailIndex < 0 || matchedStopId < 0) {
			return;
		}
		for(int i = tailIndex + 1; i < longer.size(); i++) {
			TripStop postTail = longer.get(i);
			if(stopids.contains(postTail.stopId)) {
				return;
			}
		}
		for(int i = tailIndex+1; i < longer.size(); i++) {
			TripStop post = longer.get(i);
			shorter.add(post);
		}
	}
	
	/**
	 * Inserts each stop of s2 that is missing from s1 into s1, placing it next to the
	 * geographically closest stop already in s1. alignes is computed once from the stops of s1
	 * before any insertion.
	 */
	private void joinTripStops(List<TripStop> s1, List<TripStop> s2) {
		Set<Integer> stopSet = new HashSet<Integer>();
		List<Integer> stopIds = new ArrayList<Integer>();
		for(TripStop ts : s1) {
			stopSet.add(ts.stopId);
			stopIds.add(ts.stopId);
		}
		List<Stop> stops = getStops(stopIds);
		List<Stop> alignes = alightStopId(s1, stops);
		for(int i = 0; i < s2.size(); i++) {
			TripStop ts = s2.get(i);
			if(!stopSet.contains(ts.stopId)) {
				Stop stop = getStop(ts.stopId);
				insert(s1, alignes, stop, ts);
			}
		}
	}
	
	/**
	 * Returns stops in tripStops order and skips ids with no Stop, so positions line up with
	 * tripStops only when every id was found.
	 */
	private List<Stop> alightStopId(List<TripStop> tripStops, List<Stop> stops) {
		List<Stop> alignedStops = new ArrayList<Stop>();

		for(TripStop tripStop : tripStops) {
			Stop stop = findById(stops, tripStop.stopId);
			if(stop != null) {
				alignedStops.add(stop);
			}
		}
		
		return alignedStops;
	}
	
	/**
	 * Linear search; null when the id is absent.
	 */
	private Stop findById(List<Stop> stops, int stopId) {
		for(Stop stop : stops) {
			if(stop.getId() == stopId) {
				return stop;
			}
		}
		return null;
	}
	
	
	/**
	 * alignedStops must not be empty, because findClosesStop would return -1. The new stop goes
	 * before the closest stop when it lies on the same latitude side as the neighbour, otherwise
	 * after it. Example: closest at index 2 with latitude 100, neighbour 120, new stop 110: both
	 * differences are positive, so it is inserted at index 2.
	 */
	private void insert(List<TripStop> tripStops, List<Stop> alignedStops, Stop stop, TripStop newTripStop) {
		
		if(alignedStops.size() == 1) {
			tripStops.add(newTripStop);
			return;
		}
		
		int index = findClosesStop(alignedStops, stop);
		Stop closest = alignedStops.get(index);
		Stop neighbour = null;
		// The neighbour is the next stop, except at the last position, where it is the previous
		// one, so that neighbour always exists when there are two or more stops.
		if(index == 0) {
			neighbour = alignedStops.get(1);
		}
		else if(index == alignedStops.size()-1) {
			neighbour = alignedStops.get(alignedStops.size()-2);
		}
		else {
			neighbour = alignedStops.get(index+1);
		}
		int neighbourLatDiff = neighbour.getLatitude() - closest.getLatitude();
		int stopLatDiff = stop.getLatitude() - closest.getLatitude();
		// A zero difference counts as being on either side, so equal latitudes insert at index.
		if((neighbourLatDiff >= 0 && stopLatDiff >= 0) || (neighbourLatDiff <= 0 && stopLatDiff <= 0)) {
			tripStops.add(index, newTripStop);
		}
		else {
			tripStops.add(index+1, newTripStop);
		}
	}
	
	/**
	 * Plain Euclidean distance on coordinates divided by 10000.0; the scaling does not change
	 * which stop is closest. (0,0) against (30000,40000) gives 3 and 4, so 5.0.
	 */
	private double calculateStopDistance(Stop s1, Stop s2) {
		double lat1 = s1.getLatitude()/10000.0;
		double lat2 = s2.getLatitude()/10000.0;
		double lon1 = s1.getLongtitude()/10000.0;
		double lon2 = s2.getLongtitude()/10000.0;
		
		double latdiff = (lat1-lat2);
		double londiff = (lon1-lon2);
		return Math.sqrt(latdiff*latdiff + londiff*londiff);
	}
	
	/**
	 * Ties keep the earliest index because the comparison is strict; an empty list returns -1.
	 */
	private int findClosesStop(List<Stop> stops, Stop newStop) {
		Double bestDistance = Double.MAX_VALUE;
		int index = -1;
		for(int i = 0; i < stops.size(); i++) {
			Stop stop = stops.get(i);
			double d = calculateStopDistance(stop, newStop);
			if(d < bestDistance) {
				bestDistance = d;
				index = i;
			}
		}
		return index;
	}
	
	/**
	 * Rows come in database order, not in the order of stopIds, and ids with no row are simply
	 * absent.
	 */
	public List<Stop> getStops(Collection<Integer> stopIds) {
		List<Stop> stops = new ArrayList<Stop>();
		String sql = "select _id, stop_id, code, name, [desc], lat, lon from stops where _id in (%s)";
		String withCsv = String.format(sql, toCsvString(stopIds));
		Cursor cursor = _stopdb.rawQuery(withCsv, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			Stop stop = readStop(cursor);
			stops.add(stop);
			cursor.moveToNext();
		}
		cursor.close();
		return stops;
	}
	
	/**
	 * Sequences match only when they have the same length and TripStop.equals holds at every
	 * position.
	 */
	private boolean isTripStopTheSame(List<TripStop> s1, List<TripStop> s2) {
		if(s1.size() != s2.size()) {
			return false;
		}
		for(int i = 0; i < s1.size(); i++) {
			if(!s1.get(i).equals(s2.get(i))) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Collects the route's trips in one direction, merges their stop sequences through
	 * getTripStops, and turns each stop id into a Stop, skipping ids that have no stops row.
	 */
	public List<Stop> getStopsOrderedBySequence(int routeId, int direction) {
		List<Trip> trips = getTrips(routeId, direction);
		List<Integer> tripIds = new ArrayList<Integer>();
		for(Trip trip : trips) {
			tripIds.add(trip.getId());
		}
		
		Collection<TripStop> tripStops = getTripStops(tripIds);
		List<Stop> stops = new ArrayList<Stop>();
		for(TripStop tripStop : tripStops) {
			Stop stop = getStop(tripStop.stopId);
			if(stop != null) {
				RouteDepartureTimes rst = getStopDepartureTime(routeId, tripStop.stopId, null);
				rst.getTripIdSet();
				stops.add(stop);
			}
		}
		return stops;
	}
	
	
	/**
	 * The single column string is placed into the select list as written, so the five
	 * comma-separated columns come back at indexes 0 to 4.
	 */
	public List<Trip> getTrips(int routeId, int directionId) {
		List<Trip> trips= new ArrayList<Trip>();
		String columns[] = {"_id, route_id, headsignId, direction_id, trip_id"};
		String selection[] = {String.valueOf(routeId), String.valueOf(directionId)};
		Cursor cursor = _stopdb.query("trips", columns, "route_id=? and direction_id=?", selection, null, null, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			Trip trip = new Trip(cursor.getInt(0),
				cursor.getInt(1),
				cursor.getInt(2),
				cursor.getInt(3),
				cursor.getString(4));
			trips.add(trip);
			cursor.moveToNext();
		}
		cursor.close();
		return trips;
	}

	public List<Agent> getAllAgents() {
		return getAllStoredAgents();
	}
	
	/**
	 * Sorted by the agents' own code; the Agent's id is set from _id and its code from agent_id.
	 */
	public final List<Agent> getAllStoredAgents() {
		List<Agent> agents = new ArrayList<Agent>();
		String sql = "select _id, agent_id, name from agents order by agent_id";
		Cursor cursor = _stopdb.rawQuery(sql, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			Agent agent = new Agent();
			agent.setAgentId(cursor.getInt(0));
			agent.setAgentCode(cursor.getString(1));
			agent.setAgentName(cursor.getString(2));
			agents.add(agent);
			cursor.moveToNext();
		}
		cursor.close();
		return agents;
	}
	
	/**
	 * Queries every agent on each call and scans them; returns "" when none matches.
	 */
	public String getAgentOrigCode(int agentId) {
		for(Agent a : getAllStoredAgents()) {
			if(a.getAgentId() == agentId) {
				return a.getAgentCode();
			}
		}
		return "";
	}
	
	public List<Integer> getTripDirections(int routeId) {
		// Each direction id used by the route appears once, in no defined order.
		String sql = String.format("select distinct direction_id from trips where route_id=%d", routeId);
		Cursor cursor = _stopdb.rawQuery(sql, null);
		List<Integer> directions = new ArrayList<Integer>();
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			directions.add(cursor.getInt(0));
			cursor.moveToNext();
		}
		cursor.close();
		return directions;
	}
	
	/**
	 * Looks the pair up among all saved favorites.
	 */
	public boolean isSaved(int routeId, int stopId) {
		// checkFavRouteStopExists takes (stopId, routeId), so the arguments are swapped here.
		return checkFavRouteStopExists(stopId, routeId);
	}
	
	/**
	 * Returns "" when the head-sign id has no row.
	 */
	private String getStopHeadSign(int headSignId) {
		String headSign = "";
		String columns[] = {"headsign"};
		String selection[] = {String.valueOf(headSignId)};
		Cursor cursor = _stopdb.query("stop_headsign", columns, "_id=?", selection, null, null, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			headSign = cursor.getString(0);
			break;
		}
		cursor.close();
		return headSign;
	}
	
	/**
	 * Loads the whole stop_headsign table into memory as _id to head sign.
	 */
	private Map<Integer, String> getStopHeaders() {
		String columns[] = {"_id", "headsign"};
		Cursor cursor = _stopdb.query("stop_headsign", columns, null, null, null, null, null);
		Map<Integer, String> headSignMap = new HashMap<Integer, String>();
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			int id = cursor.getInt(0);
			String headsign = cursor.getString(1);
			headSignMap.put(id, headsign);
			cursor.moveToNext();
		}
		cursor.close();
		return headSignMap;
	}
	
	/**
	 * Keys are trip _ids for every trip on the route, in all directions; each value is that trip's
	 * decoded stop sequence.
	 */
	public Map<Integer, List<TripStop>> getTripStops(int routeId) {
		Map<Integer, List<TripStop>> tripStopsMap = new HashMap<Integer, List<TripStop>>();
		String sql ="select _id, stops from trips where route_Id = %s";
		sql = String.format(sql, routeId);
		Cursor cursor = _stopdb.rawQuery(sql, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			int tripId = cursor.getInt(0);
			byte[] buffer = cursor.getBlob(1);
			List<TripStop> stops = TripStop.deserialize(buffer);
			tripStopsMap.put(tripId, stops);
			
			cursor.moveToNext();
		}
		cursor.close();
		return tripStopsMap;
	}
	

	/**
	 * For each trip of the route, scans its stops in sequence: a negative stop_headsign_id ends
	 * the scan with no entry for that trip, and the first stop matching stopId stores its head
	 * sign, or null when the id is not in headers. Both tables are reloaded on every call.
	 */
	public IIntKeyMapAdapter<String> getTripStopHeadSigns(int routeId, int stopId) {
		IIntKeyMapAdapter<String> adapter = new HashMapAdapter<String>();
		Map<Integer, String> headers = getStopHeaders();
		Map<Integer, List<TripStop>> tripStopsMap = getTripStops(routeId);
		for(Map.Entry<Integer, List<TripStop>> entry : tripStopsMap.entrySet()) {
			int tripId = entry.getKey();
			List<TripStop> tripStops = entry.getValue();
			for(TripStop tripStop : tripStops) {
				if(tripStop.stop_headsign_id < 0) {
					break;
				}
				if(tripStop.stopId == stopId) {
					adapter.put(tripId, headers.get(tripStop.stop_headsign_id));
					break;
				}
			}
		}
		
		return adapter;
	}
	
	/**
	 * Same rule as the two-argument overload but uses preloaded tables, so a loop over many stops
	 * avoids reloading them.
	 */
	public IIntKeyMapAdapter<String> getTripStopHeadSigns(int routeId, int stopId, Map<Integer, String> headers, Map<Integer, List<TripStop>> tripStopsMap) {
		IIntKeyMapAdapter<String> adapter = new HashMapAdapter<String>();
		for(Map.Entry<Integer, List<TripStop>> entry : tripStopsMap.entrySet()) {
			int tripId = entry.getKey();
			List<TripStop> tripStops = entry.getValue();
			for(TripStop tripStop : tripStops) {
				if(tripStop.stop_headsign_id < 0) {
					break;
				}
				if(tripStop.stopId == stopId) {
					adapter.put(tripId, headers.get(tripStop.stop_headsign_id));
					break;
				}
			}
		}
		
		return adapter;
	}
	
	/**
	 * Takes the trip ids from this stop's departure data, loads their stop sets, and keeps only
	 * the trips whose stops include stopId.
	 */
	public Set<Trip> getTripsPassAtStop(int routeId, int stopId) {
		RouteDepartureTimes dt = getStopDepartureTime(routeId, stopId, null);
		Set<Integer> tripIds = new HashSet<Integer>();
		for(int i = 0; i < dt.size(); i++) {
			if(dt.getRouteId() == routeId) {
				tripIds.addAll(dt.getTripIdSet());
			}
		}
		// Trips whose decoded stop list is empty are not in this map and so are never returned.
		Map<Trip, Set<Integer>> map = getTripStopMap(tripIds);
		Set<Trip> boundingTrips = new HashSet<Trip>();
		for(Map.Entry<Trip, Set<Integer>> e : map.entrySet()) {
			if(e.getValue().contains(stopId)) {
				boundingTrips.add(e.getKey());
			}
		}
		
		return boundingTrips;
	}
	
	/**
	 * Concatenates the ordered stop list of each direction that serves the stop, so a stop served
	 * in two directions appears in both lists; direction order follows HashSet iteration.
	 */
	public List<Stop> getStopsOnTheSame(int routeId, int stopId) {
		Set<Integer> directions = getTripDirectionsForRouteAndStop(routeId, stopId);
		List<Stop> stops = new ArrayList<Stop>();
		for(int direction : directions) {
			List<Stop> stopsLine = getStopsOrderedBySequence(routeId, direction);
			stops.addAll(stopsLine);
		}
		return stops;
	}

	public Set<Integer> getTripDirectionsForRouteAndStop(int routeId, int stopId) {
		Set<Integer> directions = new HashSet<Integer>();
		Set<Trip> trips = getTripsPassAtStop(routeId, stopId);
		for(Trip trip : trips) {
			directions.add(trip.getDirectionId());
		}
		
		return directions;
	}
	
	/**
	 * Maps each trip to the set of stop ids it visits; trips with no decoded stops are left out.
	 */
	public Map<Trip, Set<Integer>> getTripStopMap(Collection<Integer> tripIds) {
		Map<Trip, Set<Integer>> map = new HashMap<Trip, Set<Integer>>();
		String sql ="select _id, route_id, headsignId, direction_id, trip_id,stops from trips where _id in (%s)";
		sql = String.format(sql, toCsvString(tripIds));
		Cursor cursor = _stopdb.rawQuery(sql, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			Trip trip = new Trip(cursor.getInt(0),
					cursor.getInt(1),
					cursor.getInt(2),
					cursor.getInt(3),
					cursor.getString(4));
			List<TripStop> tripStops = TripStop.deserialize(cursor.getBlob(5));
			Set<Integer> stopIds = new HashSet<Integer>();
			for(TripStop ts : tripStops) {
				stopIds.add(ts.stopId);
			}
			if(!stopIds.isEmpty()) {
				map.put(trip, stopIds);
			}
			
			cursor.moveToNext();
		}
		cursor.close();
		return map;
	}
	
	/**
	 * Shifts the query time back by half the average period between buses, treated as seconds, so
	 * a bus that just passed is still shown. Example: an average of 600 gives 300, and the lookup
	 * uses time minus 300000 ms. A null time returns the full unfiltered schedule.
	 */
	public RouteDepatureTimes getRouteDepartureTimeWithOneSchedulePassed(Route route, Stop stop, Date time) {
		RouteDepatureTimes allDepture = getRouteDepartureTime(route, stop, null, Integer.MAX_VALUE);
		if(time == null) {
			return allDepture;
		}
		double averagePeriod = allDepture.getAveragePeriodBetweenBus() / 2.0;
		Date realTime = new Date(time.getTime() - (long)(averagePeriod*1000));
		return getRouteDepartureTime(route, stop, realTime);
	}
	
	/**
	 * Returns the fixed set {0, 1, 2}; the database is not read.
	 */
	public Set<Integer> getAllTripDirections() {
		Set<Integer> directions = new HashSet<Integer>();
		directions.add(0);
		directions.add(1);
		directions.add(2);
		return directions;
	}
	
	/**
	 * True only when the route's agent id is listed in the configured set of agents with a
	 * realtime feed.
	 */
	public boolean routeHasRtFeed(Route route, AppProperties config) {
		int agentId = route.getAgentId();
		if(config.getAgentsHavingRtFeed().contains(agentId)) {
			return true;
		}
		
		return false;
	}
}
