/*
 * A configurable message dialog. Builder stores the message, buttons, image, input text, layout
 * and flags in a Bundle that becomes the fragment's arguments. onCreateView picks the layout from
 * those arguments, and onViewCreated binds the views and applies the rest in checkArguments, which
 * renders the message as HTML and adds the buttons. A click goes through onClick to
 * notifyListeners, which runs the Runnable registered for the button's tag and dismisses the
 * dialog if that button's description asks for it. Click Runnables and the dismiss listener live
 * only in fields, not in the arguments.
 */
package com.synotor.myfreecash.ui.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synotor.myfreecash.R;
import com.synotor.myfreecash.models.base.Offer;
import com.synotor.myfreecash.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GenericDialogFramgent extends DialogFragment implements View.OnClickListener {
    /**
     * Tag of the fallback OK button used when no buttons are given. It differs from
     * Builder.CONTINUE_BUTON_TAG, so a listener for that OK button must be registered under this
     * value.
     */
    public static final int CONTINUE_BUTTON_TAG = 898988;

    @BindView(R.id.body)
    protected TextView bodyView;

    @BindView(R.id.horizontal_button_container)
    protected LinearLayout horizontalButtons;

    @BindView(R.id.refferal_input)
    protected EditText editText;

    @BindView(R.id.image_view)
    protected ImageView contentImageView;

    @BindView(R.id.checkbox)
    protected CheckBox checkBox;

    /**
     * Click actions keyed by button tag, with one Runnable per tag.
     */
    private SparseArray<Runnable> listeners = new SparseArray<>();

    /**
     * Descriptions of the buttons actually added, searched by tag to decide whether a click
     * dismisses the dialog.
     */
    private ArrayList<ButtonDescription> descriptions = new ArrayList<>();
    /**
     * When true, clicks only show a toast until the checkbox is ticked.
     */
    private boolean confirmFirst = false;
    private DialogInterface.OnDismissListener dismissListener;
    protected Offer offer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are expected to be set, as Builder.build does. An explicit layout wins;
        // otherwise a drawable selects the image layout, and the plain layout is used when neither
        // is given.
        int layoutId = getArguments().getInt(Builder.LAYOUT_KEY, 0);
        int drawableResId = getArguments().getInt(Builder.DRAWABLE_KEY, 0);
        if (layoutId == 0) {
            if (drawableResId != 0) {
                layoutId = R.layout.fragment_dialog_with_images;
            }
            else {
                layoutId = R.layout.fragment_generic_dialog;
            }
        }
        View view = inflater.inflate(layoutId, container, false);
        // Clears the window background so only the inflated layout's own background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before checkArguments, which writes into them.
        ButterKnife.bind(this, view);
        checkArguments();
        bodyView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void addListenerForButtonWithId(Runnable task, int id) {
        if (task == null) return;
        // A later registration for the same id replaces the earlier one. A null task is ignored
        // and keeps any existing one.
        listeners.put(id, task);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.dismissListener = onDismissListener;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Called from onStop rather than on dismissal, so it also fires each time the hosting
        // screen stops while the dialog is shown.
        if (dismissListener != null) {
            dismissListener.onDismiss(getDialog());
        }
    }

    @Override
    public void onClick(View view) {
        // When confirmation is required, an unticked checkbox blocks both the listener and the
        // dismissal and shows a reminder toast instead.
        if (confirmFirst) {
            if (checkBox.isChecked()) {
                notifyListeners(view);
            } else {
                Toast.makeText(getActivity(), R.string.dialog_confirm_reading, Toast.LENGTH_LONG).show();
            }
        } else {
            notifyListeners(view);
        }
    }

    public String getInput() {
        // editText is bound as optional, so layouts without the input field give null here.
        if (editText != null) {
            return editText.getText().toString();
        }
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Stretches the dialog window to full width, with its height fitted to the content.
            // This is done at start, when the dialog window exists.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    // Falls back to a single OK button; more than two buttons are not laid out.
    protected void handleButtons(List<ButtonDescription> buttonDescriptions) {
        // Builder.build always stores a list, so the empty case is the usual one when no button
        // was added. It gives a single OK button tagged CONTINUE_BUTTON_TAG.
        if (buttonDescriptions == null || buttonDescriptions.size() <= 0) {
            addButtons(Arrays.asList(new ButtonDescription(getString(android.R.string.ok), CONTINUE_BUTTON_TAG)), horizontalButtons);
        } else {
            if (buttonDescriptions.size() <= 2) {
                addButtons(buttonDescriptions, horizontalButtons);
            }
        }
    }

    protected void addButtons(List<ButtonDescription> buttonDescriptions, LinearLayout container) {
        // Reverses a copy of the caller's list, so the first-added button is placed last and the
        // arguments keep their order for a later view. For example, [A, B] is laid out as B then A.
        buttonDescriptions = new ArrayList<>(buttonDescriptions);
        Collections.reverse(buttonDescriptions);
        int index = 0;
        for (ButtonDescription buttonDescription : buttonDescriptions) {
            Button button = (Button) LayoutInflater.from(getActivity()).inflate(R.layout.button_alert, container, false);
            button.setText(buttonDescription.title);
            button.setTag(buttonDescription.tag);
            container.addView(button);
            // All buttons share this fragment as their click handler; the tag set above tells them
            // apart.
            button.setOnClickListener(this);
            // Every button except the last one added gets the bordered background and black text.
            // The last one, which is first in the caller's list, keeps the default look from
            // button_alert. For [A, B], B is bordered and A keeps the default.
            if (index != buttonDescriptions.size() - 1) {
                button.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bordered_button_bg, getActivity().getTheme()));
                button.setTextColor(Color.BLACK);
            }
            index++;
        }
        // Stored in reversed order, which does not affect lookups because they go by tag.
        descriptions.addAll(buttonDescriptions);
    }

    protected void checkArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            String message = arguments.getString(Builder.MESSAGE_KEY);
            // Newlines become <br> before HTML parsing, which would otherwise collapse them, so a
            // message with a line break still renders on two lines.
            message = message.replace("\n", "<br>");
            // The dialog is cancelable unless the builder set otherwise.
            boolean cancelable = arguments.getBoolean(Builder.CANCELABLE_KEY, true);
            ArrayList<ButtonDescription> buttonDescriptions = arguments.getParcelableArrayList(Builder.BUTTONS_KEY);
            setCancelable(cancelable);
            bodyView.setText(StringUtils.fromHTML(message));
            handleButtons(buttonDescriptions);

            offer = arguments.getParcelable(Builder.OFFER_KEY);
            // Input text and hint default to empty when the builder skipped them, so the field is
            // cleared rather than left with its layout text.
            String inputText = arguments.getString(Builder.INPUT_TEXT_KEY, "");
            String inputHint = arguments.getString(Builder.INPUT_HINT, "");
            if (editText != null) {
                editText.setText(inputText);
                editText.setHint(inputHint);
            }

            int drawableResId = getArguments().getInt(Builder.DRAWABLE_KEY, 0);
            // The image is shown only when the layout has an image view and a drawable id was
            // given. An AnimationDrawable is set to loop and started.
            if (contentImageView != null && drawableResId != 0) {
                Drawable drawable = ResourcesCompat.getDrawable(getResources(), drawableResId, getActivity().getTheme());
                contentImageView.setImageDrawable(drawable);
                if (drawable instanceof AnimationDrawable) {
                    AnimationDrawable animation = (AnimationDrawable) drawable;
                    animation.setOneShot(false);
                    animation.start();
                }
            }

            // The checkbox is visible only when confirmation is requested.
            confirmFirst = arguments.getBoolean(Builder.CONFIRM_FIRST_KEY, false);
            if (confirmFirst) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }
    }

    private void notifyListeners(View view) {
        // Tags are Integers set in addButtons. The listener runs before the dismissal check, so it
        // can still read getInput while the dialog is open. A tag with no description neither
        // dismisses the dialog nor fails.
        Runnable runnable = listeners.get((Integer) view.getTag());
        if (runnable != null) {
            runnable.run();
        }

        ButtonDescription buttonDescription = buttonDescriptionWithId((Integer) view.getTag());
        if (buttonDescription != null && buttonDescription.dismissOnClick) {
            dismiss();
        }
    }

    private ButtonDescription buttonDescriptionWithId(int tag) {
        // Linear scan; when tags repeat, the first match wins.
        for (ButtonDescription buttonDescription : descriptions) {
            if (buttonDescription.tag == tag) {
                return buttonDescription;
            }
        }
        return null;
    }

    /**
     * Parcelable so a list of these can travel in the argument Bundle; dismissOnClick defaults to
     * true.
     */
    public static class ButtonDescription implements Parcelable {
        private String title;
        private int tag;
        private boolean dismissOnClick = true;

        public ButtonDescription(String title, int tag) {
            this.title = title;
            this.tag = tag;
        }

        public ButtonDescription(String title, int tag, boolean dismissOnClick) {
            this.title = title;
            this.tag = tag;
            this.dismissOnClick = dismissOnClick;
        }

        /**
         * Reads fields in the order writeToParcel writes them: title, tag, then dismissOnClick.
         */
        protected ButtonDescription(Parcel in) {
            title = in.readString();
            tag = in.readInt();
            dismissOnClick = in.readByte() != 0;
        }

        public static final Creator<ButtonDescription> CREATOR = new Creator<ButtonDescription>() {
            @Override
            public ButtonDescription createFromParcel(Parcel in) {
                return new ButtonDescription(in);
            }

            @Override
            public ButtonDescription[] newArray(int size) {
                return new ButtonDescription[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must stay in step with the Parcel constructor; the boolean goes as
            // one byte, 1 or 0.
            dest.writeString(title);
            dest.writeInt(tag);
            dest.writeByte((byte) (dismissOnClick ? 1 : 0));
        }
    }

    public static class Builder {
        /**
         * Tag used by withContinueButton.
         */
        public static final int CONTINUE_BUTON_TAG = 454545;
        public static final String INPUT_TEXT_KEY = "input_text";
        public static final String INPUT_HINT = "input_hint";
        public static final String LAYOUT_KEY = "layout";
        public static final String DRAWABLE_KEY = "drawable";

        static final String MESSAGE_KEY = "message";
        static final String BUTTONS_KEY = "buttons";
        static final String IDENTIFIER_KEY = "identifier";
        static final String OFFER_KEY = "offer";
        static final String CANCELABLE_KEY = "cancelable";
        static final String CONFIRM_FIRST_KEY = "confirm_first";

        /**
         * Each build hands out this same Bundle, so fragments built from one Builder share it.
         */
        Bundle bundle = new Bundle();
        ArrayList<ButtonDescription> buttonDescriptions = new ArrayList<>();

        public Builder identifier(int identifier) {
            bundle.putInt(IDENTIFIER_KEY, identifier);
            return  this;
        }

        public Builder message(String message) {
            // Null or empty messages are not stored.
            if (!TextUtils.isEmpty(message)) {
                bundle.putString(MESSAGE_KEY, message);
            }
            return this;
        }

        public Builder addButton(ButtonDescription buttonDescription) {
            // Null descriptions are skipped. The first button added is laid out last, because
            // addButtons reverses the list.
            if (buttonDescription != null) {
                this.buttonDescriptions.add(buttonDescription);
            }
            return this;
        }

        public Builder showConfirmationButton(boolean confirmFirst) {
            // Takes effect only with a layout that has the checkbox, which the dialog binds as
            // required.
            bundle.putBoolean(CONFIRM_FIRST_KEY, confirmFirst);
            return  this;
        }

        public Builder cancelable(boolean cancelable) {
            bundle.putBoolean(CANCELABLE_KEY, cancelable);
            return  this;
        }

        public Builder drawable(int drawableResId) {
            // A zero id is ignored. A stored id switches the dialog to the image layout unless
            // withLayout also set one.
            if (drawableResId != 0) {
                bundle.putInt(DRAWABLE_KEY, drawableResId);
            }
            return  this;
        }

        public Builder withLayout(int layoutResId) {
            if (layoutResId != 0) {
                bundle.putInt(LAYOUT_KEY, layoutResId);
            }
            return  this;
        }

        public Builder withInputText(String inputText) {
            if (!TextUtils.isEmpty(inputText)) {
                bundle.putString(INPUT_TEXT_KEY, inputText);
            }
            return  this;
        }

        public Builder withInputHint(String inputHint) {
            if (!TextUtils.isEmpty(inputHint)) {
                bundle.putString(INPUT_HINT, inputHint);
            }
            return  this;
        }

        public void withContinueButton() {
            // Inserted at the front, so after the reversal in addButtons it is laid out last. It
            // returns nothing, so it cannot be chained.
            buttonDescriptions.add(0, new ButtonDescription("Continue", CONTINUE_BUTON_TAG));
        }

        public GenericDialogFramgent build() {
            GenericDialogFramgent fragment = new GenericDialogFramgent();
            fragment.setArguments(bundle());
            return fragment;
        }

        protected Bundle bundle() {
            // The button list is written at build time, so buttons added after earlier setter
            // calls are included.
            bundle.putParcelableArrayList(BUTTONS_KEY, buttonDescriptions);
            return bundle;
        }
    }
}
