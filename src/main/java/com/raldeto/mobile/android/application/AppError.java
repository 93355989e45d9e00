/*
 * Declares an empty class with no fields or methods.
 */
package com.raldeto.mobile.android.application;

public class AppError {
}
