/*
 * Data-free marker that, unlike most events here, is not an ApplicationEvent.
 */
package com.raldeto.mobile.android.order.events;

public class CatalogUpdateProgressEvent {

}
