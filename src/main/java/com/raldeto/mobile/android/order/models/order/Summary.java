package com.raldeto.mobile.android.order.models.order;

import java.util.List;

/**
 * Orders grouped into four lists; any list that was never set is null, not empty, so callers check
 * before iterating.
 */
public class Summary {
	List<Order> completed;
	List<Order> failed;
	List<Order> open;
	List<Order> pending;

	/**
	 * @return the open
	 */
	public List<Order> getOpen() {
		return open;
	}

	/**
	 * @param open
	 *            the open to set
	 */
	public void setOpen(final List<Order> open) {
		this.open = open;
	}

	/**
	 * @return the pending
	 */
	public List<Order> getPending() {
		return pending;
	}

	/**
	 * @param pending
	 *            the pending to set
	 */
	public void setPending(final List<Order> pending) {
		this.pending = pending;
	}

	/**
	 * @return the failed
	 */
	public List<Order> getFailed() {
		return failed;
	}

	/**
	 * @param failed
	 *            the failed to set
	 */
	public void setFailed(final List<Order> failed) {
		this.failed = failed;
	}

	/**
	 * @return the completed
	 */
	public List<Order> getCompleted() {
		return completed;
	}

	/**
	 * @param completed
	 *            the completed to set
	 */
	public void setCompleted(final List<Order> completed) {
		this.completed = completed;
	}
}
