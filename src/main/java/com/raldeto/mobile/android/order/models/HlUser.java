package com.raldeto.mobile.android.order.models;

public class HlUser extends com.raldeto.mobile.android.models.User {
}
