/*
 * Lists ProgramItem search results as rows with a thumbnail, an upper-cased title and the
 * description, and passes taps to an OnSearchClickedItem listener. ButterKnife binds the views in
 * the holder constructor; the adapter fills them by position and hides the divider under the final
 * row. The holder reads the adapter's list on click, so that list must stay in step with what the
 * RecyclerView shows.
 */
package com.dalnenia.winsports.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalnenia.winsports.R;
import com.dalnenia.winsports.interfaces.OnSearchClickedItem;
import com.dalnenia.winsports.models.ProgramItem;
import com.dalnenia.winsports.models.Thumbnail;
import com.dalnenia.winsports.utils.ImageUtils;
import com.dalnenia.winsports.utils.ViewUtils;

import java.util.ArrayList;

public class SearchRecyclerAdapter extends RecyclerView.Adapter<SearchRecyclerAdapter.SearchRecyclerViewHolder> {

    private ArrayList<ProgramItem> programs;
    private LayoutInflater inflater;
    private Context context;

    private OnSearchClickedItem onSearchClickedItem;

    public SearchRecyclerAdapter(Context context, ArrayList<ProgramItem> programs, OnSearchClickedItem onSearchClickedItem) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.programs = programs;
        this.onSearchClickedItem = onSearchClickedItem;
    }

    @Override
    public SearchRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.search_item_row, parent, false);
        return new SearchRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchRecyclerViewHolder holder, int position) {
        ProgramItem program = programs.get(position);

        // Each thumbnail marked default is requested in turn into the same image view. If none is
        // marked default, the image is not touched, and a recycled holder keeps its earlier
        // picture.
        if (program.getThumbnails() != null && program.getThumbnails().size() > 0)
            for (Thumbnail thumbnail : program.getThumbnails())
                if (thumbnail.getIs_default())
                    ImageUtils.with(context).image(holder.recycler_image, thumbnail.getUrl(), ScalingUtils.ScaleType.FIT_XY);

        // getTitle must not be null here. toUpperCase uses the device's default locale.
        holder.recycler_title.setText(program.getTitle().toUpperCase());
        // A missing or empty description clears the date view, since holders are reused.
        if (program.getDescription() != null && !program.getDescription().isEmpty())
            holder.recycler_date.setText(program.getDescription());
        else
            holder.recycler_date.setText("");

        // For example, with 5 results only position 4 hides its divider; the else branch restores
        // the divider on a recycled holder.
        if (position == programs.size() - 1)
            holder.divider.setVisibility(View.GONE);
        else
            holder.divider.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return programs.size();
    }

    public class SearchRecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.recycler_title) TextView recycler_title;
        @BindView(R.id.recycler_date) TextView recycler_date;
        @BindView(R.id.recycler_image) SimpleDraweeView recycler_image;
        @BindView(R.id.divider) View divider;

        /**
         * ButterKnife.bind must run before the typeface call, because recycler_title stays null
         * until the generated binding assigns it.
         */
        public SearchRecyclerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            ViewUtils.setTypeface(recycler_title.getContext(), recycler_title, ViewUtils.BOLD);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A null listener makes taps do nothing.
            if (onSearchClickedItem != null){
                int position = getLayoutPosition();
                onSearchClickedItem.onItemClicked(programs.get(position), v, position);
            }
        }
    }

}
