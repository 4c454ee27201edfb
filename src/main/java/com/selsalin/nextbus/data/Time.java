/*
 * Time of day kept as a count of seconds, which may exceed 24 hours, with hour, minute and second
 * accessors, comparisons and formatting. The count can change through addSeconds and setSeconds,
 * and compareTo and hashCode both use the raw count.
 */
package com.selsalin.nextbus.data;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Time implements Comparable<Time> {
	private int seconds;
	
	public Time(int hour, int min, int sec){
		seconds = hour * 3600 + min * 60 + sec;
	}
	
	/**
	 * Takes only the hour, minute and second of the Date, in the default time zone.
	 */
	public Time(Date time){
        Calendar cal = Calendar.getInstance();
        cal.setTime(time);
        seconds = cal.get(Calendar.HOUR_OF_DAY)*3600 + 
                  cal.get(Calendar.MINUTE)*60 +
                  cal.get(Calendar.SECOND); 	    
	}
	
	public void addSeconds(int value){
		seconds += value;
	}
	
	public Time(int secs){
		this.seconds = secs;
	}
	
	public int getSecond(){
		return seconds % 60;
	}
	/**
	 * Hours do not wrap at 24, so 90000 seconds reports hour 25.
	 */
	public int getHour(){
		return seconds /3600;
	}
	public int getMin() {
		return (seconds % 3600) / 60;
	}
	
	public int getTotalSeconds(){
		return seconds;
	}
	
	/**
	 * Whole minutes rounded down. Counts below 60, including negative ones, give 0.
	 */
	public int getTotalMinutes(){
		if (seconds < 60)
			return 0;
		return seconds / 60;
	}
	
	public boolean before(Time other){
		return seconds < other.seconds;
	}
	
	public boolean after(Time other){
		return seconds > other.seconds;
	}
	
	/**
	 * Compares hour and minute only, ignoring seconds, and a time in the same minute counts as not
	 * after. Since hours do not wrap, a time past 24:00 is after any Date.
	 */
	public boolean after(Date now){
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        
        
        if (getHour() > hour){
        	return true;
        } else  if (getHour() == hour) {
        	if (getMin() <= min)
        		return false;
        	return true;
        } else {
        	return false;
        }
	}
	
	@Override
	public String toString(){
		return String.format("%02d:%02d", getHour(), getMin());
	}
	
	/**
	 * Places this hour and minute on today's date, formats it, lowercases the result and strips
	 * spaces. For example, a format output of "9:05 PM" becomes "9:05pm".
	 */
	public String toString(DateFormat format){
		Calendar c = Calendar.getInstance();
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), this.getHour(), this.getMin());
		return format.format(new Date(c.getTimeInMillis())).toLowerCase(Locale.ROOT).replace(" ", "");
	}
	public void setSeconds(int seconds){
		this.seconds = seconds;
	}
	
	public int hashCode(){
		return seconds;
	}
	public int compareTo(Time other){
		return seconds - other.seconds;
	}
}
