package com.raldeto.mobile.android.order.models.tracking;

public class OrderTracking {
}
