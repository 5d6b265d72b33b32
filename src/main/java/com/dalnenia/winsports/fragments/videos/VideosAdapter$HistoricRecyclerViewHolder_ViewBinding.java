/*
 * Connects a program row holder's fields to the views inside its row layout, and clears them
 * again. The constructor looks up each view by id and type. unbind then nulls the fields so the
 * holder no longer references those views.
 */
package com.dalnenia.winsports.fragments.videos;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalnenia.winsports.R;

public class VideosAdapter$HistoricRecyclerViewHolder_ViewBinding implements Unbinder {
  private VideosAdapter.HistoricRecyclerViewHolder target;

  @UiThread
  public VideosAdapter$HistoricRecyclerViewHolder_ViewBinding(VideosAdapter.HistoricRecyclerViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view has another type, so the row
    // layout must hold all five views.
    target.title = Utils.findRequiredViewAsType(source, R.id.recycler_data_title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.recycler_item_subtitle, "field 'subtitle'", TextView.class);
    target.imageButton_share = Utils.findRequiredViewAsType(source, R.id.imageButton_share, "field 'imageButton_share'", ImageButton.class);
    target.tag = Utils.findRequiredViewAsType(source, R.id.recycler_item_tag, "field 'tag'", TextView.class);
    target.recycler_item_image = Utils.findRequiredViewAsType(source, R.id.recycler_item_image, "field 'recycler_item_image'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideosAdapter.HistoricRecyclerViewHolder target = this.target;
    // unbind may run only once per binding: target is nulled right after this check, so a second
    // call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.subtitle = null;
    target.imageButton_share = null;
    target.tag = null;
    target.recycler_item_image = null;
  }
}
