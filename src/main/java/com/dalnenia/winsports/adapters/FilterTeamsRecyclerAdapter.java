/*
 * Shows a single-choice list of teams, each with its name and a badge image, and saves the chosen
 * row. Rows draw their look from each Team's selected flag. selectedPosition, restored from
 * FilterUtils in the constructor, tells the adapter which row to clear on the next tap. A tap
 * clears the old row, marks and saves the new one, rebinds both, then passes the chosen Team to
 * the listener.
 */
package com.dalnenia.winsports.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalnenia.winsports.R;
import com.dalnenia.winsports.interfaces.OnFilterClickListener;
import com.dalnenia.winsports.models.Team;
import com.dalnenia.winsports.utils.FilterUtils;
import com.dalnenia.winsports.utils.ImageUtils;
import com.dalnenia.winsports.utils.ViewUtils;

import java.util.ArrayList;

public class FilterTeamsRecyclerAdapter extends RecyclerView.Adapter<FilterTeamsRecyclerAdapter.FilterTeamsRecyclerViewHolder> {

    /**
     * A badge URL is this base, then the team code, then the suffix below; a code of ABC ends the
     * URL with small/ABC.png.
     */
    private static final String BASE_IMG_URL = "http://teams-cdn.example/assets/teams/img/small/";
    private static final String BASE_IMG_FORMAT = ".png";

    private Context context;
    private OnFilterClickListener onFilterClicker;
    private LayoutInflater inflater;
    private ArrayList<Team> items;
    /**
     * Index of the row last chosen, with -1 treated as no selection. The constructor replaces this
     * default 0 with the saved value, which must be a valid index into items when a tap occurs.
     */
    private int selectedPosition = 0;

    public FilterTeamsRecyclerAdapter(Context ctx, ArrayList<Team> items, OnFilterClickListener listener) {
        this.context = ctx;
        this.items = items;
        this.onFilterClicker = listener;
        inflater = LayoutInflater.from(ctx);
        selectedPosition = FilterUtils.getSelectedTeam(ctx);
    }

    @Override
    public FilterTeamsRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.filter_team_item_row, parent, false);
        return new FilterTeamsRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FilterTeamsRecyclerViewHolder holder, int position) {
        Team team = items.get(position);
        holder.name.setText(team.getName());

        // The badge is requested through ImageUtils on every bind and scaled with CENTER_INSIDE,
        // so it fits inside the view without cropping.
        ImageUtils.with(context).image(
                holder.badge,
                BASE_IMG_URL + team.getCode() + BASE_IMG_FORMAT,
                ScalingUtils.ScaleType.CENTER_INSIDE
        );

        // The view's selected state and its icons both follow the model flag, so the rebind that
        // notifyItemChanged triggers refreshes the row.
        holder.itemView.setSelected(team.isSelected());
        holder.toggleSelected(team.isSelected());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class FilterTeamsRecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView favorite_item_row_star, favorite_item_row_close;
        public SimpleDraweeView badge;
        public TextView name;

        public FilterTeamsRecyclerViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.favorite_item_row_name);
            ViewUtils.setTypeface(name.getContext(), name, ViewUtils.REGULAR);

            badge = (SimpleDraweeView) itemView.findViewById(R.id.favorite_item_row_badge);
            favorite_item_row_star = (ImageView) itemView.findViewById(R.id.favorite_item_row_star);
            favorite_item_row_close = (ImageView) itemView.findViewById(R.id.favorite_item_row_close);

            itemView.setOnClickListener(this);
        }

        /**
         * The close icon and the star swap places: a selected row shows white text and the close
         * icon, and an unselected row shows black text and the star.
         */
        public void toggleSelected(boolean isSelected) {
            name.setTextColor(isSelected? Color.WHITE : Color.BLACK);
            favorite_item_row_close.setVisibility(isSelected? View.VISIBLE : View.GONE);
            favorite_item_row_star.setVisibility(isSelected? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            // Without a listener, taps do nothing at all, including no change of selection.
            if(onFilterClicker!= null){

                int position = getLayoutPosition();

                // Deselect the previously selected entry, single-choice behaviour
                if (selectedPosition != -1){
                    items.get(selectedPosition).setSelected(false);
                    notifyItemChanged(selectedPosition);
                }

                // Example: with row 1 selected, tapping row 3 clears row 1, marks row 3, saves 3
                // and redraws both rows; the listener then receives the Team at index 3.
                selectedPosition = position;
                items.get(position).setSelected(true);
                FilterUtils.saveSelectedTeam(context, selectedPosition);
                notifyItemChanged(selectedPosition);

                onFilterClicker.onFilterClicked(items.get(position));
            }
        }
    }
}
