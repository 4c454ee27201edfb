/*
 * Holds the trip predictions for one route at one stop, together with the agent, route and stop
 * identifiers and a request status that starts at NOT_REQUESTED.
 */
package com.selsalin.nextbus.realtime.nextbus.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RoutePrediction implements Serializable {
	private static final long serialVersionUID = -7047586072910681242L;
	
	public enum RequestStatus {
		NOT_REQUESTED, 
		REQUESTING,
		RECEIVED_RESULT
	};
	private List<TripPrediction> predictions = new ArrayList<TripPrediction>();

	private String agent;
	private String routeTitle;
	private String routeTag;
	private String stopTitle;
	private String stopTag;
	private String routeTitleBecauseNoPrediction;
	/**
	 * Volatile, so a status written on one thread is seen by reads on another thread without extra
	 * locking.
	 */
	private volatile RequestStatus requestStatus = RequestStatus.NOT_REQUESTED;

	public RoutePrediction(String agent, String routeTag, String routeTitle, String stopTag, String stopTitle) {
		super();
		this.agent = agent;
		this.routeTitle = routeTitle;
		this.routeTag = routeTag;
		this.stopTag = stopTag;
		this.stopTitle = stopTitle;
	}

	public String getAgent() {
		return agent;
	}

	public String getRouteTitle() {
		return routeTitle;
	}

	public String getRouteTag() {
		return routeTag;
	}

	public String getStopTitle() {
		return stopTitle;
	}

	/**
	 * Returns the field itself, not a copy, so changes made through the result alter this object's
	 * list.
	 */
	public List<TripPrediction> getTripPrediction() {
		return predictions;
	}
	
	/**
	 * Replaces the whole list reference, so later changes to the passed list show through
	 * getTripPrediction.
	 */
	public void setTripPrediction(List<TripPrediction> predictions) {
		this.predictions = predictions;
	}

	public String getStopTag() {
		return stopTag;
	}

	/**
	 * Null until setRouteTitleBecauseNoPrediction is called, because the constructor does not set
	 * it.
	 */
	public String getRouteTitleBecauseNoPrediction() {
		return routeTitleBecauseNoPrediction;
	}

	public void setRouteTitleBecauseNoPrediction(
			String routeTitleBecauseNoPrediction) {
		this.routeTitleBecauseNoPrediction = routeTitleBecauseNoPrediction;
	}

	public RequestStatus getRequestStatus() {
		return requestStatus;
	}

	public void setRequestStatus(RequestStatus requestStatus) {
		this.requestStatus = requestStatus;
	}

	public String toString() {
		return "StopTag=" + stopTag + ", prediction=" + predictions.toString();
	}

}
