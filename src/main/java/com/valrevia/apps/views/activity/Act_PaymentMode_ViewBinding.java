/*
 * Connects Act_PaymentMode to its layout by looking up five views by id and storing them in the
 * activity's fields. Clicks on the two option rows and on the top-up text all go to
 * target.onClick(View), which tells them apart by the view it receives. The binding keeps its own
 * references to those three clickable views, so unbind can still detach their listeners after the
 * activity's fields have been nulled. Construct it once the layout is inflated and unbind it once,
 * at teardown.
 */
package com.valrevia.apps.views.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrevia.apps.R;

public class Act_PaymentMode_ViewBinding implements Unbinder {
  private Act_PaymentMode target;

  private View lytPayAsYouGoView;

  private View lytAutoReloadView;

  private View chooseTopUpPlanTvView;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set when
   * this runs.
   */
  public Act_PaymentMode_ViewBinding(Act_PaymentMode target) {
    this(target, target.getWindow().getDecorView());
  }

  public Act_PaymentMode_ViewBinding(final Act_PaymentMode target, View source) {
    this.target = target;

    View view;
    target.checkPayAsYouGo = Utils.findRequiredViewAsType(source, R.id.checkPayAsYouGo, "field 'checkPayAsYouGo'", ImageView.class);
    // findRequiredView throws IllegalStateException, using this description, when the id is not in
    // the layout, so a layout without this row fails at bind time rather than on the first click.
    view = Utils.findRequiredView(source, R.id.lytPayAsYouGo, "field 'lytPayAsYouGo' and method 'onClick'");
    target.lytPayAsYouGo = Utils.castView(view, R.id.lytPayAsYouGo, "field 'lytPayAsYouGo'", LinearLayout.class);
    lytPayAsYouGoView = view;
    // The debouncing listener drops a click that follows another too closely, and passes the rest
    // to onClick with the tapped view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.checkAutoReload = Utils.findRequiredViewAsType(source, R.id.checkAutoReload, "field 'checkAutoReload'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.lytAutoReload, "field 'lytAutoReload' and method 'onClick'");
    target.lytAutoReload = Utils.castView(view, R.id.lytAutoReload, "field 'lytAutoReload'", LinearLayout.class);
    lytAutoReloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.chooseTopUpPlanTv, "field 'chooseTopUpPlanTv' and method 'onClick'");
    target.chooseTopUpPlanTv = Utils.castView(view, R.id.chooseTopUpPlanTv, "field 'chooseTopUpPlanTv'", TextView.class);
    chooseTopUpPlanTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    Act_PaymentMode target = this.target;
    // A second unbind throws; nulling target before anything else is what lets this check catch a
    // repeat call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkPayAsYouGo = null;
    target.lytPayAsYouGo = null;
    target.checkAutoReload = null;
    target.lytAutoReload = null;
    target.chooseTopUpPlanTv = null;

    lytPayAsYouGoView.setOnClickListener(null);
    lytPayAsYouGoView = null;
    lytAutoReloadView.setOnClickListener(null);
    lytAutoReloadView = null;
    chooseTopUpPlanTvView.setOnClickListener(null);
    chooseTopUpPlanTvView = null;
  }
}
