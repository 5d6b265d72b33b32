/*
 * Wires and clears the view fields of a SearchRecyclerAdapter row holder for ButterKnife. The
 * constructor looks up each view by id in the row and assigns it to the holder; unbind sets those
 * fields back to null. unbind drops the target on its first call, so a second call throws.
 */
package com.dalnenia.winsports.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalnenia.winsports.R;

public class SearchRecyclerAdapter$SearchRecyclerViewHolder_ViewBinding implements Unbinder {
  private SearchRecyclerAdapter.SearchRecyclerViewHolder target;

  @UiThread
  public SearchRecyclerAdapter$SearchRecyclerViewHolder_ViewBinding(SearchRecyclerAdapter.SearchRecyclerViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with a message naming the field if the id is missing from the
    // row or the view has another type.
    target.recycler_title = Utils.findRequiredViewAsType(source, R.id.recycler_title, "field 'recycler_title'", TextView.class);
    target.recycler_date = Utils.findRequiredViewAsType(source, R.id.recycler_date, "field 'recycler_date'", TextView.class);
    target.recycler_image = Utils.findRequiredViewAsType(source, R.id.recycler_image, "field 'recycler_image'", SimpleDraweeView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchRecyclerAdapter.SearchRecyclerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler_title = null;
    target.recycler_date = null;
    target.recycler_image = null;
    target.divider = null;
  }
}
