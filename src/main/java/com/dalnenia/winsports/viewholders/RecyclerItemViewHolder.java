/*
 * Holds the views of a program row, exposed as public fields for an adapter to fill and wire. The
 * parent sets the title font; this constructor looks up team badges, backdrop, action buttons,
 * subtitle and tag, sets the subtitle and tag fonts, and hides the tag frame.
 */
package com.dalnenia.winsports.viewholders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalnenia.winsports.R;
import com.dalnenia.winsports.utils.ViewUtils;
import com.dalnenia.winsports.views.TextViewCustom;

public class RecyclerItemViewHolder extends RecyclerDataViewHolder {

    /**
     * Team images and the backdrop are not null-checked here; binding code must check them if a
     * row layout can lack them.
     */
    public SimpleDraweeView homeTeam;
    public SimpleDraweeView visitTeam;

    public ImageButton imageButton_schedule;
    public ImageButton imageButton_play;
    public ImageButton imageButton_share;
    public SimpleDraweeView backdrop;

    public TextView subtitle;
    public TextView tag;
    public View frameLayout_tag;

    public RecyclerItemViewHolder(View view) {
        super(view);

        frameLayout_tag = view.findViewById(R.id.frameLayout_tag);
        subtitle = (TextView)view.findViewById(R.id.recycler_item_subtitle);
        tag = (TextView)view.findViewById(R.id.recycler_item_tag);

        homeTeam = (SimpleDraweeView)view.findViewById(R.id.recycler_item_image_home_team);
        visitTeam = (SimpleDraweeView)view.findViewById(R.id.recycler_item_image_visit_team);

        backdrop = (SimpleDraweeView) view.findViewById(R.id.recycler_item_image_backdrop);

        imageButton_play = (ImageButton)view.findViewById(R.id.imageButton_play);
        imageButton_schedule = (ImageButton)view.findViewById(R.id.imageButton_schedule);
        imageButton_share = (ImageButton)view.findViewById(R.id.imageButton_share);


        // subtitle and tag are used without null checks, so the layout must contain both ids or
        // construction throws a NullPointerException; the same holds for frameLayout_tag below.
        ViewUtils.setTypeface(subtitle.getContext(), subtitle, TextViewCustom.REGULAR);
        ViewUtils.setTypeface(tag.getContext(), tag, TextViewCustom.REGULAR);

        // This runs once per holder, not per bind, so a tag frame an adapter makes visible for one
        // item stays visible when the holder is reused unless the adapter hides it again.
        frameLayout_tag.setVisibility(View.GONE);
    }

}
