package com.raldeto.mobile.android.order.models.quickpay;

public class BankInfo {
}
