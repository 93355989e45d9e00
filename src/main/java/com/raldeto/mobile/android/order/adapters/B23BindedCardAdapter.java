/*
 * Lists bound bank cards, one text line per card. Each line joins the bank name, a card type label
 * picked from string resources, and the card number from its seventh character onward. Rows are
 * recycled through a ViewHolder kept in the row tag.
 */
package com.raldeto.mobile.android.order.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.models.quickpay.BankInfo;

import java.util.List;

/**
 * Adapter class for listing bound bank cards.
 *
 */
public class B23BindedCardAdapter extends ArrayAdapter<BankInfo> {
    public final static String TAG = B23BindedCardAdapter.class.getName();
    private List<BankInfo> cardList;
    private Activity context;

    /**
     * Constructor of B23BindedCardAdapter, extending ArrayAdapter.
     *
     * @param context    context
     * @param cardList   cardList to hold list of bound cards.
     */
    public B23BindedCardAdapter(final Activity context, final List<BankInfo> cardList) {
        super(context, R.layout.simple_list_item_with_next, cardList);
        this.context = context;
        this.cardList = cardList;
    }

    public View getView(final int position, final View convertView, final ViewGroup parent) {
        Log.d(TAG, "position=" + position);
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.simple_list_item_with_next, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.cardInfo = (TextView) rowView.findViewById(R.id.nameText);
            rowView.setTag(viewHolder);
        }
        ViewHolder holder = (ViewHolder) rowView.getTag();
        Log.d(TAG, "bankName=" + cardList.get(position).getBankName());
        // The card number is cut at index 6, so it must have at least 6 characters; for example
        // "ABCDEF1234" with type "QC" gives "Bank (credit label)     ..1234".
        holder.cardInfo.setText(cardList.get(position).getBankName() + " (" + getCardTypeName(cardList.get(position).getCardType()) + ")     .." + cardList.get(position).getBindedCard().getCardNumber().substring(6));

        return rowView;
    }
    /**
     * "QC", in any letter case, maps to the credit card string; every other value, including an
     * empty one, maps to the debit card string, and a null cardType throws.
     */
    private String getCardTypeName(String cardType){
        if(cardType.equalsIgnoreCase("QC")){
            return context.getString(R.string.B10_CreditCard);
        } else{
            return context.getString(R.string.B24_debit_card);
        }
    }

    public static class ViewHolder {
        public TextView cardInfo;

    }
}
