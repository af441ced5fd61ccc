/*
 * Connects Act_AddCard to its layout. It finds the submit button and the card input widget by id,
 * stores them in the activity's fields and routes button clicks to onClick. unbind clears those
 * links.
 */
package com.valrevia.apps.views.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrevia.apps.R;
import com.stripe.android.view.CardInputWidget;

public class Act_AddCard_ViewBinding implements Unbinder {
  private Act_AddCard target;

  private View btnSubmitView;

  public Act_AddCard_ViewBinding(Act_AddCard target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public Act_AddCard_ViewBinding(final Act_AddCard target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout. Its message names both the
    // field and the click method that depend on it.
    view = Utils.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit' and method 'onClick'");
    target.btnSubmit = Utils.castView(view, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
    btnSubmitView = view;
    // The debouncing listener drops taps that follow too closely, so a quick double tap does not
    // start two registration chains.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.mCardInputWidget = Utils.findRequiredViewAsType(source, R.id.card_input_widget, "field 'mCardInputWidget'", CardInputWidget.class);
  }

  @Override
  public void unbind() {
    Act_AddCard target = this.target;
    // A second unbind throws instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnSubmit = null;
    target.mCardInputWidget = null;

    // Removes the click listener so the button no longer holds a reference back to the activity.
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
  }
}
