package com.raldeto.mobile.android.order.models.quote;

public class Apf {
}
