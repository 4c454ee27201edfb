/*
 * Groups messages under one route tag. addMessage appends in call order to a list that starts
 * empty, and the list is final, so it is never replaced.
 */
package com.selsalin.nextbus.realtime.nextbus.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The messages NextBus gives for one route tag.
 */
public class RouteMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String routeTag;
	private final List<Message> messages = new ArrayList<Message>();

	public void setRouteTag(String routeTag) {
		this.routeTag = routeTag;
	}

	public void addMessage(Message msg) {
		messages.add(msg);
	}
}
