/*
 * Immutable set of four animation resource ids for a fragment transaction, taken in the order
 * enter, exit, popEnter, popExit, which callers must match.
 */
package com.raldeto.mobile.android.order.activities;

/**
 * Enter, exit, pop-enter and pop-exit animation resources for a fragment transaction.
 */
public class CustomAnimation {

	private final int enter;
	private final int exit;
	private final int popEnter;
	private final int popExit;

	public CustomAnimation(int enter, int exit, int popEnter, int popExit) {
		this.enter = enter;
		this.exit = exit;
		this.popEnter = popEnter;
		this.popExit = popExit;
	}

	public int getEnter() {
		return enter;
	}

	public int getExit() {
		return exit;
	}

	public int getPopEnter() {
		return popEnter;
	}

	public int getPopExit() {
		return popExit;
	}
}
