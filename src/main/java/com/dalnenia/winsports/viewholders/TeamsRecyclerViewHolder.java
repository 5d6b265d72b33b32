/*
 * Holds one team row, a name set in the regular font and a badge image, as public fields for an
 * adapter to fill.
 */
package com.dalnenia.winsports.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnenia.winsports.R;
import com.dalnenia.winsports.utils.ViewUtils;
import com.dalnenia.winsports.views.TextViewCustom;

public class TeamsRecyclerViewHolder extends RecyclerView.ViewHolder {

    public ImageView badge;
    public TextView name;

    public TeamsRecyclerViewHolder(View view) {
        super(view);

        // The name view must exist in the layout, since the font call dereferences it at once.
        name = (TextView)view.findViewById(R.id.favorite_item_row_name);
        ViewUtils.setTypeface(name.getContext(), name, TextViewCustom.REGULAR);
        // badge gets no check here and is null if the layout lacks the id.
        badge = (ImageView)view.findViewById(R.id.favorite_item_row_badge);

    }

}
