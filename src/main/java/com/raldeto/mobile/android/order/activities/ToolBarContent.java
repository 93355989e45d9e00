/*
 * Holds what a toolbar displays: a title, right-side text, left and right icon resource ids, a
 * second right icon and a drawable id. The shorter constructors set any id they don't take to 0,
 * and every field can be changed later through its setter.
 */
package com.raldeto.mobile.android.order.activities;

public class ToolBarContent {
	/**
	 * Fields are package-private, so classes in this package can read them without the getters.
	 */
	String title;
	String rightText;
	int rightIconId;
	int leftIconId;
	int rightIconId2;
	int drawableId;

	/**
	 * iconId is stored as rightIconId and leftResId as leftIconId; rightIconId2 and drawableId
	 * start at 0.
	 */
	public ToolBarContent(int leftResId, String title, String rightText,
			int iconId) {
		this.title = title;
		this.rightText = rightText;
		this.rightIconId = iconId;
		this.leftIconId = leftResId;
		this.rightIconId2 = 0;
		this.drawableId = 0;

	}

	public ToolBarContent(int leftResId, String title, String rightText,
			int iconId, int rightIconId2) {
		this.title = title;
		this.rightText = rightText;
		this.rightIconId = iconId;
		this.leftIconId = leftResId;
		this.rightIconId2 = rightIconId2;
		this.drawableId = 0;

	}

	public ToolBarContent(int leftResId, String title, String rightText,
			int iconId, int rightIconId2, int drawableId) {
		this.title = title;
		this.rightText = rightText;
		this.rightIconId = iconId;
		this.leftIconId = leftResId;
		this.rightIconId2 = rightIconId2;
		this.drawableId = drawableId;

	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRightText() {
		return rightText;
	}

	public void setRightText(String rightText) {
		this.rightText = rightText;
	}

	public int getRightIconId() {
		return rightIconId;
	}

	public void setRightIconId(int iconId) {
		this.rightIconId = iconId;
	}

	public int getLeftIconId() {
		return leftIconId;
	}

	public void setLeftIconId(int iconId) {
		this.leftIconId = iconId;
	}

	public int getRightIconId2() {
		return rightIconId2;
	}

	public void setRightIconId2(int rightIconId2) {
		this.rightIconId2 = rightIconId2;
	}

	public int getDrawableId() {
		return drawableId;
	}

	public void setDrawableId(int drawableId) {
		this.drawableId = drawableId;
	}

}
