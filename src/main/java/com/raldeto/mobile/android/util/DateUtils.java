package com.raldeto.mobile.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helper utility for date operation used throughout app.
 */
public class DateUtils
{

	/**
	 * Unlike the extractor's ISO8601_FORMAT, this pattern expects a numeric zone suffix such as
	 * +0000.
	 */
	public static final String	ISO8601_FORMAT			= "yyyy-MM-dd'T'HH:mm:ssZ";
	public static final String	NET_DATE_FORMAT			= "yyyy-MM-dd HH:mm:ss Z";
	/**
	 * These shared SimpleDateFormat instances are not thread-safe; concurrent use from several
	 * threads can corrupt results.
	 */
	public static final SimpleDateFormat	shortDateFormat					= new SimpleDateFormat("MM/dd/yyyy");

	/**
	 * Uses the US locale, so day and month names are fixed English as HTTP dates require.
	 */
	public static final SimpleDateFormat	sHttpDateParser					= new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
																																									
	public static final SimpleDateFormat	simpleDateParser				= new SimpleDateFormat("dd MMM yyyy");														

	public static final SimpleDateFormat monthYearDateParser			= new SimpleDateFormat("MMM yyyy");
	public static final SimpleDateFormat	NETDATE_CONVERSION	= new SimpleDateFormat(NET_DATE_FORMAT);	
	public static final SimpleDateFormat	ISO8601_CONVERSION	= new SimpleDateFormat(ISO8601_FORMAT);

	/**
	 * Converts the given HTTP date string to a java.util.Date object.
	 * 
	 * @param httpDate The date in HTTP format
	 * @return The date object, <code>null</code> if the date could not be
	 *         parsed.
	 */
	public static Date parseHttpDate(String httpDate)
	{
		// Returns null on parse failure; a null input throws NullPointerException instead.
		Date dt = null;
		try
		{
			dt = sHttpDateParser.parse(httpDate);
		}
		catch (ParseException e)
		{
		}
		return dt;
	}

	/**
	 * Converts the date object to an HTTP date string.
	 * 
	 * @param date The date object
	 * @return String The date in HTTP format
	 */
	public static String formatHttpDate(Date date)
	{
		assert date != null : "Cannot parse null date into HTTP date string";
		return sHttpDateParser.format(date);
	}

	/**
	 * Converts the date object to simple date string.
	 * 
	 * @param date The date object
	 * @return String The date in Simple format
	 */
	public static String formatSimpleDate(Date date)
	{
		assert date != null : "Cannot parse null date into Simple date string";
		return simpleDateParser.format(date);
	}
	
	/**
	 * Converts the date object to short date string.
	 * 
	 * @param date The date object
	 * @return String The date in Short format
	 */
	public static String formatShortDate(Date date)
	{
		assert date != null : "Cannot parse null date into Short date String";
		return shortDateFormat.format(date);
	}
	
	/**
	 * Converts the date object to short date string with given pattern.
	 * 
	 * @param date The date object
	 * @return String The date in Short format with given pattern
	 */
	public static String formatShortDate(Date date, String shortDateFormatPattern)
	{
		assert date != null : "Cannot parse null date into Short date String";
		assert shortDateFormatPattern != null : "Cannot parse null date into Short date String";
		// An invalid pattern throws IllegalArgumentException, caught here to fall back to
		// MM/dd/yyyy.
		try {
			SimpleDateFormat shortDate = new SimpleDateFormat(shortDateFormatPattern);
			return shortDate.format(date);
		}
		catch (Exception e) {
			return formatShortDate(date);
		}
	}
	
	/**
	 * Converts the month and year to month year string.
	 * @param month The month
	 * @param year The year
	 * @return String The date in Month Year format
	 */
	public static String formatMonthYearDate(int month, int year)
	{
		// Month is 1-based here: month 3, year 2014 gives "Mar 2014". Day stays today's, so on the
		// 31st a 30-day month rolls over to the next month.
		Date d=new Date();
		d.setMonth(month-1);
		d.setYear(year-1900);
		return monthYearDateParser.format(d);
	}

	public static final Date parseDate(String dateStr, SimpleDateFormat format)
	{
		Date date = null;
		if (dateStr != null)
		{
			try
			{
				date = format.parse(dateStr);
			}
			catch (ParseException pe)
			{
				// do nothing, return null
			}
		}

		return date;
	}

	public static final Date parseUTCDate(String dateStr)
	{
		Date date = null;
		// Null or empty input returns null without parsing.
		if (StringUtil.hasLenght(dateStr))
		{
			date = parseDate(dateStr, NETDATE_CONVERSION);
		}
		return date;
	}

	public static final Date parseISODate(String dateStr)
	{
		return parseDate(dateStr, ISO8601_CONVERSION);
	}

	public static final String formatUTCDate(Date d)
	{
		return d != null ? NETDATE_CONVERSION.format(d) : "";
	}

	public static final String formatISODate(Date d)
	{
		// Throws NullPointerException for null, unlike formatUTCDate which returns "".
		return ISO8601_CONVERSION.format(d);
	}

	public static Date convertToDate(String dateStr, String dateIn)
	{
		Date date = null;
		try
		{

			// An invalid pattern throws IllegalArgumentException, which is not caught here.
			SimpleDateFormat stringToDate = new SimpleDateFormat(dateIn);
			date = stringToDate.parse(dateStr);
		}
		catch (ParseException e)
		{
		}
		return date;
	}

}
