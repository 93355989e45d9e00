/*
 * Shows a list of addresses in a RecyclerView, one row per address with its nickname, a short line
 * and a county/state/postal line. A tap on a row calls onItemClick, and a tap on the left icon
 * calls onItemEditDelete. Each callback gets the position from the last bind. The right check mark
 * appears only on the row whose cloud id matches selectedAddress. editMode is read once per
 * holder, when the holder is created, and it decides whether the left icon takes up space at all.
 */
package com.raldeto.mobile.android.order.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.models.Address;

import java.util.Collections;
import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {

    /**
     * Backing list, read by index in onBindViewHolder and sized in getItemCount.
     */
    private List<Address> mAddressList;
    /**
     * Compared by cloud id to choose which row shows the check mark; null means no row shows it.
     */
    private Address selectedAddress;
    /**
     * Read only in the AddressViewHolder constructor, so it affects each holder when that holder
     * is created.
     */
    private boolean editMode = true;
    private OnItemClickListener mOnItemClickListener;

    public AddressAdapter(boolean editMode, Address selectedAddress, List<Address> addressList, OnItemClickListener onItemClickListener) {
        mAddressList = Collections.emptyList();
        this.editMode = editMode;
        mAddressList = addressList;
        this.selectedAddress = selectedAddress;
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.f01_address_holder, parent, false);

        return new AddressViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, final int position) {
        // position is captured as final, so both click listeners below report the position from
        // this bind.
        final Address addr = mAddressList.get(position);
        holder.addressAlias.setText(addr.getNickName());
        holder.addressShort.setText(addr.getCity() + addr.getLine1());
        // For example, county "Travis", state "TX" and postal code "78701" give "Travis,TX 78701".
        holder.cityStateZip.setText(addr.getCounty() + "," + addr.getState() + " " + addr.getPostalCode());


        holder.iconLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mOnItemClickListener.onItemEditDelete(v, position);
            }
        });

        // Every branch sets the visibility, because a recycled holder may still show the check
        // mark from an earlier row; when a selection exists, addr's cloud id must be non-null for
        // equals to run.
        if (selectedAddress != null) {
            if (addr.getCloudId().equals(selectedAddress.getCloudId())) {
                holder.iconRight.setVisibility(View.VISIBLE);
            } else {
                holder.iconRight.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.iconRight.setVisibility(View.INVISIBLE);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mOnItemClickListener.onItemClick(v, position);
            }
        });


        // Types are compared by the Address.Type enum's string form; billing, mailing and fiscal
        // addresses get a disabled left icon. Both branches are needed so a recycled holder does
        // not keep the previous row's state.
        if (addr.getType().equals(Address.Type.BILLING.toString()) || addr.getType().equals(Address.Type.MAILING.toString()) || addr.getType().equals(Address.Type.FISCAL.toString())) {
            holder.iconLeft.setEnabled(false);
        } else {
            holder.iconLeft.setEnabled(true);
        }


    }

    @Override
    public int getItemCount() {
        return mAddressList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemEditDelete(View view, int position);
    }


    /**
     * Holds the row's views; the left icon's visibility is fixed here from editMode and is not
     * changed again on bind.
     */
    public class AddressViewHolder extends RecyclerView.ViewHolder {
        protected TextView addressAlias;
        protected TextView addressShort;
        protected TextView cityStateZip;
        protected ImageView iconLeft;
        protected ImageView iconRight;

        public AddressViewHolder(View v) {
            super(v);
            addressAlias = (TextView) v.findViewById(R.id.addressAlias);
            addressShort = (TextView) v.findViewById(R.id.addressShort);
            cityStateZip = (TextView) v.findViewById(R.id.cityStateZip);
            iconLeft = (ImageView) v.findViewById(R.id.imageEdit);
            // GONE removes the icon from the layout, while VISIBLE lets the click listener
            // attached in onBindViewHolder be reached.
            if (editMode){
                iconLeft.setVisibility(View.VISIBLE);
            }else{
                iconLeft.setVisibility(View.GONE);
            }
            iconRight = (ImageView) v.findViewById(R.id.imageCheckMark);
        }
    }

}
