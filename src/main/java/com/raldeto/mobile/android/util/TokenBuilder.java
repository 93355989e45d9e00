/*
 * Builds a random token in a GUID-like 8-4-4-4-12 hex layout from four eight-digit chunks drawn
 * from one SecureRandom.
 */
package com.raldeto.mobile.android.util;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Util class for building a fake random token in a GUID-like layout.
 */
public class TokenBuilder
{

	public static final String generateFakeToken()
	{
		Random random = new SecureRandom();
		String tokenStart = randomEightHex(random);

		String secondHex = randomEightHex(random);
		tokenStart += "-" + secondHex.substring(0, 4) + "-" + secondHex.substring(4, 8) + "-";

		String thirdHex = randomEightHex(random);
		tokenStart += ((thirdHex.substring(0, 4)) + "-" + (thirdHex.substring(4, 8)));

		String lastHex = randomEightHex(random);
		tokenStart += lastHex;
		return tokenStart;
	}

	private static final String randomEightHex(final Random random)
	{
		// The product runs from 0x1000000000 up to 0x2000000000, which is ten hex digits in every
		// case, so substring(0, 8) keeps the leading eight.
		long full = (long) ((1.0 + random.nextDouble()) * 0x1000000000l);
		String val = Long.toHexString(full).substring(0, 8);
		int cc = 1;
		while (val.length() != 8)
		{
			val += (cc++) + "";
		}

		return val;
	}
}
