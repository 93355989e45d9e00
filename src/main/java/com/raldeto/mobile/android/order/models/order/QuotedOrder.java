/*
 * Pairs an Order with its DualOrderMonth so both travel as one value; the constructor stores them
 * as given, and either may be null.
 */
package com.raldeto.mobile.android.order.models.order;

public class QuotedOrder {
    Order order;
    DualOrderMonth dualOrderMonth;

    public QuotedOrder(Order order, DualOrderMonth dualOrderMonth) {
        this.order = order;
        this.dualOrderMonth = dualOrderMonth;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public DualOrderMonth getDualOrderMonth() {
        return dualOrderMonth;
    }

    public void setDualOrderMonth(DualOrderMonth dualOrderMonth) {
        this.dualOrderMonth = dualOrderMonth;
    }
}
