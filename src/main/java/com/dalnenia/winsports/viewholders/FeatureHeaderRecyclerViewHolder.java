/*
 * Shows a scrolling banner of program highlights as a list header, sized to a share of the screen
 * height. The constructor sizes the banner, styles its indicator and starts it scrolling before
 * any data arrives. setDataIntoView applies the same indicator settings, hands over the list and
 * starts scrolling again.
 */
package com.dalnenia.winsports.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalnenia.winsports.R;
import com.dalnenia.winsports.models.ProgramItem;
import com.dalnenia.winsports.utils.SystemUtils;
import com.dalnenia.winsports.views.SimpleBanner;

import java.util.ArrayList;

public class FeatureHeaderRecyclerViewHolder extends RecyclerView.ViewHolder {

    private SimpleBanner simpleBanner;

    public FeatureHeaderRecyclerViewHolder(Context context, View view) {
        super(view);

        simpleBanner = (SimpleBanner) view.findViewById(R.id.sib_the_most_comlex_usage);
        // Height is 47 percent of the value calcSizeVertical reads, e.g. 1920 px gives (1920 *
        // 47.0) / 100 = 902.4, stored as 902.
        simpleBanner.getLayoutParams().height = calcSizeVertical(context, 47.0);
        simpleBanner.setIndicatorWidth(6)
                .setIndicatorHeight(6)
                .setIndicatorGap(12)
                .setIndicatorCornerRadius(3.5f)
                .barPadding(0, 10, 0, 10)
                .startScroll();
    }

    public void setDataIntoView(ArrayList<ProgramItem> programs_highlights) {

        // The indicator values match the constructor's; setSource gets the new list before
        // startScroll runs on it.
        simpleBanner.setIndicatorWidth(6)
                .setIndicatorHeight(6)
                .setIndicatorGap(12)
                .setIndicatorCornerRadius(3.5f)
                .barPadding(0, 10, 0, 10)
                .setSource(programs_highlights).startScroll();
    }

    /**
     * Takes element [1] of SystemUtils.getScreenSize as the full extent and returns size percent
     * of it, truncated toward zero by the int cast.
     */
    public int calcSizeVertical(Context context, double size){

        int height = SystemUtils.getScreenSize(context)[1];

        return (int) ((height * size) / 100);
    }

}
