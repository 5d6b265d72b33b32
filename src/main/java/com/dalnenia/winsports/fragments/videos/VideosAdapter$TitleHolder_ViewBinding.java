/*
 * Ties a title holder's single text field to its view in the row layout and releases it on unbind.
 * The lookup fails if the id is missing or the view is not a TextView.
 */
package com.dalnenia.winsports.fragments.videos;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnenia.winsports.R;

public class VideosAdapter$TitleHolder_ViewBinding implements Unbinder {
  private VideosAdapter.TitleHolder target;

  @UiThread
  public VideosAdapter$TitleHolder_ViewBinding(VideosAdapter.TitleHolder target, View source) {
    this.target = target;

    target.recycler_data_title = Utils.findRequiredViewAsType(source, R.id.recycler_data_title, "field 'recycler_data_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideosAdapter.TitleHolder target = this.target;
    // target is nulled right after this check, so only the first unbind succeeds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler_data_title = null;
  }
}
