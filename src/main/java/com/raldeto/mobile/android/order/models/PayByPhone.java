package com.raldeto.mobile.android.order.models;

public class PayByPhone {
}
