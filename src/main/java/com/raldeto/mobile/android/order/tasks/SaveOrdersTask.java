/*
 * Gives each order a cloud id and a status, then saves it through the application's order manager.
 * An order without a usable cloud id takes the id of the stored order with the same order number,
 * or a new random UUID if there is none. An order without a status is marked PENDING before
 * saving.
 */
package com.raldeto.mobile.android.order.tasks;

import android.os.AsyncTask;

import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.managers.OrderManager;
import com.raldeto.mobile.android.order.models.order.Order;

import java.util.List;
import java.util.UUID;

public class SaveOrdersTask extends AsyncTask<List<Order>, Void, Void> {

	HlMainApplication context;

	public SaveOrdersTask(HlMainApplication context) {
		this.context = context;
	}

	@Override
	protected Void doInBackground(List<Order>... params) {

		return null;

	}

	private synchronized void saveOrdersToDB(final List<Order> orders) {

		OrderManager manager = context.getOrderManager();
		
		if (orders != null) {

			for (Order o : orders) {

				// A null id, an empty id and the literal compared here all count as having no id.
				if (o.getCloudId() == null || o.getCloudId().length() == 0
						|| o.getCloudId().equals("00000000-0000-0000-0000-000000000000")) {

					Order orderInDb = manager
							.getByOrderNumber(o.getOrderNumber());

					// Taking the stored id means the same order number keeps one cloud id across
					// saves.
					if (orderInDb != null) {
						o.setCloudId(orderInDb.getCloudId());
					} else {
						o.setCloudId(UUID.randomUUID().toString());
					}
				}
				
				if (o != null && o.getStatus() == null){
					o.setStatus(Order.OrderStatus.PENDING.toString());
				}
				
				manager.save(o);

			}

		}

	}

}
