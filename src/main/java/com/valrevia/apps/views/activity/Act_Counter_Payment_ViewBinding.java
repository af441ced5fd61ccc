/*
 * Connects the counter payment activity's two buttons and two text views to the views under a root
 * view, and undoes all of it on unbind. Both buttons share one click handler on the activity,
 * which tells them apart by the clicked view. The binding keeps the button views so unbind can
 * detach their listeners, and it can be unbound only once.
 */
package com.valrevia.apps.views.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrevia.apps.R;

/**
 * Binds the counter payment screen's views and routes both buttons to onClick(View).
 */
public class Act_Counter_Payment_ViewBinding implements Unbinder {
  private Act_Counter_Payment target;

  private View btnCancelView;

  private View btnPayAtCounterView;

  public Act_Counter_Payment_ViewBinding(Act_Counter_Payment target) {
    // The decor view is used as the root, so the activity's layout must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public Act_Counter_Payment_ViewBinding(final Act_Counter_Payment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing; the description string ends up in that
    // exception's message.
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onClick'");
    target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", Button.class);
    // Kept only so unbind can remove the listener later.
    btnCancelView = view;
    // The debouncing listener drops further clicks until the re-enable it posts to the main thread
    // has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPayAtCounter, "field 'btnPayAtCounter' and method 'onClick'");
    target.btnPayAtCounter = Utils.castView(view, R.id.btnPayAtCounter, "field 'btnPayAtCounter'", Button.class);
    btnPayAtCounterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.txtDesc = Utils.findRequiredViewAsType(source, R.id.txtDesc, "field 'txtDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    Act_Counter_Payment target = this.target;
    // A second unbind fails here instead of touching views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnCancel = null;
    target.btnPayAtCounter = null;
    target.txtTitle = null;
    target.txtDesc = null;

    // The listeners capture the activity, so they are cleared to drop those references.
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnPayAtCounterView.setOnClickListener(null);
    btnPayAtCounterView = null;
  }
}
