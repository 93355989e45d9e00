/*
 * Declares an empty interface with no methods, so implementing it adds no behavior.
 */
package com.raldeto.mobile.android.data.helpers;

public interface DBHelper {
}
