/*
 * The two kinds of screen view a Screenview message can report: load and unload.
 */
package com.tl.uic.model;

public enum ScreenviewType {
    LOAD,
    UNLOAD
}
