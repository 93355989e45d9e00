/*
 * Argument guards: notNull rejects only null, while hasLength rejects null and the zero-length
 * string but accepts whitespace such as a single space.
 */
package com.raldeto.mobile.hlresource.util;

/**
 * Argument checks of the resource library; a failed check throws IllegalArgumentException with the given message.
 */
public final class ResourceAssert {
	private ResourceAssert() {
	}

	public static void notNull(Object object, String message) {
		if (object == null) {
			throw new IllegalArgumentException(message);
		}
	}

	public static void hasLength(String text, String message) {
		if (text == null || text.length() == 0) {
			throw new IllegalArgumentException(message);
		}
	}
}
