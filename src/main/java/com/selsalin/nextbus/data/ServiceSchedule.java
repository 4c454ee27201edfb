/*
 * Holds each service's weekly pattern and its exception dates, keyed by service id in a map from
 * MapAdapterFactory, and answers whether a service runs on a given day. The JDBC load reads only
 * the weekday flags. The SQLite load also reads start and end dates and marks the week as set,
 * then merges calendar_dates blobs into existing or new entries. While loading, the SQLite path
 * records the smallest and largest exception date and whether any calendar row was seen.
 * isAvailable reads that shared state.
 */
package com.selsalin.nextbus.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selsalin.nextbus.adapters.IIntKeyMapAdapter;
import com.selsalin.nextbus.adapters.MapAdapterFactory;
import com.selsalin.nextbus.lib.R;

import java.nio.ByteBuffer;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeSet;

public class ServiceSchedule {
	private final SimpleDateFormat _sdf= new SimpleDateFormat("yyyyMMdd");

	/**
	 * Smallest and largest date found in any calendar_dates blob, as yyyymmdd ints. Both stay null
	 * until the SQLite load reads an exception date.
	 */
	private Integer minCalendarDates = null;
	private Integer maxCalendarDates = null;
	/**
	 * Set by the SQLite load once the calendar table yields a row. While false, isAvailable treats
	 * any known service as running on dates outside the exception range.
	 */
	private boolean ifAnyDataInCalendarTable = false;
	/**
	 * One service's running days: seven weekday flags, optional start and end dates as yyyymmdd
	 * ints (0 meaning unset), and sorted sets of dates added or removed by exceptions.
	 */
	public static class ServiceCalendar {
		boolean monday = false;
		boolean tuesday = false;
		boolean wednesday = false;
		boolean thursday = false;
		boolean friday = false;
		boolean saturday = false;
		boolean sunday = false;
		/**
		 * True only when the weekday flags came from the SQLite calendar table. Calendars built
		 * from exception dates alone, or by the JDBC load, keep it false, so isAvailable ignores
		 * their flags.
		 */
		boolean isWeekSet = false;
		/**
		 * Exception type codes found in the calendar_dates blob. Only code 1 adds a date; any
		 * other value removes it.
		 */
		public static final int EXCEPTION_AVAILABLE = 1;
		public static final int EXCEPTION_UNAVAILABLE = 2;

		TreeSet<Integer> availableDates = new TreeSet<Integer>();
		TreeSet<Integer> unavailableDates = new TreeSet<Integer>();
		
		public ServiceCalendar(){
		}
		
		public boolean isWeekSet(){
			return isWeekSet;
		}
		
		/**
		 * Leaves isWeekSet false, so a calendar built here still does not answer by weekday in
		 * isAvailable.
		 */
		protected ServiceCalendar(int id, boolean monday, boolean tuesday, boolean wednesday, boolean thursday, 
				boolean friday, boolean saturday, boolean sunday, int startDate, int endDate){
			this.id = id;
			this.monday = monday;
			this.tuesday = tuesday;
			this.wednesday = wednesday;
			this.thursday= thursday;
			this.friday = friday;
			this.saturday = saturday;
			this.sunday = sunday;			
			this.startDate = startDate;
			this.endDate = endDate;
		}
		/**
		 * Two display lines: the running weekday names, then the date range text.
		 */
		public  String[] toDisplayString(Context  context){
			return new String[] {getWeek(context), getStartEndDate(context) };
		}
		private String getWeek(Context context){
			// Names appear Monday first, and each is followed by a space. The result therefore
			// ends with a space, and it is empty when no flag is set.
			StringBuilder builder = new StringBuilder();
		
			if (monday){
				builder.append(context.getString(R.string.monday));
				builder.append(' ');
			}
			if (tuesday){
				builder.append(context.getString(R.string.tuesday));
				builder.append(' ');
			}
			if (wednesday){
				builder.append(context.getString(R.string.wednesday));
				builder.append(' ');
			}
			if (thursday){
				builder.append(context.getString(R.string.thursday));
				builder.append(' ');
			}
			if (friday){
				builder.append(context.getString(R.string.friday));
				builder.append(' ');
			}
			if (saturday){
				builder.append(context.getString(R.string.saturday));
				builder.append(' ');
			}
			if (sunday){
				builder.append(context.getString(R.string.sunday));
				builder.append(' ');
			}
			return builder.toString();
		}

		private String getStartEndDate(Context context){
			String from = context.getString(R.string.from);
			String to = context.getString(R.string.to);
			String startDate = "";
			// With no start date, falls back to the earliest added exception date. The end date
			// likewise falls back to the latest added one.
			if (this.startDate > 0)
				startDate = dateToStr(this.startDate);
			else if (this.availableDates.size() > 0)
				startDate = dateToStr(this.availableDates.first());
			
			String endDate = "";
			if (this.endDate > 0)
				endDate = dateToStr(this.endDate);
			else if (this.availableDates.size() > 0)
				endDate = dateToStr(this.availableDates.last());
			
			String text = "";
			if (startDate.length() > 0)
				text = from + " " + startDate + " ";
			// With a start, the text reads "from <start> to <end>". With only an end it starts
			// with a space, and with neither it is empty.
			if (endDate.length() > 0){
				if (text.length() > 0)
					text += to + " " + endDate;
				else
					text += " " + to + " " + endDate;
			}
			
			return text;
		}
		/**
		 * Splits a yyyymmdd int without zero padding, so month 3 and day 5 print as year/3/5.
		 */
		private String dateToStr(int date){
			int year = date/10000;
			int month = (date % 10000)/100;
			int day = date % 100;
			return "" + year + "/" + month + "/" + day;
		}
		int id = 0;
		int startDate = 0;
		int endDate = 0;
	}
	
	private final IIntKeyMapAdapter<ServiceCalendar> _calendarMap;
	
	/**
	 * The map implementation comes from MapAdapterFactory. Entries are added only through add.
	 */
	public ServiceSchedule(){
        MapAdapterFactory f = new MapAdapterFactory();
        _calendarMap = f.createServiceCalendarMap();		
	}
	
	/**
	 * Reads only the weekday flags. Start and end dates stay 0, isWeekSet stays false and no
	 * exception dates are loaded, so isAvailable never uses these calendars' weekday flags.
	 */
	public void load(Connection con) throws SQLException {
		String sql = "select _id, mon, tue, wed, thur, fri, sat, sun from calendar";
		try (Statement stmt = con.createStatement(); ResultSet rs = stmt.executeQuery(sql)) {
			while (rs.next()){
				int id = rs.getInt(1);
				ServiceCalendar c = new ServiceCalendar();
				
				c.id = id;
				c.monday = rs.getBoolean(2);
				c.tuesday = rs.getBoolean(3);
				c.wednesday = rs.getBoolean(4);
				c.thursday = rs.getBoolean(5);
				c.friday = rs.getBoolean(6);
				c.saturday = rs.getBoolean(7);
				c.sunday = rs.getBoolean(8);
				add(id, c);
			}
		}
		
	}
	public void load(SQLiteDatabase db) {
		// Weekday columns are read as numbers, and any value above 0 counts as running.
		String calendarSql = "select _id, mon, tue, wed, thur, fri, sat, sun, start_date, end_date from calendar";
		Cursor cursor = db.rawQuery(calendarSql, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()){
			int id = cursor.getInt(0);
			ServiceCalendar c = new ServiceCalendar();
			c.id = id;
			c.monday = cursor.getShort(1) > 0;
			c.tuesday = cursor.getShort(2) > 0;
			c.wednesday = cursor.getShort(3) > 0;
			c.thursday = cursor.getShort(4) > 0;
			c.friday = cursor.getShort(5) > 0;
			c.saturday = cursor.getShort(6) > 0;
			c.sunday= cursor.getShort(7) > 0;
			c.startDate = cursor.getInt(8);
			c.endDate = cursor.getInt(9);
			c.isWeekSet = true;
			add(id, c);
			cursor.moveToNext();
			ifAnyDataInCalendarTable = true;
		}
		cursor.close();
		
		// Each calendar_dates row carries one service id and a blob holding all its exception
		// dates.
		String exceptionSql = "select _id, dates, exception_type from calendar_dates";
		cursor = db.rawQuery(exceptionSql, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()){
			int id = cursor.getInt(0);
			byte[] dates = cursor.getBlob(1);
			
			// An id with exception rows but no calendar row gets a fresh calendar with isWeekSet
			// false, so only its exception dates decide availability.
			ServiceCalendar calendar = getCalendar(id);
			if (calendar == null){
				calendar = new ServiceCalendar();
				calendar.id = id;
				add(id, calendar);
			}
			
			// blob holds pairs of (date, exception type) ints
			ByteBuffer bb = ByteBuffer.wrap(dates);
			// Each pair takes 8 bytes read big-endian, ByteBuffer's default. The blob length must
			// be a multiple of 8, or the last getInt throws BufferUnderflowException.
			while (bb.hasRemaining()){
				int date = bb.getInt();
				int exceptionType = bb.getInt();
				if (exceptionType == ServiceCalendar.EXCEPTION_AVAILABLE){
					calendar.availableDates.add(date);
				} else {
					calendar.unavailableDates.add(date);
				}
				// The range spans every exception date of every service, not of one calendar.
				if (minCalendarDates == null)
					minCalendarDates = date;
				else
					if (minCalendarDates > date)
						minCalendarDates = date;
				if (maxCalendarDates == null)
					maxCalendarDates = date;
				else
					if (maxCalendarDates < date)
						maxCalendarDates = date;
				
			}
			
			add(id, calendar);
			cursor.moveToNext();
		}
		cursor.close();
	}


	protected void add(int calendarId, ServiceCalendar cal){
		_calendarMap.put(calendarId, cal);
	}
	
	public ServiceCalendar getCalendar(int calendarId){
		return _calendarMap.get(calendarId);
	}
	
	/**
	 * Checks run in order: the global out-of-range fallback, added dates, removed dates, then the
	 * weekday flag. An exception date therefore always wins over the weekly pattern.
	 */
	public boolean isAvailable(int calendarId, Date date){
		ServiceCalendar cal = _calendarMap.get(calendarId);
		if (cal == null)
			return false;
		
		// Builds the yyyymmdd key from the Date getters, which count years from 1900 and months
		// from 0: (getYear()+1900)*10000 + (getMonth()+1)*100 + getDate().
		int fullDate = (date.getYear()+1900) * 10000;
		fullDate += (date.getMonth() + 1) * 100;
		fullDate += date.getDate();
		if (minCalendarDates != null && maxCalendarDates != null){
			// When the calendar table had no rows, any date outside the span of all exception
			// dates counts as running for any known service id.
			if (!ifAnyDataInCalendarTable && (fullDate > maxCalendarDates || fullDate < minCalendarDates)){
				return true;
			}
		}
		
		if (cal.availableDates.contains(fullDate)){
			return true;
		}
		if (cal.unavailableDates.contains(fullDate)){
			return false;
		}
		
		// Without a weekday pattern, a date with no exception is not a running day.
		if (!cal.isWeekSet())
			return false;
		
		// Uses the default time zone, as the Date getters above also do.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		switch (dayOfWeek){
		case Calendar.SUNDAY:
			return cal.sunday;
		case Calendar.MONDAY:
			return cal.monday;
		case Calendar.TUESDAY:
			return cal.tuesday;
		case Calendar.WEDNESDAY:
			return cal.wednesday;
		case Calendar.THURSDAY:
			return cal.thursday;
		case Calendar.FRIDAY:
			return cal.friday;
		case Calendar.SATURDAY:
			return cal.saturday;
		}
		return false;
	}
}
