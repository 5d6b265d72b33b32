/*
 * Binds a list of Team objects to RecyclerView rows, each inflated from favorite_item_row, showing
 * the team name and a badge image loaded through one shared AQuery instance. The adapter keeps the
 * caller's list reference rather than a copy, so its count and rows follow that list.
 */
package com.dalnenia.winsports.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.dalnenia.winsports.R;
import com.dalnenia.winsports.models.Team;
import com.dalnenia.winsports.viewholders.TeamsRecyclerViewHolder;

import java.util.ArrayList;

public class TeamsRecyclerAdapter extends RecyclerView.Adapter<TeamsRecyclerViewHolder> {

    private Context context;
    private ArrayList<Team> items;
    private LayoutInflater inflater;
    private AQuery aQuery;

    /**
     * A badge address is BASE_IMG_URL + team code + BASE_IMG_FORMAT, so a code of "abc" yields the
     * base path followed by "abc.png".
     */
    private static String BASE_IMG_URL = "http://teams-cdn.example/assets/teams/img/small/";
    private static String BASE_IMG_FORMAT = ".png";

    public TeamsRecyclerAdapter(Context context, ArrayList<Team> items) {
        this.context = context;
        this.items = items;

        this.inflater = LayoutInflater.from(context);

        // A single AQuery bound to the context serves every row's image request.
        aQuery = new AQuery(context);
    }

    @Override
    public TeamsRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, parent only supplies layout params and RecyclerView attaches
        // the row itself.
        View view = inflater.inflate(R.layout.favorite_item_row, parent, false);
        TeamsRecyclerViewHolder holder = new TeamsRecyclerViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(TeamsRecyclerViewHolder holder, int position) {
        Team team = items.get(position);
        holder.name.setText(team.getName());

        ImageOptions opts = new ImageOptions();
        // A new options object is made on each bind, so every badge gets the same corner rounding.
        opts.round = 100;

        aQuery.id(holder.badge).image(BASE_IMG_URL + team.getCode() + BASE_IMG_FORMAT, opts);
    }

    @Override
    public int getItemCount() {
        // The count is read from the list on every call.
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
