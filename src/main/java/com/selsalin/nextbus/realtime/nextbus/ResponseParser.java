/*
 * Turns NextBus API responses into the app's model objects: XML bodies for stop and route
 * predictions, vehicle locations and route messages, plus a JSON vehicle-location body read with
 * Gson. Each public XML method opens a pull parser with initParser, requires the root to be
 * "body", then walks its children. It hands each known element to a reader method that must leave
 * the parser on that element's own END_TAG, so the caller's loop can go on; unknown elements go
 * through skip. An "error" child reaches processErrorMessage, which always throws, so anything
 * gathered before it is discarded.
 */
package com.selsalin.nextbus.realtime.nextbus;

import android.util.Pair;
import android.util.Xml;

import com.google.gson.Gson;
import com.selsalin.nextbus.data.VehicleLocation;
import com.selsalin.nextbus.data.VehicleLocations;
import com.selsalin.nextbus.realtime.IVehicleHandler;
import com.selsalin.nextbus.realtime.nextbus.model.Message;
import com.selsalin.nextbus.realtime.nextbus.model.NextBusResponseException;
import com.selsalin.nextbus.realtime.nextbus.model.Prediction;
import com.selsalin.nextbus.realtime.nextbus.model.RouteMessage;
import com.selsalin.nextbus.realtime.nextbus.model.RoutePrediction;
import com.selsalin.nextbus.realtime.nextbus.model.TripPrediction;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ResponseParser {
	/**
	 * A null namespace makes require and getAttributeValue match on the plain name only, which
	 * fits the parser being created with namespace processing turned off.
	 */
	private final String namespace = null;

	//Attributes
	private static final String ATT_ID = "id";
	private static final String ATT_TAG = "tag";
	private static final String ATT_LAT = "lat";
	private static final String ATT_LON = "lon";
	private static final String ATT_SPEED = "speed";
	private static final String ATT_HEADING_DEGREE = "heading";
	private static final String ATT_SEC_SINCEREPORT = "secsSinceReport";
	private static final String ATT_ROUTETAG = "routeTag";
	private static final String ATT_ROUTETITLE = "routeTitle";
	private static final String ATT_STOPTITLE = "stopTitle";
	private static final String ATT_STOPTAG = "stopTag";
	/**
	 * Set on a predictions element that has no direction children; it is passed unchanged to
	 * RoutePrediction.
	 */
	private static final String ATT_NO_PREDICTION = "dirTitleBecauseNoPredictions";


	//Tags
	private static final String TAG_ROUTE = "route";

	private static final String TAG_PREDICTIONS = "predictions";
	private static final String TAG_DRECTION = "direction";
	private static final String TAG_PREDICTION = "prediction";
	private static final String TAG_BODY = "body";
	private static final String TAG_ERROR = "error";

	/**
	 * Despite the TAG prefix, these two are read as attribute names: "title" on a direction
	 * element and "tag" on a route element.
	 */
	private static final String TAG_ROUTE_TITLE = "title";
	private static final String TAG_ROUTE_TAG = "tag";
	//Tags for Message
	private static final String TAG_MESSAGE = "message";
	private static final String TAG_INTERVAL = "interval";
	private static final String TAG_ROUTE_FOR_MESSAGE = "routeConfiguredForMessage";
	private static final String TAG_TEXT = "text";
	private static final String TAG_TEXT2 = "textSecondaryLanguage";
	private static final String TAG_PRIORITY = "priority";

	private static final String TAG_STOP = "stop";
	//Vehicle Location tag
	private static final String TAG_VEHICLE = "vehicle";
	private static final String TAG_LASTTIME = "lastTime";


	public ResponseParser() {
	}

	/**
	 * Returns the route prediction for a stop
	 *
	 * @param inputReader  The input reader for the http response of the
	 *                     NextBus API
	 * @return the route predictions found in the response
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public List<RoutePrediction> parseStopPrediction(String agencyTag,
											   Reader inputReader) throws XmlPullParserException, IOException, NextBusResponseException {
		XmlPullParser parser = initParser(inputReader);
		List<RoutePrediction> retVals = new ArrayList<RoutePrediction>();
		parser.require(XmlPullParser.START_TAG, namespace, TAG_BODY);
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType()
					!= XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals(TAG_PREDICTIONS)) {
				// One RoutePrediction is added per predictions element, in document order; a body
				// with none gives an empty list.
				retVals.add(readRoutePredictionsNode(agencyTag, parser));
				continue;
			} else if (name.equals(TAG_ERROR)) {
				processErrorMessage(parser);
			} else {
				skip(parser);
			}
		}
		return retVals;
	}

	public RoutePrediction parseRoutePrediction(String agencyTag,
												   Reader inputReader) throws XmlPullParserException, IOException, NextBusResponseException {
		XmlPullParser parser = initParser(inputReader);
		RoutePrediction routePrediction = null;
		parser.require(XmlPullParser.START_TAG, namespace, TAG_BODY);
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType()
					!= XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals(TAG_PREDICTIONS)) {
				// Each predictions element replaces the one before, so with two the second wins;
				// null is returned when there is none.
				routePrediction = readRoutePredictionsNode(agencyTag, parser);
				continue;
			} else if (name.equals(TAG_ERROR)) {
				processErrorMessage(parser);
			} else {
				skip(parser);
			}
		}
		return routePrediction;
	}

	//Need to be closed manually
	private XmlPullParser initParser(Reader inputReader) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		parser.setInput(inputReader);
		// nextTag moves past the XML declaration and whitespace onto the root start tag, which
		// every caller then checks with require; it throws if the first content is non-whitespace
		// text.
		parser.nextTag();
		return parser;
	}

	private RoutePrediction readRoutePredictionsNode(String agencyTag,
												 XmlPullParser parser) throws XmlPullParserException, IOException{
		parser.require(XmlPullParser.START_TAG, namespace, TAG_PREDICTIONS);
		// All attributes are read while the parser still sits on the start tag, because they are
		// no longer available once next() moves on; a missing one comes back null.
		String routeTag = getAttributeValue(parser, ATT_ROUTETAG);
		String routeTitle = getAttributeValue(parser, ATT_ROUTETITLE);
		String stopTag = getAttributeValue(parser, ATT_STOPTAG);
		String stopTitle = getAttributeValue(parser, ATT_STOPTITLE);
		String titleBecauseNoPrediction = getAttributeValue(parser, ATT_NO_PREDICTION);

		List<TripPrediction> list = new ArrayList<TripPrediction>();
		// Children other than "direction" (e.g. "message") are skipped whole.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType()
					!= XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals(TAG_DRECTION)) {
				list.add(readTripPredictionNode(parser));
			} else {
				skip(parser);
			}
		}
		// Built only after the loop, so the direction list is complete when it is attached.
		RoutePrediction routePrediction = new RoutePrediction(agencyTag, routeTag, routeTitle, stopTag, stopTitle);
		routePrediction.setTripPrediction(list);
		routePrediction.setRouteTitleBecauseNoPrediction(titleBecauseNoPrediction);
		return routePrediction;
	}

	private TripPrediction readTripPredictionNode(XmlPullParser parser) throws XmlPullParserException, IOException {
		TripPrediction prediction = new TripPrediction();
		parser.require(XmlPullParser.START_TAG, namespace, TAG_DRECTION);
		String title = getAttributeValue(parser, TAG_ROUTE_TITLE);
		prediction.setTripTitle(title);

		// Any child that is not "prediction" would stop this loop at its own end tag.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType()
					!= XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals(TAG_PREDICTION)) {
				 prediction.addPrediction(readSinglePredictionNode(parser));
			}
		}
		return prediction;
	}

	private Prediction readSinglePredictionNode(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, namespace, TAG_PREDICTION);
		String tag = parser.getName();
		if (tag.equals(TAG_PREDICTION)) {
			String minutes = getAttributeValue(parser, "minutes");
			String seconds = getAttributeValue(parser, "seconds");
			// nextTag requires the prediction element to hold nothing but whitespace and lands on
			// its end tag, which keeps the caller's loop in step.
			parser.nextTag();
			parser.require(XmlPullParser.END_TAG, namespace, TAG_PREDICTION);
			// The constructor takes seconds before minutes; a missing attribute makes parseInt
			// throw NumberFormatException.
			return new Prediction(Integer.parseInt(seconds), Integer.parseInt(minutes));
		} else {
			parser.require(XmlPullParser.END_TAG, namespace, TAG_PREDICTION);
			return null;
		}
	}

	/**
	 * Consumes a whole element, nested ones included, by counting depth. For <a><b/></a> starting
	 * on a: b's start gives 2, b's end 1, a's end 0, leaving the parser on a's end tag. It throws
	 * IllegalStateException if not called on a start tag.
	 */
	private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException();
		}
		int depth = 1;
		while (depth != 0) {
			switch (parser.next()) {
				case XmlPullParser.END_TAG:
					depth--;
					break;
				case XmlPullParser.START_TAG:
					depth++;
					break;
			}
		}
	}

	/**
	 * With text content it returns the text and nextTag moves onto the end tag; for an empty
	 * element next() already returns the end tag and the result is "". Either way the parser ends
	 * on the element's END_TAG, which callers check with require.
	 */
	private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
		String result = "";
		if (parser.next() == XmlPullParser.TEXT) {
			result = parser.getText();
			parser.nextTag();
		}
		return result;
	}


	/**
	 * dataHandler decides which vehicles are kept. Vehicles travelling another way are dropped. An
	 * empty body (null from Gson) or a null or empty vehicle list gives an empty result.
	 */
	public VehicleLocations parseVehicleLocationInJson(Reader inputReader, INextBusDataHandler dataHandler, IVehicleHandler vehicleHandler) throws XmlPullParserException, IOException, NextBusResponseException {
		VehicleLocations vehicleLocations = new VehicleLocations(vehicleHandler);
		Gson gson = new Gson();
		// fromJson binds JSON keys onto VehicleLocationResponse fields; malformed JSON makes Gson
		// throw its own unchecked exception, not one of the declared ones.
		VehicleLocationResponse response = gson.fromJson(inputReader, VehicleLocationResponse.class);
		if (response != null && response.hasError()) {
			throw new NextBusResponseException("Response has error " + response.Error.content);
		}
		if (response != null && response.hasVehicleData()) {
			for (VehicleLocationResponse.Vehicle vehicle : response.vehicle) {
				if (dataHandler.isTravelTheSameDirection(vehicle)) {
					vehicleLocations.addLocation(vehicle.toVehicleLocation());
				}
			}
		}
		return vehicleLocations;
	}

	public VehicleLocations parseVehicleLocation(Reader inputReader, IVehicleHandler vehicleHandler) throws XmlPullParserException, IOException, NextBusResponseException {
		XmlPullParser parser = initParser(inputReader);
		VehicleLocations vehicleLocations = new VehicleLocations(vehicleHandler);
		parser.require(XmlPullParser.START_TAG, namespace, TAG_BODY);
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			switch (name) {
				case TAG_LASTTIME:
					// The time attribute of lastTime becomes the collection's last updated time;
					// if several appear, the last one wins.
					vehicleLocations.setLastUpdatedTime(readLastTimeNode(parser));
					break;
				case TAG_VEHICLE:
					VehicleLocation vehicle = readVecileLocationNode(parser);
					// Vehicles are added in document order.
					if (vehicle != null) vehicleLocations.addLocation(vehicle);
					break;
				case TAG_ERROR:
					processErrorMessage(parser);
					break;
				default:
					skip(parser);
					break;
			}
		}
		return vehicleLocations;
	}

	private void processErrorMessage(XmlPullParser parser) throws XmlPullParserException, IOException, NextBusResponseException {
		parser.require(XmlPullParser.START_TAG, namespace, TAG_ERROR);
		// Boolean.parseBoolean gives false for a missing attribute or any value other than "true"
		// in any letter case.
		String shouldRetry = getAttributeValue(parser, "shouldRetry");
		// readText ends on the error's END_TAG.
		String error = readText(parser);
		parser.require(XmlPullParser.END_TAG, namespace, TAG_ERROR);
		throw new NextBusResponseException(Boolean.parseBoolean(shouldRetry), error);
	}


	private long readLastTimeNode(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, namespace, TAG_LASTTIME);
		String tag = parser.getName();
		if (tag.equals(TAG_LASTTIME)) {
			String time = getAttributeValue(parser, "time");
			parser.nextTag();
			parser.require(XmlPullParser.END_TAG, namespace, TAG_LASTTIME);
			// Long.parseLong throws NumberFormatException when the time attribute is missing or
			// not a number.
			return Long.parseLong(time);
		} else {
			parser.require(XmlPullParser.END_TAG, namespace, TAG_LASTTIME);
			return 0;
		}
	}

	private VehicleLocation readVecileLocationNode(XmlPullParser parser) throws XmlPullParserException, IOException{
		parser.require(XmlPullParser.START_TAG, namespace, TAG_VEHICLE);
		String tag = parser.getName();
		if (tag.equals(TAG_VEHICLE)) {
			String id = getAttributeValue(parser, ATT_ID);
			String lat = getAttributeValue(parser, ATT_LAT);
			String lon = getAttributeValue(parser, ATT_LON);
			String secSinceReport = getAttributeValue(parser, ATT_SEC_SINCEREPORT);
			String heading = getAttributeValue(parser, ATT_HEADING_DEGREE);
			String speed = getAttributeValue(parser, ATT_SPEED);
			// The vehicle element must be empty apart from whitespace for nextTag to land on its
			// end tag.
			parser.nextTag();
			parser.require(XmlPullParser.END_TAG, namespace, TAG_VEHICLE);
			VehicleLocation vehicleLocation = new VehicleLocation();
			vehicleLocation.setId(id);
			// Only speed is optional: a missing id passes through as null, but a missing lat, lon,
			// secsSinceReport or heading makes the parse calls below throw.
			vehicleLocation.setLocations(Double.parseDouble(lat), Double.parseDouble(lon));
			vehicleLocation.setSecSinceReport(Integer.parseInt(secSinceReport));
			vehicleLocation.setBearing(Integer.parseInt(heading));
			if (speed != null) {
				vehicleLocation.setSpeed(Double.parseDouble(speed));
			}
			return vehicleLocation;
		} else {
			parser.require(XmlPullParser.END_TAG, namespace, TAG_VEHICLE);
			return null;
		}
	}

	public List<RouteMessage> parseMessage(String agencyTag,
			Reader inputReader) throws XmlPullParserException, IOException, NextBusResponseException {
		XmlPullParser parser = initParser(inputReader);
		List<RouteMessage> retVals = new ArrayList<RouteMessage>();
		parser.require(XmlPullParser.START_TAG, namespace, TAG_BODY);
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType()
					!= XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals(TAG_ROUTE)) {
				// Each route element becomes a RouteMessage, kept in document order.
				RouteMessage routeMessage = readRouteMessageTag(agencyTag, parser);
				if (routeMessage != null) {
					retVals.add(routeMessage);
				}
				continue;
			} else if (name.equals(TAG_ERROR)) {
				processErrorMessage(parser);
			} else {
				skip(parser);
			}
		}
		return retVals;
	}
	
	private RouteMessage readRouteMessageTag(String agencyTag, XmlPullParser parser) throws XmlPullParserException, IOException {
		RouteMessage routeMessage = new RouteMessage();
		parser.require(XmlPullParser.START_TAG, namespace, TAG_ROUTE);
		// The route's "tag" attribute marks which route the messages read below belong to.
		String routeTag = getAttributeValue(parser, TAG_ROUTE_TAG);
		routeMessage.setRouteTag(routeTag);
		// Children other than message are skipped whole.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType()
					!= XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals(TAG_MESSAGE)) {
				// routeMessage and agencyTag are passed in but not read by readMessageTag.
				Message message = readMessageTag(agencyTag, parser, routeMessage);
				if (message != null) {
					routeMessage.addMessage(message);
				}
			} else {
				skip(parser);
			}
		}
		return routeMessage;
	}
	
	private Message readMessageTag(String agencyTag, XmlPullParser parser, RouteMessage routeMessage) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, namespace, TAG_MESSAGE);
		Message msg = new Message();
		String startBoundary = getAttributeValue(parser, "startBoundary");
		String endBoundary = getAttributeValue(parser, "endBoundary");
		// Both boundaries are parsed before any child is read; a missing one throws
		// NumberFormatException.
		msg.setStartDate(Long.parseLong(startBoundary));
		msg.setEndDate(Long.parseLong(endBoundary));
		//do Message specific parsing instead of using parser.nextTag
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType()
					!= XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			switch(name) {
			case TAG_INTERVAL:
				parser.require(XmlPullParser.START_TAG, namespace, TAG_INTERVAL);
				String startDay = getAttributeValue(parser, "startDay");
				String endDay = getAttributeValue(parser, "endDay");
				String startTime = getAttributeValue(parser, "startTime");
				String endTime = getAttributeValue(parser, "endTime");
				parser.nextTag();
				parser.require(XmlPullParser.END_TAG, namespace, TAG_INTERVAL);
				
				// Interval is an inner class of Message, so each instance is created through msg.
				Message.Interval interval = msg.new Interval();
				interval.setStartDay(Integer.parseInt(startDay));
				interval.setStartTime(Long.parseLong(startTime));
				interval.setEndDay(Integer.parseInt(endDay));
				interval.setEndTime(Long.parseLong(endTime));
				msg.addInterval(interval);
				break;
			case TAG_PRIORITY:
				parser.require(XmlPullParser.START_TAG, namespace, TAG_PRIORITY);
				// readText returns "" for an empty priority, which parseInt rejects with
				// NumberFormatException.
				msg.setPriority(Integer.parseInt(readText(parser)));
				parser.require(XmlPullParser.END_TAG, namespace, TAG_PRIORITY);
				break;
			case TAG_ROUTE_FOR_MESSAGE:
				// Consumed whole, without reading its content.
				skip(parser);
				break;
			case TAG_TEXT:
				parser.require(XmlPullParser.START_TAG, namespace, TAG_TEXT);
				msg.setMsgText(readText(parser));
				parser.require(XmlPullParser.END_TAG, namespace, TAG_TEXT);
				break;
			case TAG_TEXT2:
				parser.require(XmlPullParser.START_TAG, namespace, TAG_TEXT2);
				msg.setMsgText2(readText(parser));
				parser.require(XmlPullParser.END_TAG, namespace, TAG_TEXT2);
				break;
			default:
				skip(parser);
			}	
		}	
		return msg;
	}

	private String getAttributeValue(XmlPullParser parser, String attKey) {
		return parser.getAttributeValue(namespace, attKey);
	}

	/**
	 * Keeps the first occurrence of each string in input order: [a, b, a] gives [a, b]. The
	 * HashSet answers membership and the list keeps the order.
	 */
	private List<String> removeDuplicateString(List<String> input) {
		Set<String> check = new HashSet<String>();
		List<String> retVals = new ArrayList<String>();
		for (String value : input) {
			if (!check.contains(value)) {
				check.add(value);
				retVals.add(value);
			}
		}
		return retVals;
	}

	/**
	 * Returns the direction's tag paired with the tags of its stop children in order; the pair
	 * holds the same list the loop fills afterwards.
	 */
	private Pair<String, List<String>> readRouteConfigDirectionNode(XmlPullParser parser) throws XmlPullParserException, IOException{
		parser.require(XmlPullParser.START_TAG, namespace, TAG_DRECTION);
		List<String> stops = new ArrayList<String>();
		String id = parser.getAttributeValue(namespace, ATT_TAG);
		Pair<String, List<String>> direction = new Pair<String, List<String>>(id, stops);
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType()
					!= XmlPullParser.START_TAG) {
				continue;
			}
			// Every child must be a stop element; anything else makes require throw.
			parser.require(XmlPullParser.START_TAG, namespace, TAG_STOP);
			stops.add(parser.getAttributeValue(namespace, ATT_TAG));
			// next() is used instead of nextTag, so the stop must end at once, as a self-closing
			// <stop/> does; any text or whitespace inside makes the require below throw.
			parser.next();
			parser.require(XmlPullParser.END_TAG, namespace, TAG_STOP);
		}
		return direction;
	}

}
