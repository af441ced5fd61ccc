/*
 * Binds Frag_Topup's four view fields from the inflated layout using ButterKnife's Utils lookups,
 * which fail if a view is missing or of the wrong type. It routes btnConfirm clicks through a
 * DebouncingOnClickListener to the fragment's onClick, and unbind later clears the fields and the
 * listener.
 */
package com.valrevia.apps.views.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrevia.apps.R;

public class Frag_Topup_ViewBinding implements Unbinder {
  private Frag_Topup target;

  private View btnConfirmView;

  public Frag_Topup_ViewBinding(final Frag_Topup target, View source) {
    this.target = target;

    target.editTopup = Utils.findRequiredViewAsType(source, R.id.editTopup, "field 'editTopup'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnConfirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = Utils.castView(view, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
    btnConfirmView = view;
    // The debouncing listener filters rapid repeat clicks before calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tvTopupDesc = Utils.findRequiredViewAsType(source, R.id.topup_desc, "field 'tvTopupDesc'", TextView.class);
    target.layoutAmountList = Utils.findRequiredViewAsType(source, R.id.layoutAmountList, "field 'layoutAmountList'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    Frag_Topup target = this.target;
    // Calling unbind a second time throws, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editTopup = null;
    target.btnConfirm = null;
    target.tvTopupDesc = null;
    target.layoutAmountList = null;

    // Removing the listener drops the anonymous listener's reference to the fragment.
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
  }
}
