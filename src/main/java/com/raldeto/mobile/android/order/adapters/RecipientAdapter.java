/*
 * Renders recipients as list rows showing name and phone. A check mark appears only for selected
 * recipients, and an edit icon forwards clicks to a listener supplied by the caller. Each row view
 * is inflated once and its child views are cached in a ViewHolder stored as the view's tag, so
 * recycled rows skip the findViewById lookups.
 */
package com.raldeto.mobile.android.order.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.models.order.Recipient;

import java.util.List;

public class RecipientAdapter extends ArrayAdapter<Recipient>
{

    private Activity context;
    private final List<Recipient> list;
    private View.OnClickListener listener;


    public RecipientAdapter(Activity context,
                            List<Recipient> list,
                            View.OnClickListener listener) {
        super(context, R.layout.recipient_item_layout, list);
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        // A null view means there is no row to reuse, so the holder and the click listener are
        // attached only here, once per inflated row.
        if(view == null){
            view = context.getLayoutInflater().inflate(R.layout.recipient_item_layout, null);
            RecipientAdapter.ViewHolder holder = new RecipientAdapter.ViewHolder();
            holder.nameText = (TextView) view.findViewById(R.id.nameText);
            holder.phoneText = (TextView) view.findViewById(R.id.phoneText);
            holder.editImage = (ImageView) view.findViewById(R.id.editImage);
            holder.selectedImage = (ImageView) view.findViewById(R.id.selectedImage);
            // The listener is set once per row view; which recipient was tapped is read from the
            // tag set on each bind below.
            holder.editImage.setOnClickListener(listener);
            view.setTag(holder);
        }

        RecipientAdapter.ViewHolder holder = (RecipientAdapter.ViewHolder) view.getTag();

        // Both branches are needed because a recycled row keeps the visibility set for whichever
        // recipient it showed before.
        if(list.get(position).isSelected() == true){
            holder.selectedImage.setVisibility(View.VISIBLE);
        }else{
            holder.selectedImage.setVisibility(View.GONE);
        }

        // Reset on every call, since a recycled row may now show a different recipient; the shared
        // listener reads this tag to know whose edit icon was tapped.
        holder.editImage.setTag(list.get(position));
        holder.nameText.setText(list.get(position).getRecipientName());
        holder.phoneText.setText(list.get(position).getRecipientPhone());

        return view;
    }

    static public class ViewHolder {
        public TextView nameText;
        public TextView phoneText;
        public ImageView editImage;
        public ImageView selectedImage;
    }



}
