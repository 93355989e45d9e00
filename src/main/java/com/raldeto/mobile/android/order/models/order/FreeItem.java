package com.raldeto.mobile.android.order.models.order;

public class FreeItem {
}
