/*
 * Shows donations made on behalf of other people as rows, each with a name placed into a string
 * resource and an amount to two decimals. Rows are reused through a DonationViewHolder kept in the
 * view's tag. In edit mode, each row's delete icon and row area report their position to the
 * OnItemClickListener; outside edit mode the icon is hidden and the row takes no clicks.
 */
package com.raldeto.mobile.android.order.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.models.Address;
import com.raldeto.mobile.android.order.models.order.Donation;

import java.util.Collections;
import java.util.List;

public class DonationOnBehalfAdapter extends ArrayAdapter<Donation> {


    /**
     * onItemClick fires for a tap on the row area and onItemEditDelete for a tap on the delete
     * icon, both with the row's position.
     */
    public interface OnItemClickListener
    {

        void onItemClick(View view, int pos);
        void onItemEditDelete(View view, int pos);

    }

    private OnItemClickListener mOnItemClickListener;
    private List<Donation> donationList = Collections.emptyList();
    private Address selectedAddress;
    private boolean editMode = true;
    private Context context;

    /**
     * The context is cast to Activity in getView to get its inflater, so it must be an Activity.
     * The same list goes to the superclass and is read directly in getView.
     */
    public DonationOnBehalfAdapter(Context context, boolean editMode, List<Donation> donationItems,  OnItemClickListener listener){
        super(context,R.layout.b01_cart_hff_on_behalf_item,donationItems);
        this.editMode = editMode;
        this.donationList = donationItems;
        this.mOnItemClickListener = listener;
        this.context = context;

    }

  @Override
  public View getView(final int position, View convertView, final ViewGroup parent){

      View itemView = convertView;
      DonationViewHolder donationViewHolder = null;


      // A new row builds its holder once; later binds read the holder back from the tag.
      if(itemView == null) {
          itemView = ((Activity)context).getLayoutInflater().inflate(R.layout.b01_cart_hff_on_behalf_item, null);
          DonationViewHolder viewHolder = new DonationViewHolder(itemView);
          itemView.setTag(viewHolder);
      }

      donationViewHolder = (DonationViewHolder)itemView.getTag();

      Donation donation = donationList.get(position);
      donationViewHolder.nameText.setText(String.format(context.getString(R.string.B01_DonationOnBehalfOf), donation.getName()));
      // "%.2f" rounds to two decimals in the default locale, so for example 12.5 shows as "12.50".
      donationViewHolder.valueText.setText(String.format("%.2f", donation.getAmount()));


      // Listeners are attached only in edit mode and cleared otherwise, so a row recycled after
      // edit mode is switched off keeps no old listeners.
      if(editMode) {

          // New listeners are created on every bind, so each one captures the position of the item
          // now in this row rather than the item it showed before it was reused.
          donationViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  mOnItemClickListener.onItemEditDelete(v, position);
              }
          });

          donationViewHolder.donationLayout.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  mOnItemClickListener.onItemClick(v, position);
              }
          });

          donationViewHolder.deleteButton.setVisibility(View.VISIBLE);

      }else{
          donationViewHolder.deleteButton.setOnClickListener(null);
          donationViewHolder.donationLayout.setOnClickListener(null);
          donationViewHolder.deleteButton.setVisibility(View.GONE);
      }

      return itemView;
  }

    /**
     * The new mode applies only when rows are next bound; this method does not refresh the list
     * itself.
     */
    public void setEditMode(boolean editMode){
        this.editMode = editMode;
    }

  public class DonationViewHolder {

      protected ImageView deleteButton;
      protected TextView valueText;
      protected TextView nameText;
      protected LinearLayout donationLayout;

      /**
       * Looks up the row's views by id once, when the row is inflated.
       */
      public DonationViewHolder(View v){
          deleteButton = (ImageView)v.findViewById(R.id.b01prodMinusButton);
          nameText = (TextView)v.findViewById(R.id.on_behalf_name);
          valueText = (TextView)v.findViewById(R.id.value_text);
          donationLayout = (LinearLayout)v.findViewById(R.id.donation_layout);


      }


  }


}
