/*
 * Two row-style values, plain and grouped, with no behaviour of their own.
 */
package com.tl.uic.model;

public enum TableRowStyleType {
    PLAIN,
    GROUPED
}
