/*
 * Binds Frag_Transfer's amount field, destination field and transfer button from the inflated
 * layout, with each lookup failing if the view is missing. It sends button clicks through a
 * DebouncingOnClickListener to the fragment's onClick, and unbind nulls the fields and removes the
 * listener.
 */
package com.valrevia.apps.views.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrevia.apps.R;

public class Frag_Transfer_ViewBinding implements Unbinder {
  private Frag_Transfer target;

  private View btnTransferView;

  public Frag_Transfer_ViewBinding(final Frag_Transfer target, View source) {
    this.target = target;

    target.editAmount = Utils.findRequiredViewAsType(source, R.id.editAmount, "field 'editAmount'", EditText.class);
    target.editTo = Utils.findRequiredViewAsType(source, R.id.editTo, "field 'editTo'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnTransfer, "field 'btnTransfer' and method 'onClick'");
    target.btnTransfer = Utils.castView(view, R.id.btnTransfer, "field 'btnTransfer'", Button.class);
    btnTransferView = view;
    // The debouncing listener filters rapid repeat clicks before calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    Frag_Transfer target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editAmount = null;
    target.editTo = null;
    target.btnTransfer = null;

    // Clearing the listener releases its reference to the fragment.
    btnTransferView.setOnClickListener(null);
    btnTransferView = null;
  }
}
