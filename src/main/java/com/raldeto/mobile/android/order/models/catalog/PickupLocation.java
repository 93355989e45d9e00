package com.raldeto.mobile.android.order.models.catalog;

public class PickupLocation {
}
