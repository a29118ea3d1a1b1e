/*
 * Shows a full-screen, non-cancelable welcome popup whose texts come from a popup object passed in
 * through the arguments. newInstance stores that object under the "popup" key, and onViewCreated
 * reads it back and fills the views. Pressing the main button tells the host, which must implement
 * the nested callback interface, and then closes the dialog.
 */
package com.synotor.myfreecash.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synotor.myfreecash.R;
import com.synotor.myfreecash.models.UserDetails;

public class WelcomeDialogFragment extends DialogFragment {

    /**
     * Set only in onAttach, and only when the host context implements the interface. Otherwise it
     * stays null and the main button does nothing.
     */
    private WelcomeDialogFragmentCallback callback;

    @BindView(R.id.title)
    protected TextView title;
    @BindView(R.id.message)
    protected TextView message;
    @BindView(R.id.offer)
    protected TextView offer;
    @BindView(R.id.mainButton)
    protected Button mainButton;


    public static WelcomeDialogFragment newInstance(UserDetails.WelcomePopup initialPopup) {
        Bundle args = new Bundle();
        // The key must match the one read in onViewCreated. A fragment created without newInstance
        // has no arguments, so getArguments() returns null there and onViewCreated throws.
        args.putParcelable("popup", initialPopup);

        WelcomeDialogFragment fragment = new WelcomeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_welcome, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);
        // Back presses and outside touches do not close the dialog, so the main button is the only
        // way out.
        setCancelable(false);

        UserDetails.WelcomePopup popup = getArguments().getParcelable("popup");
        title.setText(popup.getTitle());
        message.setText(popup.getMessage());
        offer.setText(popup.getLine2());
        mainButton.setText(popup.getButtonTitle());

        mainButton.setOnClickListener(v -> {
            // dismiss() sits inside the null check, so without a callback the dialog stays open.
            if (callback != null) {
                callback.onRedeemButtonClicked();
                dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // The dialog window is sized to fill the screen in onStart, once getDialog() has
            // returned the dialog.
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof WelcomeDialogFragmentCallback) {
            callback = (WelcomeDialogFragmentCallback) context;
        }
    }

    public interface WelcomeDialogFragmentCallback {
        void onRedeemButtonClicked();
    }
}
