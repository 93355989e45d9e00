/*
 * Lists the user's bound quick-pay bank cards and opens the quick-pay detail screen, either for
 * one chosen card or, from the toolbar, with the full bank list to add a new card. Each
 * onCreateView shows a wait view and posts a card list request. The success event stores the bank
 * list, phone number and member ID, then fills the list with only the banks that have a bound
 * card. The failure event shows the error. The stored order, phone number and ID travel with the
 * banks in every detail intent.
 */
package com.raldeto.mobile.android.order.fragments.cart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.ToolBarContent;
import com.raldeto.mobile.android.order.adapters.B23BindedCardAdapter;
import com.raldeto.mobile.android.order.events.QuickPayBindCardListRequestEvent;
import com.raldeto.mobile.android.order.events.QuickPayBindCardListRequestFailedEvent;
import com.raldeto.mobile.android.order.events.QuickPayBindCardListRequestSuccessEvent;
import com.raldeto.mobile.android.order.fragments.HlAbstractProtectedFragment;
import com.raldeto.mobile.android.order.fragments.intents.FragmentIntent;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.models.quickpay.BankInfo;

import java.util.ArrayList;
import java.util.List;

public class B23QuickPayListFragment extends HlAbstractProtectedFragment implements AdapterView.OnItemClickListener{
	/**
	 * Extra keys shared with the detail screen for the bank list, the phone number and the member
	 * ID.
	 */
	public static final String BINDED_OR_UNBINED = "BANKS";
	public static final String PHONE_FOR_PIN = "PHONE_FOR_PIN";
	public static final String MEMBER_CNID = "MEMBER_CNID";
	private View view;
	B23BindedCardAdapter adapter;
    /**
     * cardList holds every bank returned, while bindedCardList holds only those with a bound card.
     * bindedCardList backs the adapter, so list positions index into it.
     */
    List<BankInfo> cardList = new ArrayList<BankInfo>();
    List<BankInfo> bindedCardList = new ArrayList<BankInfo>();
	ListView bindedCardListView;
	Order order;
	TextView listViewHeader;
	String phoneNumber;
	String cNID;
	
	@Override
	public AbstractAppFragment getFragment() {
		return this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = super.onCreateView(inflater, container, savedInstanceState);
		setHasOptionsMenu(true);

		if (view == null) {
			view = inflater.inflate(R.layout.b23_quick_pay_list_fragment, container, false);
			bindedCardListView = (ListView) view.findViewById(R.id.listViewBindedCards);
		} else if (view.getParent() != null) {

			((ViewGroup) view.getParent()).removeView(view);
		}
		// The order is read from the intent only while none is stored, so it survives view
		// recreation.
		if (order == null) {
			order = (Order) getFragmentIntent().get("ORDER");
		}
		listViewHeader = (TextView) view.findViewById(R.id.listViewHeader);

		// The request is posted on every view creation, so returning to this screen reloads the
		// cards.
		showWaitView(false);
		// Call Event
		getEventBus().post(new QuickPayBindCardListRequestEvent());

		return view;
	}
	@Override
	public ToolBarContent onInitToolBarInfo() {
		return new ToolBarContent(0, getString(R.string.B23_InfoTitle), getString(R.string.B23_add_new_card), R.drawable.icon_next);
	}
	@Override
	public void onClickToolBarButton(int id) {
      
		// goto new card window
		gotoQuickPayDetail(cardList);
	}

	
	public void onEventMainThread(QuickPayBindCardListRequestFailedEvent event) {
		hideWaitView();

		getApplicationActivity().showErrorResponse(event.getError());
	}
	
	public void onEventMainThread(QuickPayBindCardListRequestSuccessEvent event) {
		hideWaitView();

		// When validation errors are present they are shown and the list stays unchanged. A null
		// or empty bank list leaves the list view as it was, with no adapter or click listener
		// set.
		if ((event.getValidationErrors() != null) && (event.getValidationErrors().size() > 0)) {

			getApplicationActivity().showValidationErrors(event.getValidationErrors());
		} else {
			this.cardList = event.getBankList();
			this.phoneNumber = event.getPhoneNumber();
			this.cNID = event.getcNID();
			if(cardList != null && cardList.size()>0){
				bindedCardListView.setVisibility(View.VISIBLE);
				bindedCardList  = getRealBindedCards(cardList);
				adapter =  new B23BindedCardAdapter(getActivity(), bindedCardList);
				bindedCardListView.setAdapter(adapter);
				bindedCardListView.setOnItemClickListener(this);
			}
			
		}
	}
	
	/**
	 * Keeps, in order, the banks whose bound card is non-null. For example, banks A (bound), B
	 * (none) and C (bound) give [A, C]. Null or empty input gives an empty list.
	 */
	private List<BankInfo> getRealBindedCards(List<BankInfo> bankList){
    	List<BankInfo> bList = new ArrayList<BankInfo>();
		if(bankList != null && bankList.size()>0){
    		for(int i=0; i<bankList.size(); i++){
    			if(bankList.get(i).getBindedCard() != null){
    				bList.add(bankList.get(i));
    			}
    		}
    	}
		return bList;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The position indexes bindedCardList because the adapter was built from it. The detail
		// screen receives a one-element list.
		BankInfo binfo = bindedCardList.get(position);
		List<BankInfo> bList = new ArrayList<BankInfo>();
		bList.add(binfo);
		gotoQuickPayDetail(bList);
	}
	
	/**
	 * Besides the banks, the detail screen gets the order under ORDER and the phone number and
	 * member ID under the shared keys.
	 */
	private void gotoQuickPayDetail(List<BankInfo> banks){
		FragmentIntent<B24QuickPayDetailFragment> intentByQuickPayDetail = new FragmentIntent<B24QuickPayDetailFragment>(B24QuickPayDetailFragment.class);
		intentByQuickPayDetail.putExtra("ORDER", order);
		intentByQuickPayDetail.putExtra(BINDED_OR_UNBINED, banks);
		intentByQuickPayDetail.putExtra(PHONE_FOR_PIN, phoneNumber);
		intentByQuickPayDetail.putExtra(MEMBER_CNID,cNID);
		getNavigationActivity().startFragment(intentByQuickPayDetail);
	}
}
