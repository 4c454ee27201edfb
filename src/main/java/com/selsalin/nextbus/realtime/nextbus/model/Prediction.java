/*
 * Holds one arrival estimate in seconds and in minutes; the constructor stores both as given
 * without deriving one from the other, and toString prints only the minutes.
 */
package com.selsalin.nextbus.realtime.nextbus.model;

import java.io.Serializable;

public class Prediction implements Serializable {
	private static final long serialVersionUID = 2232363680344845611L;

	private int seconds;
	private int min;

	public Prediction(int seconds, int min) {
		super();
		this.seconds = seconds;
		this.min = min;
	}

	public int getSeconds() {
		return seconds;
	}

	public int getMin() {
		return min;
	}

	public String toString() {
		return "min-" + min;
	}
}
