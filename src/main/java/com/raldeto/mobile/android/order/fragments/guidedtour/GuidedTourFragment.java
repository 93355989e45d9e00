/*
 * Shows one page of a five-page guided tour: a phone frame image, an app screenshot drawn inside
 * it, and an overlay image that appears shortly after the page is shown. The page number is
 * 1-based. create stores it in the arguments Bundle, onCreate reads it back, and both image arrays
 * are indexed with pageNumber - 1. onCreateView assigns appOverlayImage, so it has to run before
 * onFragmentShown or onFragmentHidden use that view.
 */
package com.raldeto.mobile.android.order.fragments.guidedtour;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raldeto.mobile.android.order.R;
import com.squareup.picasso.Picasso;

public class GuidedTourFragment extends Fragment {

    /**
     * Bundle key that create writes and onCreate reads. Both sides must use the same key.
     */
    public static final String ARG_PAGE = "PAGE_NUMBER";

    private int pageNumber;

    private ImageView phoneImage, appImage, appOverlayImage;

    /**
     * Screenshot for each page in page order. Page 1 uses index 0, so valid page numbers run from
     * 1 to 5.
     */
    public static final int[] APP_IMAGES = {R.drawable.guided_tour_1, R.drawable.guided_tour_2, R.drawable.guided_tour_3, R.drawable.guided_tour_4, R.drawable.guided_tour_5};
    /**
     * Overlay drawn over the screenshot for each page. It is parallel to APP_IMAGES and indexed
     * the same way.
     */
    public static final int[] OVERLAYS = {R.drawable.guided_tour_overlay_1, R.drawable.guided_tour_overlay_2, R.drawable.guided_tour_overlay_3, R.drawable.guided_tour_overlay_4, R.drawable.guided_tour_overlay_5};

    /**
     * Builds the fragment through its arguments rather than a constructor parameter. The framework
     * keeps the arguments when it recreates the fragment, but it calls only the empty constructor.
     */
    public static GuidedTourFragment create(int pageNumber) {
        GuidedTourFragment fragment = new GuidedTourFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public GuidedTourFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageNumber = getArguments().getInt(ARG_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_guided_tour, container, false);

        phoneImage = (ImageView) view.findViewById(R.id.phone_image);
        appImage = (ImageView) view.findViewById(R.id.app_image);
        appOverlayImage = (ImageView) view.findViewById(R.id.app_overlay_image);

        Picasso.with(getActivity()).load(R.drawable.nexus_black).fit().centerInside().noFade().into(phoneImage);
        // Page 1 loads APP_IMAGES[0]. A page number of 0 or above 5 would index outside the array.
        Picasso.with(getActivity()).load(APP_IMAGES[pageNumber - 1]).fit().centerInside().noFade().into(appImage);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the first page shows its overlay on resume. On any other page the overlay appears
        // only when onFragmentShown is called.
        if (pageNumber - 1 == 0) {
            onFragmentShown();
        }
    }

    /**
     * Loads the overlay 400 ms after it is called. The null-activity check skips the load if the
     * fragment has been detached during the wait.
     */
    public void onFragmentShown() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                Picasso.with(getActivity()).load(OVERLAYS[pageNumber - 1]).fit().centerInside().into(appOverlayImage);
            }
        }, 400);
    }

    /**
     * Clears the overlay 300 ms after it is called, so the page can show it again later.
     */
    public void onFragmentHidden() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                appOverlayImage.setImageDrawable(null);
            }
        }, 300);
    }

    public int getPageNumber() {
        return pageNumber;
    }

}
