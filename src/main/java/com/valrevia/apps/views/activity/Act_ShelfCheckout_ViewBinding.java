/*
 * Gives the checkout activity its cart list, total, checkout label and comment field, found by id
 * under a root view, and clears them on unbind.
 */
package com.valrevia.apps.views.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrevia.apps.R;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

/**
 * Binds the checkout screen's cart list, total, checkout button and comment field.
 */
public class Act_ShelfCheckout_ViewBinding implements Unbinder {
  private Act_ShelfCheckout target;

  public Act_ShelfCheckout_ViewBinding(Act_ShelfCheckout target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required, so a layout missing any of the four ids fails when the binding is
   * made.
   */
  public Act_ShelfCheckout_ViewBinding(Act_ShelfCheckout target, View source) {
    this.target = target;

    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", SuperRecyclerView.class);
    target.txtTotal = Utils.findRequiredViewAsType(source, R.id.txtTotal, "field 'txtTotal'", TextView.class);
    target.txtCheckout = Utils.findRequiredViewAsType(source, R.id.txtCheckout, "field 'txtCheckout'", TextView.class);
    // The comment field is cast to TextView, so the activity's field must be declared as TextView
    // or a supertype.
    target.comment_et = Utils.findRequiredViewAsType(source, R.id.comment_et, "field 'comment_et'", TextView.class);
  }

  @Override
  public void unbind() {
    Act_ShelfCheckout target = this.target;
    // target is nulled first, so a second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
    target.txtTotal = null;
    target.txtCheckout = null;
    target.comment_et = null;
  }
}
