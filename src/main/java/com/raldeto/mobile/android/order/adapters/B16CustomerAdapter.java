/*
 * Fills list rows with a customer's name and member id. The logged-in customer's row gets a bottom
 * border, and selected customers show a check image. When a click listener has been set before a
 * row is bound, tapping the row's container passes the container to that listener with its tag set
 * to the Customer at that position. Row views are reused through a ViewHolder kept in the row tag.
 */
package com.raldeto.mobile.android.order.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.HlFragmentNavigationActivity;
import com.raldeto.mobile.android.order.activities.HlSimpleActivity;
import com.raldeto.mobile.android.order.models.membership.Customer;

import java.util.List;

/**
 * Adapter class for Customer
 *
 */
public class B16CustomerAdapter extends ArrayAdapter {
    public final static String TAG = B16CustomerAdapter.class.getName();
    private final HlSimpleActivity context;
    private final List<Customer> list;
    private int mSelectedPosition = -1;
    private View.OnClickListener customerClickListener;
    ViewGroup.LayoutParams layoutParams;
  

    /**
     * The activity is stored in a field typed as HlSimpleActivity, so its layout inflater is used
     * for new rows.
     */
    public B16CustomerAdapter(final HlFragmentNavigationActivity context, final List<Customer> list) {
        super(context, R.layout.b16_customer_layout, list);
        this.context = context;
        this.list = list;
        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }

    public View getView(final int position, final View convertView, final ViewGroup parent) {

        // Looked up before inflation so that a newly created holder can store it.
        Customer customer = list.get(position);

        View rowView = convertView;

        // reuse views
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.b16_customer_layout, null);

            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.customerNameText = (TextView) rowView.findViewById(R.id.customerNameText);
            viewHolder.customerIdText = (TextView) rowView.findViewById(R.id.customerIdText);
            viewHolder.selectedImage = (ImageView) rowView.findViewById(R.id.selectedImage);
            viewHolder.customerContainer = (LinearLayout) rowView.findViewById(R.id.customerContainer);
            viewHolder.customer = customer;
            rowView.setTag(viewHolder);
            // The container first carries the ViewHolder as its tag; the click handler below
            // replaces it with the Customer when tapped.
            viewHolder.customerContainer.setTag(viewHolder);
        }

        
        ViewHolder holder = (ViewHolder) rowView.getTag();

        // row style
        if(customer.isLoggedUser()){
       
            holder.customerContainer.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bottom_border));


        }else{

            holder.customerContainer.setBackgroundResource(0);
        }

        holder.customerNameText.setText(customer.getName());
        holder.customerIdText.setText(customer.getMemberId());

        // Only rows bound after setCustomerClickListener has been called get a handler; rows bound
        // before that have none until they are bound again.
        if(customerClickListener!=null){
            holder.customerContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The Customer is put on the tapped view's tag, so the shared listener can
                    // read it with v.getTag() and no position lookup.
                    v.setTag(list.get(position));
                    customerClickListener.onClick(v);
                }
            });
        }


        // INVISIBLE keeps the image's space, so names line up whether or not a customer is
        // selected.
        holder.selectedImage.setVisibility(customer.isSelected() ? View.VISIBLE : View.INVISIBLE);


        return rowView;
    }

    public void setCustomerClickListener(View.OnClickListener clickListener) {
        this.customerClickListener = clickListener;
    }

    public static class ViewHolder {
        public TextView customerNameText;
        public TextView customerIdText;
        public ImageView selectedImage;
        public LinearLayout customerContainer;
        public Customer customer;
    }
}
