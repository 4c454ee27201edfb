/*
 * Carries a failure message plus a retry flag that callers read through isShouldRetry; the
 * message-only constructor leaves the flag false.
 */
package com.selsalin.nextbus.realtime.nextbus.model;

public class NextBusResponseException extends Exception {
	private static final long serialVersionUID = 6392503805328431384L;
	private boolean shouldRetry;

	public NextBusResponseException(boolean shouldRetry, String details) {
		super(details);
		this.shouldRetry = shouldRetry;
	}
	
	public NextBusResponseException(String details) {
		super(details);
		this.shouldRetry = false;
	}

	public boolean isShouldRetry() {
		return shouldRetry;
	}

}
