/*
 * Holds one route message, filled in field by field through setters: its start and end in epoch
 * milliseconds, a priority, two text variants and a growing list of weekly intervals. Interval is
 * an inner, non-static class, so each one is created through a Message instance and keeps a
 * reference to it. Both types are Serializable, so a message is serialized together with its
 * intervals.
 */
package com.selsalin.nextbus.realtime.nextbus.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One NextBus route message: boundaries in epoch ms, the weekly intervals it shows in, its texts.
 */
public class Message implements Serializable {
	private static final long serialVersionUID = 1L;

	private long startDate;
	private long endDate;
	private int priority;
	private String msgText;
	private String msgText2;
	/**
	 * Starts empty; addInterval appends in call order and keeps duplicates.
	 */
	private final List<Interval> intervals = new ArrayList<Interval>();

	public class Interval implements Serializable {
		private static final long serialVersionUID = 1L;

		private int startDay;
		private long startTime;
		private int endDay;
		private long endTime;

		public void setStartDay(int startDay) {
			this.startDay = startDay;
		}

		public void setStartTime(long startTime) {
			this.startTime = startTime;
		}

		public void setEndDay(int endDay) {
			this.endDay = endDay;
		}

		public void setEndTime(long endTime) {
			this.endTime = endTime;
		}
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public void addInterval(Interval interval) {
		intervals.add(interval);
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setMsgText(String msgText) {
		this.msgText = msgText;
	}

	public void setMsgText2(String msgText2) {
		this.msgText2 = msgText2;
	}
}
