/*
 * Shows a two-button dialog whose title, message and button labels travel in the arguments bundle
 * set by newInstance and are read back in onCreateView. Button clicks go to an optional
 * OnHLDialogFragmentListener and then close the dialog; the listener is dropped when the fragment
 * detaches.
 */
package com.raldeto.mobile.android.order.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.raldeto.mobile.android.order.R;

/**
 * Fragment for Dialogs
 */
public class HLDialogFragment extends DialogFragment
        implements View.OnClickListener {

    private String title;
    private String message;
    private String cancelBtnText;
    private String okBtnText;
    Button cancelBtn;
    Button okBtn;

    // Use this instance of the interface to deliver action events
    private OnHLDialogFragmentListener mListener;



    // Factory method to create Fragment
    public static HLDialogFragment newInstance(String title, String message, String cancelBtnText, String okBtnText, OnHLDialogFragmentListener listener) {
        HLDialogFragment dialog = new HLDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("cancelBtnText", cancelBtnText);
        args.putString("okBtnText", okBtnText);
        dialog.setArguments(args);
        // The listener is kept only in a field, not the bundle, so a dialog recreated by the
        // system from its arguments has no listener and its buttons only dismiss.
        dialog.mListener = listener;
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        title = args.getString("title");
        message = args.getString("message");
        cancelBtnText = args.getString("cancelBtnText");
        okBtnText = args.getString("okBtnText");
        View view = inflater.inflate(R.layout.hldialog_fragment, null);
        TextView diagMessage = (TextView) view.findViewById(R.id.textMessage);
        diagMessage.setText(message);

        cancelBtn = (Button) view.findViewById(R.id.buttonCancel);
        cancelBtn.setText(cancelBtnText);
        okBtn = (Button) view.findViewById(R.id.buttonOK);
        okBtn.setText(okBtnText);
        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        // Back press and outside touches no longer close the dialog, so only the two buttons end
        // it.
        this.setCancelable(false);
        getDialog().setTitle(title);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference stops callbacks into a host that is no longer attached; onClick
        // checks for null for this reason.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // Each button notifies the listener before dismissing, so the callback runs while the
        // dialog is still showing.
        switch (v.getId()) {
            case R.id.buttonCancel:
                if (mListener != null) mListener.onCancel();
                dismiss();
                break;

            case R.id.buttonOK:
                if (mListener != null) mListener.onOK();
                dismiss();
                break;
        }
    }


    public interface OnHLDialogFragmentListener {
        void onCancel();

        void onOK();
    }
}
