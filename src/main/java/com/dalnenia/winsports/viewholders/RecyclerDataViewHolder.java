/*
 * Base holder for rows with a title: it finds the title view once and gives it the bold font
 * through ViewUtils, so subclasses inherit a ready title.
 */
package com.dalnenia.winsports.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalnenia.winsports.R;
import com.dalnenia.winsports.utils.ViewUtils;
import com.dalnenia.winsports.views.TextViewCustom;

public class RecyclerDataViewHolder extends RecyclerView.ViewHolder {

    public TextView title;

    public RecyclerDataViewHolder(View view) {
        super(view);

        title = (TextView) view.findViewById(R.id.recycler_data_title);

        // Layouts without this id leave title null, and the font step is skipped.
        if (title != null) {
            ViewUtils.setTypeface(title.getContext(), title, TextViewCustom.BOLD);
        }
    }
    /**
     * Unlike the constructor, this has no null check, so call it only for layouts that contain the
     * title view.
     */
    public void setCaps() {
        title.setAllCaps(true);
    }
}
