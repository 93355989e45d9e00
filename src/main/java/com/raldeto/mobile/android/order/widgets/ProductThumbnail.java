/*
 * A framed product image loaded from a URL with Picasso, with a progress bar, a placeholder
 * drawable for failed loads and an optional information icon on top. The three constructors lead
 * to one that reads the showInformationIcon attribute (default true) and then inflates the layout,
 * which sets the icon's visibility from that flag. setLoadingProductImage shows the progress bar,
 * and both outcomes of setProductImage hide it again and show the image view.
 */
package com.raldeto.mobile.android.order.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.raldeto.mobile.android.order.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ProductThumbnail extends FrameLayout {

    private ImageView productThumbnailImageView;
    private ImageView informationIcon;
    private ProgressBar progressBar;

    /**
     * The default true matches the attribute default read in the constructor; only inflateLayout
     * turns the flag into icon visibility.
     */
    private boolean showInformationIcon = true;

    public interface OnFavouriteToggleListener {
        public void onToggle(boolean isSelected);
    }

    Context context;

    public ProductThumbnail(Context context) {
        this(context, null, 0);
    }

    public ProductThumbnail(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductThumbnail(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, 0);
        this.context = context;

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ProductThumbnail,
                0, 0
        );

        // inflateLayout runs in finally, after the TypedArray is recycled, so the layout is
        // inflated even if reading the attribute throws, and on success it sees the value just
        // read.
        try {
            showInformationIcon = a.getBoolean(0, true);
        } finally {
            a.recycle();
            inflateLayout(context);
        }
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.product_thumbnail, this, true);

        productThumbnailImageView = (ImageView) rootView.findViewById(R.id.productThumbnailImage);
        informationIcon = (ImageView) rootView.findViewById(R.id.informationIcon);
        progressBar = (ProgressBar) rootView.findViewById(R.id.productProgressBar);

        // The flag is applied here at inflation only; later visibility changes go through
        // setInfoVisibility, which sets the icon directly.
        if (showInformationIcon) {
            informationIcon.setVisibility(VISIBLE);
            toggle();
        } else {
            informationIcon.setVisibility(GONE);
        }

        progressBar = (ProgressBar) rootView.findViewById(R.id.productProgressBar);
    }
    public void toggle() {
    }


    /**
     * Picasso loads asynchronously and calls back on the main thread. Success shows the image and
     * hides the progress bar; failure does the same through hideProgressBar and then sets the
     * placeholder.
     */
    public void setProductImage(String url) {
        Picasso.with(context).load(url).into(productThumbnailImageView, new Callback() {
            @Override
            public void onSuccess() {
                productThumbnailImageView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                hideProgressBar();
                productThumbnailImageView.setImageResource(R.drawable.placeholder);
            }
        });
    }

    public void setInfoVisibility(boolean isVisible){
        if(isVisible){
            informationIcon.setVisibility(VISIBLE);
        }else{
            informationIcon.setVisibility(GONE);
        }

    }

    /**
     * Returns the bitmap behind the displayed drawable, falling back to the placeholder when
     * nothing is displayed yet; the cast requires the drawable to be a BitmapDrawable.
     */
    public final Bitmap getBitMap() {
        Drawable productImage = productThumbnailImageView.getDrawable();
        if (productImage == null) {
            productImage = context.getResources().getDrawable(R.drawable.placeholder);
        }

        Bitmap bitmap = ((BitmapDrawable) productImage).getBitmap();

        return bitmap;
    }

    public void setLoadingProductImage() {
        progressBar.setVisibility(VISIBLE);
    }

    public void hideProgressBar() {
        productThumbnailImageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    public boolean isShowInformationIcon() {
        return showInformationIcon;
    }

    /**
     * Stores the flag and requests a redraw and a relayout; icon visibility itself is set only by
     * inflateLayout and setInfoVisibility.
     */
    public void setShowInformationIcon(boolean showInformationIcon) {
        this.showInformationIcon = showInformationIcon;
        invalidate();
        requestLayout();
    }

    /**
     * The listener goes on the image view, not on this frame.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        productThumbnailImageView.setOnClickListener(clickListener);
    }
}
