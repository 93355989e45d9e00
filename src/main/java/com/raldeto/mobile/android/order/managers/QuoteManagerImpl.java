/*
 * Persists `Quote` records with their child `LineItem`, `Charge` and `Promotion` rows through
 * ORMLite runtime DAOs, and reads a quote back by its order id. `getInstance` keeps one static
 * instance. On every call it resolves an `OrderDatabaseHelper` for the given user and locale;
 * after the first call it swaps that helper into the existing instance and rebuilds the DAOs, so
 * the latest call decides which database is used. `saveQuote` writes the parent quote first and
 * then each child after linking it back to its parent, so child rows point at a stored quote.
 */
package com.raldeto.mobile.android.order.managers;

import android.util.Log;

import com.raldeto.mobile.android.application.HlApplication;
import com.raldeto.mobile.android.order.data.OrderDatabaseHelper;
import com.raldeto.mobile.android.order.models.quote.Charge;
import com.raldeto.mobile.android.order.models.quote.LineItem;
import com.raldeto.mobile.android.order.models.quote.Promotion;
import com.raldeto.mobile.android.order.models.quote.Quote;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

import org.springframework.util.Assert;

public class QuoteManagerImpl implements QuoteManager {


	private static final String TAG = QuoteManagerImpl.class.getName();
	
	/**
	 * Shared by all `getInstance` calls; it is created once and then re-pointed at each new
	 * helper.
	 */
	static QuoteManagerImpl manager;
	
	RuntimeExceptionDao<Quote, String> quoteDao;
	RuntimeExceptionDao<LineItem, String> lineItemDao;
	RuntimeExceptionDao<Charge, String> chargeDao;
	RuntimeExceptionDao<Promotion, String> promotionDao;
	
	OrderDatabaseHelper databaseHelper;
	HlApplication context;
	String userId;
	
	
	private QuoteManagerImpl(HlApplication context, OrderDatabaseHelper databaseHelper){
		this.context = context;
		this.databaseHelper = databaseHelper;
		initManager();
	}
	
	public static QuoteManagerImpl getInstance(HlApplication context, String userId, String locale){
		OrderDatabaseHelper databaseHelper = OrderDatabaseHelper.getHelper(context, userId, locale);
		if (manager == null){
			manager = new QuoteManagerImpl(context, databaseHelper);
			manager.setUserId(userId);
		}else{
			manager.setDatabaseHelper(databaseHelper);
			manager.setUserId(userId);
			// Needed after `setDatabaseHelper`: until this runs, the DAO fields still belong to
			// the previous helper.
			manager.initManager();
		}
		return manager;
	}


    private void initManager() {
        try {
			chargeDao = databaseHelper.getRuntimeDaoByType(Charge.class, String.class);
			lineItemDao = databaseHelper.getRuntimeDaoByType(LineItem.class, String.class);
			promotionDao = databaseHelper.getRuntimeDaoByType(Promotion.class, String.class);
			quoteDao = databaseHelper.getRuntimeDaoByType(Quote.class, String.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	public void setDatabaseHelper(OrderDatabaseHelper databaseHelper) {
		this.databaseHelper = databaseHelper;
	}
	
	public void setUserId(String userId){
		this.userId = userId;
	}

    /**
     * Save the Quote with its line items, charges and promotions.
     * @param quote the quote to save
     */
    @Override
	public void saveQuote(Quote quote) {
		// Both the quote and its order must be non-null; Spring's Assert throws
		// `IllegalArgumentException` otherwise, before any row is written.
		Assert.notNull(quote);
		Assert.notNull(quote.getOrder());
		
		quoteDao.createOrUpdate(quote);
		
		if(quote.getLineItems() != null){
			// Each line item is linked to the quote before its own write, and its charges are
			// linked to that line item only after the item is stored.
			for(LineItem lineItem: quote.getLineItems()){
				lineItem.setQuote(quote);
				lineItemDao.createOrUpdate(lineItem);
				if(lineItem.getChargeList() != null){
					for(Charge charge: lineItem.getChargeList()){
						charge.setLineItem(lineItem);
						chargeDao.createOrUpdate(charge);
					}
				}
			}
		}
		
		// Quote-level charges go into the same charge table as line-item charges but are linked to
		// the quote instead of to a line item.
		if(quote.getCharges() != null){
			for(Charge charge: quote.getCharges()){
				charge.setQuote(quote);
				chargeDao.createOrUpdate(charge);
			}
		}
		
		if(quote.getPromotions() != null){
			for(Promotion promotion: quote.getPromotions()){
				promotion.setQuote(quote);
				promotionDao.createOrUpdate(promotion);
			}
		}
	}
	
	@Override
	public Quote getQuote(String orderId){
		Quote quote = getQuoteById(orderId);
		
		if(quote == null){
			quote = null;
		} 
		
		return quote;
	}
	
	/**
	 * The argument is matched against the order_id column, so callers pass an order id. The first
	 * match is returned, or null when nothing matches or the query throws.
	 */
	private Quote getQuoteById(String quoteId){
		Quote quote = null;
		QueryBuilder<Quote, String> queryBuilder = quoteDao.queryBuilder();
		
		try {
			queryBuilder.where().eq("order_id", quoteId);
			quote = quoteDao.queryForFirst(queryBuilder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e(TAG, "Error getting Quote");
		}
		
		return quote;
	}
	

}
