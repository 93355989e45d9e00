/*
 * Event carrying the outcome of a mobile PIN request: a list of validation errors alongside an
 * order. Both references are stored as given, and nothing here requires one to be empty when the
 * other is set.
 */
package com.raldeto.mobile.android.order.events;

import com.raldeto.mobile.android.events.ApplicationEvent;
import com.raldeto.mobile.android.models.ValidationError;
import com.raldeto.mobile.android.order.models.order.Order;

import java.util.List;

public class QuickPayMobilePinRequestSuccessEvent implements ApplicationEvent {
    private final List<ValidationError> validationErrors;
    private final Order order;

    public QuickPayMobilePinRequestSuccessEvent(List<ValidationError> validationErrors, Order order) {
        this.validationErrors = validationErrors;
        this.order = order;
    }

    public List<ValidationError> getValidationErrors() {
        return validationErrors;
    }

    public Order getOrder() {
        return order;
    }
}
