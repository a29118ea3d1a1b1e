/*
 * Fills OfferViewHolder's view fields from an inflated card and clears them again on unbind.
 * description and firstLine are optional lookups that may leave null. The other four are required,
 * and the lookup throws if the layout lacks them.
 */
package com.synotor.myfreecash.ui.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synotor.myfreecash.R;

public class OfferViewHolder_ViewBinding implements Unbinder {
  private OfferViewHolder target;

  public OfferViewHolder_ViewBinding(OfferViewHolder target) {
    // Uses the holder itself as the view tree to search.
    this(target, target);
  }

  public OfferViewHolder_ViewBinding(OfferViewHolder target, View source) {
    this.target = target;

    // Optional lookups return null when the id is missing from the layout, which is why
    // OfferViewHolder null-checks these two fields.
    target.description = Utils.findOptionalViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.firstLine = Utils.findOptionalViewAsType(source, R.id.first_line, "field 'firstLine'", TextView.class);
    // A layout bound into OfferViewHolder must contain these four ids, or this constructor throws.
    target.secondLine = Utils.findRequiredViewAsType(source, R.id.second_line, "field 'secondLine'", TextView.class);
    target.thirdLine = Utils.findRequiredViewAsType(source, R.id.third_line, "field 'thirdLine'", TextView.class);
    target.actionButton = Utils.findRequiredViewAsType(source, R.id.action_button, "field 'actionButton'", Button.class);
    target.mainImageView = Utils.findRequiredViewAsType(source, R.id.main_image, "field 'mainImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    OfferViewHolder target = this.target;
    // A second unbind throws, because target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.description = null;
    target.firstLine = null;
    target.secondLine = null;
    target.thirdLine = null;
    target.actionButton = null;
    target.mainImageView = null;
  }
}
