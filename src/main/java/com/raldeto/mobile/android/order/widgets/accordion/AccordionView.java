/*
 * Vertical LinearLayout that turns each inflated child into a collapsible section. After
 * inflation, a click listener on each section's first child toggles the visibility of that
 * section's later children, and index-based getters find the labelled views inside a section by
 * id. Sections are known only by their position among the layout's children.
 */
package com.raldeto.mobile.android.order.widgets.accordion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeto.mobile.android.order.R;

/**
 * Vertical list of foldable sections. Each child is a section whose first child is its header,
 * holding an accordionLabel, an accordionDescription, an accordionFoldIcon and, optionally, an
 * accordionActionButton; tapping the header folds or unfolds the rest of the section.
 */
public class AccordionView extends LinearLayout {

    public AccordionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once after inflation, so sections added later in code get no toggle listener; every
        // direct child must be a ViewGroup or the cast throws.
        for (int i = 0; i < getChildCount(); i++) {
            final ViewGroup section = (ViewGroup) getChildAt(i);
            section.getChildAt(0).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Index 0 is the header and is never toggled. Each later child flips on its
                    // own, so mixed states stay mixed: content A visible and B gone become A gone
                    // and B visible, and an INVISIBLE child becomes GONE.
                    for (int j = 1; j < section.getChildCount(); j++) {
                        View content = section.getChildAt(j);
                        content.setVisibility(content.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                    }
                }
            });
        }
    }

    private View getSectionView(int index, int id) {
        // Searches the whole subtree of the section at index, so these ids only need to be unique
        // within one section; an index outside the child count makes getChildAt return null, and
        // this call then throws.
        return getChildAt(index).findViewById(id);
    }

    public TextView getLabel(int index) {
        return (TextView) getSectionView(index, R.id.accordionLabel);
    }

    public TextView getDescriptionLabel(int index) {
        return (TextView) getSectionView(index, R.id.accordionDescription);
    }

    public ImageView getFoldIconView(int index) {
        return (ImageView) getSectionView(index, R.id.accordionFoldIcon);
    }

    /**
     * Null when the section has no action button.
     */
    public Button getActionButton(int index) {
        return (Button) getSectionView(index, R.id.accordionActionButton);
    }

    public void setChildVisibility(int index, int visibility) {
        // Hides or shows the whole section, header included, while a header click toggles only the
        // content below it.
        getChildAt(index).setVisibility(visibility);
    }
}
