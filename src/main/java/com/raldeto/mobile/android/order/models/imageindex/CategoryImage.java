package com.raldeto.mobile.android.order.models.imageindex;

public class CategoryImage {
}
