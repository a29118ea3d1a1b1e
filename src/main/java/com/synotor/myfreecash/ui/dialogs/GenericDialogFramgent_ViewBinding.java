/*
 * Binds GenericDialogFramgent's fields to views in the inflated dialog layout and sets them back
 * to null on unbind.
 */
package com.synotor.myfreecash.ui.dialogs;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synotor.myfreecash.R;

public class GenericDialogFramgent_ViewBinding implements Unbinder {
  private GenericDialogFramgent target;

  @UiThread
  public GenericDialogFramgent_ViewBinding(GenericDialogFramgent target, View source) {
    this.target = target;

    // Required lookups throw if the layout lacks the view, so every dialog layout needs body,
    // horizontal_button_container and checkbox.
    target.bodyView = Utils.findRequiredViewAsType(source, R.id.body, "field 'bodyView'", TextView.class);
    target.horizontalButtons = Utils.findRequiredViewAsType(source, R.id.horizontal_button_container, "field 'horizontalButtons'", LinearLayout.class);
    // Optional lookups leave the field null when the view is absent, which is why the dialog
    // checks editText and contentImageView for null.
    target.editText = Utils.findOptionalViewAsType(source, R.id.refferal_input, "field 'editText'", EditText.class);
    target.contentImageView = Utils.findOptionalViewAsType(source, R.id.image_view, "field 'contentImageView'", ImageView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    GenericDialogFramgent target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each reference is cleared so the fragment no longer holds these views.
    target.bodyView = null;
    target.horizontalButtons = null;
    target.editText = null;
    target.contentImageView = null;
    target.checkBox = null;
  }
}
