/*
 * Butter Knife binding for VideosFragment. The constructor looks up the list, the no-content text
 * and the loader layout by id in the given root view and stores them in the fragment's fields.
 * unbind sets them back to null.
 */
package com.dalnenia.winsports.fragments.videos;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnenia.winsports.R;

public class VideosFragment_ViewBinding implements Unbinder {
  private VideosFragment target;

  @UiThread
  public VideosFragment_ViewBinding(VideosFragment target, View source) {
    // The target is kept so unbind can clear the same fragment's fields.
    this.target = target;

    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.textView_noContent = Utils.findRequiredViewAsType(source, R.id.textView_noContent, "field 'textView_noContent'", TextView.class);
    // Each lookup throws when the id is missing or the view's class differs, and names the field
    // in the error.
    target.loader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'loader'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideosFragment target = this.target;
    // Clearing this.target first makes any later unbind fail at the check above.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
    target.textView_noContent = null;
    target.loader = null;
  }
}
