/*
 * Shows free items as product images in a RecyclerView and highlights one of them. Each bind loads
 * the image by SKU and paints the background blue for a selected item and white otherwise. A tap
 * reports the item and its position to the OnItemClickListener, then moves the blue highlight from
 * the remembered layout, selectedLayout, to the tapped one.
 */
package com.raldeto.mobile.android.order.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.models.order.FreeItem;
import com.raldeto.mobile.android.order.services.ImageService;
import com.raldeto.mobile.android.order.widgets.ProductThumbnail;

import java.util.Collections;
import java.util.List;

public class FreeItemsAdapter extends RecyclerView.Adapter<FreeItemsAdapter.FreeItemViewHolder> {

    List<FreeItem> freeItems = Collections.emptyList();
    int posSelected = -1;
    private ImageService imageService;
    Context context;
    /**
     * The layout currently painted blue; it is set either by binding a selected item or by a tap,
     * and is compared by identity with the tapped layout.
     */
    LinearLayout selectedLayout;
    OnItemClickListener onItemClickListener;

    public FreeItemsAdapter(Context context, ImageService imageService, List<FreeItem> freeItems,  OnItemClickListener onItemClickListener, int pos){
        this.posSelected = pos;
        this.freeItems = freeItems;
        this.imageService = imageService;
        this.context = context;
        this.onItemClickListener = onItemClickListener;
    }



    @Override
    public FreeItemsAdapter.FreeItemViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        // Inflated with the parent and attachToRoot false, so the row gets layout params from the
        // RecyclerView without being added to it here.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.b02_free_item, parent, false);
        return new FreeItemsAdapter.FreeItemViewHolder(itemView);
    }



    @Override
    public void onBindViewHolder(final FreeItemViewHolder holder, final int position) {
        FreeItem freeItem = freeItems.get(position);
        holder.itemImage.setProductImage(imageService.getUrlImageBySKU(freeItem.getSku()));
        
        // The FreeItem's own selected flag decides the color on bind; the tap handler here only
        // repaints backgrounds.
        if(freeItem.isSelected()){
            holder.imageLayout.setBackground(context.getResources().getDrawable(R.color.common_blue));    
            selectedLayout = holder.imageLayout;
        } else{
            holder.imageLayout.setBackground(context.getResources().getDrawable(R.color.common_white));
        }
        
        // The listener captures the position at bind time and is replaced on each rebind.
        holder.itemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(holder.itemImage, position);
                // The highlight moves to the tapped item, off the one selected before, if any.
                if (selectedLayout != holder.imageLayout) {
                    // When nothing was highlighted yet, only the tapped layout is painted.
                    if (selectedLayout != null)
                        selectedLayout.setBackground(context.getResources().getDrawable(R.color.common_white));
                    selectedLayout = holder.imageLayout;
                    selectedLayout.setBackground(context.getResources().getDrawable(R.color.common_blue));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return freeItems.size();
    }


    public interface OnItemClickListener
    {
        void onItemClick(View view, int pos);
    }


    /**
     * Looks up the image and its background layout once for each created holder.
     */
    public class FreeItemViewHolder extends RecyclerView.ViewHolder {

        protected ProductThumbnail itemImage;
        protected LinearLayout imageLayout;
        
        public FreeItemViewHolder(View v){
            super(v);
            itemImage = (ProductThumbnail) v.findViewById(R.id.itemImage);
            imageLayout = (LinearLayout) v.findViewById(R.id.imageLayout);
            
        }


    }

}
