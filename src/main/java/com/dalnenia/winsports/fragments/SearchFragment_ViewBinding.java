/*
 * Butter Knife binding for SearchFragment. The constructor finds the results list and the
 * no-content text in the given root view and assigns them to the fragment's fields. unbind clears
 * those fields and can run only once.
 */
package com.dalnenia.winsports.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnenia.winsports.R;

public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  @UiThread
  public SearchFragment_ViewBinding(SearchFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another class. The quoted
    // text names the field in that error.
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recyclerSearch, "field 'recycler'", RecyclerView.class);
    target.noContent = Utils.findRequiredViewAsType(source, R.id.textView_noContentSearch, "field 'noContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFragment target = this.target;
    // A second unbind fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
    target.noContent = null;
  }
}
