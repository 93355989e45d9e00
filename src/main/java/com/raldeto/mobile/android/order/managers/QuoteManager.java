package com.raldeto.mobile.android.order.managers;

import com.raldeto.mobile.android.order.models.quote.Quote;

/**
 * This interface is here just to identify the quote manager.
 * The 'implementation' of the manager is in the {@link QuoteManagerImpl}
 */
public interface QuoteManager {

    /**
     * Stores a quote for an order.
     */
    void saveQuote(Quote quote);
    /**
     * Looks up the quote by the id of the order it belongs to, not by the quote's own id.
     */
    Quote getQuote(String orderId);

}
