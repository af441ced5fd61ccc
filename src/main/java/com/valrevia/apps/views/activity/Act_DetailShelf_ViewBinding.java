/*
 * Gives the shelf activity its product list and tab pager, found by id under a root view, and
 * clears both fields on unbind.
 */
package com.valrevia.apps.views.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrevia.apps.R;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

/**
 * Binds the shelf screen's product list and its tab pager.
 */
public class Act_DetailShelf_ViewBinding implements Unbinder {
  private Act_DetailShelf target;

  public Act_DetailShelf_ViewBinding(Act_DetailShelf target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the view is missing or is not of the given class, so a layout without
   * either id fails at bind time.
   */
  public Act_DetailShelf_ViewBinding(Act_DetailShelf target, View source) {
    this.target = target;

    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", SuperRecyclerView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    Act_DetailShelf target = this.target;
    // Unbinding twice throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
    target.viewPager = null;
  }
}
