package com.galberia.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.galberia.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Seconds;

/**
 * Parsing and formatting helpers for date strings. Strings that name no zone are read in the zone
 * named by R.string.timeZoneDefault or in the device zone, as each method sets.
 */
public class DateUtility {
	private Context context = null;
	/**
	 * Candidate input patterns from R.array.date_input_formats, tried in array order by getFormat.
	 */
	private final String[] formats;
	

	public enum DateDifference {
		TODAY, PASSED, WITHIN_WEEK, FAR, BLANCK,WITHIN_24HR;
	}
	
	public DateUtility(Context context){
		this.context = context;
		this.formats = context.getResources().getStringArray(R.array.date_input_formats);
		
	}
	
	/**
	 * 
	 * @param strDate date string whose format is to be find
	 * @return String matching format
	 */
	@SuppressLint("SimpleDateFormat")
	public String getFormat(String strDate) {
		
		// DateFormat.parse(String) may stop before the end of the text, so a shorter pattern can
		// match a longer string. The first pattern that parses wins, so more specific patterns
		// must come before shorter ones in the array. Returns null for null input or when no
		// pattern matches.
		if (strDate != null) {
			for (String format : formats) {
				SimpleDateFormat dateFormat = new SimpleDateFormat(format);
			    try {
			        dateFormat.parse(strDate);
			        Log.e("Format", format);
			        return format;
			    } catch (ParseException e) {
			    
			    }
			        
			}
		}
		return null;
	}

	
	
	
	/**
	 * 
	 * @param context
	 * @return the date string converted to the output format
	 */
	@SuppressLint("SimpleDateFormat")
	public String convertDate(Context context,String s,String dateOutputFromat){
        // Input is read in the device zone. If parsing fails, the original string is returned
        // unchanged.
        SimpleDateFormat formatInput;
        SimpleDateFormat formatdate =  new SimpleDateFormat(dateOutputFromat);
        Date date;

        try 
        {
        	formatInput =  new SimpleDateFormat(getFormat(s));
        	formatdate.setTimeZone(TimeZone.getDefault());
        	date = formatInput.parse(s);
        	s = formatdate.format(date);
        }
        catch (Exception exception) 
        {
                        exception.printStackTrace();
        }
    	return s;

	}


	/**
	 * Parses in the device zone, unlike convertDateStringIntoDateObject, which uses the server
	 * zone. Returns null on failure.
	 */
	public Date convertDateStringIntoDateObjectBirthdayOffer(Context context,String s){
		SimpleDateFormat formatInput;
		Date date = null;

		try
		{
			formatInput =  new SimpleDateFormat(getFormat(s));
			formatInput.setTimeZone(TimeZone.getDefault());
			date = formatInput.parse(s);
		}
		catch (Exception exception)
		{
			exception.printStackTrace();

		}
		return date;

	}

	/**
	 * 
	 * @param context
	 * @return Date object after format conversion
	 */
	@SuppressLint("SimpleDateFormat")
	public Date convertDateStringIntoDateObject(Context context,String s){
        SimpleDateFormat formatInput;
        Date date = null;
        // Server strings are read in the zone named by R.string.timeZoneDefault, not the device
        // zone.
        TimeZone tz = TimeZone.getTimeZone(context.getResources().getString(R.string.timeZoneDefault));
        
        try 
        {
        	formatInput =  new SimpleDateFormat(getFormat(s));
        	formatInput.setTimeZone(tz);
        	date = formatInput.parse(s);
        }
        catch (Exception exception) 
        {
                        exception.printStackTrace();
                        Log.e("Error",exception.toString());

        }
    	return date;

	}
	
	
	
	/**
	 * Get the number of days from now until the given date.
	 * @param   strDate the date in String format taken from the server
	 * @return  number of days between now and the date, 0 if it can not be parsed
	 */
	@SuppressLint("SimpleDateFormat")
	public long getDateDifferenceInDays(String strDate){
        SimpleDateFormat formatInput;
		Date date;

        
		// Returns 0 both for null or unparseable input and for a date less than a whole day away.
		// Days are counted in full 24-hour spans and truncated toward zero.
		if (strDate != null) {
			try {
				formatInput = new SimpleDateFormat(getFormat(strDate));
				TimeZone tz = TimeZone.getTimeZone(context.getString(R.string.timeZoneDefault));
				formatInput.setTimeZone(tz);
				date = formatInput.parse(strDate);
				Date currentDate = new Date();
				DateTime dt1 = new DateTime(currentDate);
				DateTime dt2 = new DateTime(date);
				return Days.daysBetween(dt1, dt2).getDays();
			} catch (Exception e) {
				e.printStackTrace();

			}
		}

		return 0;
	}
	
	/**
	 * Returns 1 whenever the end falls on the next calendar day, even when it is less than 24
	 * hours ahead. For example, 23:00 to 01:00 the next day gives 1.
	 */
	public long daysBetween(Date startDate, Date endDate) {
		DateTime dt1 = new DateTime(startDate);
		DateTime dt2 = new DateTime(endDate);
		Log.i("", Days.daysBetween(dt1, dt2).getDays() + " days, ");
		Log.i("", Hours.hoursBetween(dt1, dt2).getHours() % 24 + " hours, ");
		Log.i("", Minutes.minutesBetween(dt1, dt2).getMinutes() % 60
				+ " minutes, ");
		Log.i("", Seconds.secondsBetween(dt1, dt2).getSeconds() % 60
				+ " seconds.");

		long returnDays=Days.daysBetween(dt1, dt2).getDays();
		
		if(checkDayDifference(startDate, endDate)==1)
		{
		  returnDays=1;}
		else if(returnDays==0){
			if ((Hours.hoursBetween(dt1, dt2).getHours() % 24 < 0 || Minutes
					.minutesBetween(dt1, dt2).getMinutes() % 60 < 0)
					|| Seconds.secondsBetween(dt1, dt2).getSeconds() % 60 < 0) {
				returnDays = -1;
			}
		}
		return returnDays;
	}
	/**
	 * Get difference of hours between two dates.
	 * @param startDate
	 * @param endDate
	 * @return difference of hours between two dates.
	 */
	public long hoursBetween(Date startDate, Date endDate) {
		// Integer division truncates toward zero. For example, 90 minutes gives 1, and -90 minutes
		// gives -1.
		long diff = endDate.getTime() - startDate.getTime() ;
		
		long hours = (diff / 1000) / 60 / 60 ;
		
		return hours;
	}
	/**
	 * 
	 * @param startDate
	 * @param endDate
	 * @return this will give the difference bet date numeric figure
	 */
	public long checkDayDifference(Date startDate, Date endDate) {
		// Counts midnights crossed going forward. It stays 0 when the end is on the same day as
		// the start or before it.
		long days = 0 ;
		Calendar sDate = getDatePart(startDate);
        Calendar eDate = getDatePart(endDate);

        while (sDate.before(eDate)) {
            sDate.add(Calendar.DAY_OF_MONTH, 1);
            days++;
        }
		return days;
		
	}
	/**
	 * 
	 * @param date
	 * @return this will give the calendar object of the date Object provided 
	 */
	protected Calendar getDatePart(Date date){
        // Date parts are cut to midnight in the device zone, so before() compares whole days only.
        Calendar cal = Calendar.getInstance();       // get calendar instance
        cal.setTime(date);                           // set cal to date
        cal.set(Calendar.HOUR_OF_DAY, 0);            // set hour to midnight
        cal.set(Calendar.MINUTE, 0);                 // set minute in hour
        cal.set(Calendar.SECOND, 0);                 // set second in minute
        cal.set(Calendar.MILLISECOND, 0);            // set millisecond in second

        return cal;                                  // return the date part
	}
	
	
	/**
	 * <h1>Change date into expire date format</h1>
	 * <p>
	 * This Method change date into valid String format which used for display on screen
	 * according to the given output format and return this string.
	 * </p>
	 * @param   strDate the date in String format taken from the server
	 * @param   outputFormat the format used for display
	 * @return  valid String format for display on the screen
	 */
	@SuppressLint("SimpleDateFormat")
	public String setExpiryDateOnScreen(String strDate,String outputFormat){
        SimpleDateFormat formatInput;
        SimpleDateFormat formatdate;
        Date date;

		// First tries dateFormat1, then dateFormat2, both in the server zone, and writes the
		// result in the device zone. If both fail, the input string is returned as given.
		try {
			TimeZone tz = TimeZone.getTimeZone(context.getString(R.string.timeZoneDefault));
			formatInput = new SimpleDateFormat(context.getString(R.string.dateFormat1));
			formatInput.setTimeZone(tz);
			formatdate = new SimpleDateFormat(outputFormat);
			formatdate.setTimeZone(TimeZone.getDefault());

			try {
				date = formatInput.parse(strDate);
				strDate = formatdate.format(date);
			} catch (Exception exception) {
				try {
					formatInput = new SimpleDateFormat(context.getString(R.string.dateFormat2));
					formatInput.setTimeZone(tz);
					date = formatInput.parse(strDate);
					strDate = formatdate.format(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

        
		return strDate;

	}

	@SuppressLint("SimpleDateFormat")
	public String setStartDateOnScreen(String strDate,String outputFormat){
        SimpleDateFormat formatInput;
        SimpleDateFormat formatdate;
        Date date;

		// Same two-pattern fallback as setExpiryDateOnScreen.
		try {
			TimeZone tz = TimeZone.getTimeZone(context.getString(R.string.timeZoneDefault));
			formatInput = new SimpleDateFormat(context.getString(R.string.dateFormat1));
			formatInput.setTimeZone(tz);
			formatdate = new SimpleDateFormat(outputFormat);
			formatdate.setTimeZone(TimeZone.getDefault());
		try 
		{
			date = formatInput.parse(strDate);
			strDate = formatdate.format(date);
		}

		catch (Exception exception) {
			try {
				formatInput = new SimpleDateFormat(context.getString(R.string.dateFormat2));
				formatInput.setTimeZone(tz);
				date = formatInput.parse(strDate);
				strDate = formatdate.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strDate;
		
	}
	
	
	
	/**
	 * 
	 * @param startDate
	 * @return true if the date lies after the current time
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean isFutureDate(Context context , String startDate){
		
		boolean isFutureDate = false;
        TimeZone tz = TimeZone.getTimeZone(context.getString(R.string.timeZoneDefault));
 		// Only dateFormat2 is accepted. Past, equal and unparseable dates all give false.
 		String outputPattern = context.getString(R.string.dateFormat2);
 		SimpleDateFormat dateFormat = new SimpleDateFormat(outputPattern);
 		dateFormat.setTimeZone(tz);
 		
 		try {
			Date date = dateFormat.parse(startDate);
			Date currentDate = new Date();
		 			
			if (date.after(currentDate)) {
				isFutureDate = true;
				
			} else if (date.before(currentDate)) {
				isFutureDate = false;
				
			} else if (date.equals(currentDate)) {
				isFutureDate = false;
				
			}
			
		} catch (ParseException e) {
			e.printStackTrace();
			}
			
		return isFutureDate;
	}
	
	
	@SuppressLint("SimpleDateFormat")
	public DateDifference getExpiryDateDifference(Context context,String strToBeConverted) {

		SimpleDateFormat formatInput ;
		Date date;
		if (strToBeConverted != null) {
			try {
				formatInput = new SimpleDateFormat(getFormat(strToBeConverted));
				TimeZone tz = TimeZone.getTimeZone(context.getString(R.string.timeZoneDefault));
				formatInput.setTimeZone(tz);
				date = formatInput.parse(strToBeConverted);

				Date currentDate = new Date();
				long diffDays = daysBetween(currentDate, date);
				long diffHours = hoursBetween(currentDate, date);
				// The order of checks matters. 0 days is TODAY and negative is PASSED. From 1 to 6
				// days, fewer than 24 real hours is WITHIN_24HR, which happens when the date is on
				// the next calendar day. Otherwise 1 to 6 days is WITHIN_WEEK, and 7 or more is
				// FAR.
				if (diffDays == 0) {
					return DateDifference.TODAY;
				} else if (diffDays < 0) {
					return DateDifference.PASSED;
				} else if ((diffDays - 6) <= 0 && diffHours < 24) {
					return DateDifference.WITHIN_24HR;
				} else if ((diffDays - 6) <= 0) {
					return DateDifference.WITHIN_WEEK;
				} else {
					return DateDifference.FAR;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Null input or any exception while parsing ends here.
		return DateDifference.BLANCK;
	}
	
	
}
