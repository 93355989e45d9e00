/*
 * Binds the tracking answer for one order from JSON and persists it with ORMLite, along with its
 * parcel entries. The express info collection is an eager foreign collection, so loading a
 * tracking row also loads every ExpressInfo row that points back at it.
 */
package com.raldeto.mobile.android.order.models.tracking;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;
import java.util.UUID;

/**
 * Tracking of one order: {"id","orderId","expressInfo":[ExpressInfo]}, one entry per parcel.
 * Stored in "order_tracking"; the express infos point back at it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = "order_tracking")
public class OrderTracking {

	public static final String ID = "id";
	public static final String ORDER_ID = "order_id";

	@DatabaseField(id = true, columnName = ID)
	private String id;

	@DatabaseField(columnName = ORDER_ID)
	private String orderId;

	@ForeignCollectionField(eager = true)
	private Collection<ExpressInfo> expressInfo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Keys the tracking by its order id, or by a random id when the answer has no order id.
	 */
	public void generateId() {
		// The id is the primary key and must be set before the row is saved. Keying by orderId
		// makes a later answer for the same order reuse one key: order "X1" always gets id "X1". A
		// random id keeps an answer with no order id from clashing with others.
		this.id = orderId != null ? orderId : UUID.randomUUID().toString();
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public Collection<ExpressInfo> getExpressInfo() {
		return expressInfo;
	}

	public void setExpressInfo(Collection<ExpressInfo> expressInfo) {
		this.expressInfo = expressInfo;
	}
}
