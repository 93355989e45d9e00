/*
 * Shows the logged-in user's learning points and an rmb value, inflating its view once and reusing
 * it on later onCreateView calls. On the first inflation it fills the currency label and, when a
 * user is logged in, writes the points times a factor read from a string resource, plus the raw
 * points with two decimals. The toolbar's left button opens the guided tour, and the options menu
 * is emptied before the superclass adds to it. showLearningPoints builds an alert that only its OK
 * button can close.
 */
package com.raldeto.mobile.android.order.fragments.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.ToolBarContent;
import com.raldeto.mobile.android.order.activities.guidedtour.GuidedTourActivity;
import com.raldeto.mobile.android.order.activities.main.MainActivity;
import com.raldeto.mobile.android.order.fragments.HlAbstractProtectedFragment;
import com.raldeto.mobile.android.order.models.HlUser;

public class G01LearningPointsFragment extends HlAbstractProtectedFragment implements View.OnClickListener {
    /**
     * Cached root view, so the labels are filled only on the first inflation and keep those values
     * on later calls.
     */
    private View view;
    TextView learningPointsValueText;
    TextView rmbValueText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On later calls the cached view is detached from its old parent first, because Android
        // throws if a view that already has a parent is added to another.
        if (view == null) {
            view = inflater.inflate(R.layout.g01_learning_points_fragment, container, false);
            learningPointsValueText = (TextView) view.findViewById(R.id.learning_points_value_text);
            rmbValueText = (TextView) view.findViewById(R.id.rmb_value_text);

            HlUser user = getApplicationActivity().getLoggedUser();

            // rmb label filled with the currency symbol
            TextView rmbLabelText = (TextView) view.findViewById(R.id.rmb_label_text);
            rmbLabelText.setText(String.format(getString(R.string.G01_RmbCurrency), getString(R.string.GBL_Currency)));

            if(user != null) {
                // learning point factor * learning points value
                int learningPointFactor = Integer.valueOf(getString(R.string.learning_point_factor));
                learningPointsValueText.setText(String.format("%d", user.getLearningPoints() * learningPointFactor));

                // The rmb value is the unscaled point count shown with two decimals, so 35 points
                // becomes "35.00".
                rmbValueText.setText(String.format("%.2f", Float.valueOf(user.getLearningPoints())));
            }
        } else if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public AbstractAppFragment getFragment() {
        return this;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Clearing first drops items added elsewhere, so only what the superclass adds remains.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onClick(View v) {
    }

    private void exitAppConfirm() {
        ((MainActivity) getActivity()).confirmSignOut();
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.G01More);
    }
    @Override
    public void onClickToolBarButton(int btnPosition) {
        // Only the left toolbar button is handled; any other position is ignored.
        if(btnPosition == R.id.leftBtn){
            getNavigationActivity().navigateToActivity(GuidedTourActivity.class, false);
        }
    }

    @Override
    public ToolBarContent onInitToolBarInfo() {
        return new ToolBarContent(R.drawable.icon_help, getString(R.string.G01_LearnigPoint), null, 0);
    }

    private void showLearningPoints(int points){
        String formatedMessage;
        try {
            // The points are passed as a string, e.g. 12 becomes "12" in the message; if
            // formatting throws, the message is rebuilt with 0.
            formatedMessage = String.format(getString(R.string.G01_LearnigPointValue), Integer.toString(points));
        } catch (Exception e) {
            formatedMessage = String.format(getString(R.string.G01_LearnigPointValue), 0);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getApplicationActivity().getWindow().getContext());
        // With setCancelable(false) the back key does not dismiss the dialog, so the OK button,
        // whose listener does nothing, is the only way to close it.
        builder.setMessage(formatedMessage)
                .setCancelable(false)
                .setPositiveButton(R.string.GBL_Ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }
}
