/*
 * Header row holder: it looks up the same id as its parent's title, so both fields refer to one
 * view, and setDataIntoView writes the header text in capitals.
 */
package com.dalnenia.winsports.viewholders;

import android.view.View;
import android.widget.TextView;

import com.dalnenia.winsports.R;

public class RecyclerHeaderViewHolder extends RecyclerDataViewHolder {

    private TextView recycler_data_title;

    public RecyclerHeaderViewHolder(View view) {
        super(view);

        recycler_data_title = (TextView)view.findViewById(R.id.recycler_data_title);
    }

    public void setDataIntoView(String titleHeader) {

        // A layout without the title view makes this call do nothing instead of throwing.
        if (recycler_data_title != null) {
            recycler_data_title.setText(titleHeader);
            recycler_data_title.setAllCaps(true);
        }
    }
}
