package com.raldeto.mobile.android.order.models.membership;

public class MemberShip {
}
