package com.raldeto.mobile.android.util;

import java.util.Locale;

import org.springframework.util.Assert;

/**
 * Utility for String operations within the application.
 */
public class StringUtil
{
	/**
	 * Returns true if the string is not null and has length > 0;
	 * 
	 * @param txt
	 *          (String containing the text to be tested
	 * @return (boolean) true if text is neither null nor empty.
	 */
	public static boolean hasLenght(final String txt)
	{
		return (null != txt && !txt.isEmpty());
	}

	/**
	 * Returns true if the value is not null and its string form has length > 0;
	 * 
	 * @param value
	 *          (Number to be tested
	 * @return (boolean) true if value is neither null nor empty.
	 */
	public static boolean hasLenght(final Number value)
	{
		return (null != value && !value.toString().isEmpty());
	}

	/**
	 * Returns true if the string parameters are non-null and parsable into
	 * numbers.
	 * 
	 * @param values
	 *          (Strings containing the text to be tested)
	 * @return (boolean) true if all values are numeric.
	 */
	public static boolean isNumeric(final String... values)
	{
		boolean isNumeric = true;
		if (values != null && values.length > 0)
		{
			for (int cc = 0; cc < values.length; cc++)
			{
				try
				{
					Double.parseDouble(values[cc]);
					// Any failure, including null entries, makes the whole result false; remaining
					// values are still checked.
					isNumeric &= true;
				}
				catch (Exception e)
				{
					isNumeric &= false;
				}
			}
		}
		else
		{
			// Null or no arguments count as not numeric.
			isNumeric = false;
		}

		return isNumeric;
	}

	/**
	 * Generates a locale code such as "en-US" from the given locale.
	 * 
	 * @param locale
	 * @return the locale code
	 */
	public static final String getLocaleCode(final Locale locale)
	{
		Assert.notNull(locale, "Cant generate locale code from null locale");
		return locale.getLanguage() + "-" + locale.getCountry();
	}

	public static boolean isNullGuid(String orderId)
	{
		// Null, empty or the all-zero GUID string all count as a null id.
		return !hasLenght(orderId)||orderId.equals("00000000-0000-0000-0000-000000000000");
	}
}
