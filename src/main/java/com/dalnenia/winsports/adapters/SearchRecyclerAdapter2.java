/*
 * Shows ProgramItem search results, each with a title and a formatted creation date, plus a second
 * view type for a progress footer row. getItemViewType classifies each entry by whether it
 * implements Footer, and onCreateViewHolder inflates the result layout or the footer layout to
 * match. onBindViewHolder fills only result rows; footers carry no data. Taps go to an
 * RViewOnItemClickListener with the adapter position, and the caller then looks up the item in its
 * own list.
 */
package com.dalnenia.winsports.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalnenia.winsports.R;
import com.dalnenia.winsports.interfaces.Footer;
import com.dalnenia.winsports.interfaces.RViewOnItemClickListener;
import com.dalnenia.winsports.models.ProgramItem;
import com.dalnenia.winsports.utils.DateUtils;

import java.util.ArrayList;

public class SearchRecyclerAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    /**
     * These are the codes returned by getItemViewType. onCreateViewHolder tests only TYPE_JUEGO,
     * so any other code gets the footer layout.
     */
    private static final int TYPE_JUEGO = 0;
    private static final int TYPE_FOOTER = 1;

    private RViewOnItemClickListener rViewOnItemClickListener;
    private ArrayList<ProgramItem> data;

    /**
     * The list is held by reference, so entries the caller appends show up once the adapter is
     * notified. Layouts are inflated from the parent's context rather than a stored one.
     */
    public SearchRecyclerAdapter2(ArrayList<ProgramItem> data, RViewOnItemClickListener rViewOnItemClickListener) {
        this.data = data;
        this.rViewOnItemClickListener = rViewOnItemClickListener;
    }


    @Override
    public int getItemViewType(int position) {
        int type;
        // The Footer check comes first, so an entry that is both a Footer and a ProgramItem is
        // shown as the footer. An entry that is neither, including null (instanceof is false for
        // null), throws.
        if (data.get(position) instanceof Footer) {
            type = TYPE_FOOTER;
        } else if (data.get(position) instanceof ProgramItem) {
            type = TYPE_JUEGO;
        } else {
            throw new RuntimeException("ItemViewType unknown");
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View item_row;
        if (viewType == TYPE_JUEGO) {
            item_row = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item_row2, parent, false);
            holder = new JuegosViewHolder(item_row, rViewOnItemClickListener);
        } else {
            item_row = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_footer, parent, false);
            holder = new FooterViewHolder(item_row);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders get no binding; their progress bar keeps the state from its layout.
        if (holder instanceof JuegosViewHolder) {
            ProgramItem item = data.get(position);
            ((JuegosViewHolder) holder).bindJugados(item);
        }
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Static nested class, so it gets the listener through its constructor instead of from the
     * adapter.
     */
    public static class JuegosViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public SimpleDraweeView imageView;
        private TextView titleTextView, subtitleTextView;
        private Context context;
        private RViewOnItemClickListener rViewOnItemClickListener;

        public JuegosViewHolder(View itemView, RViewOnItemClickListener recyclerViewOnItemClickListener) {
            super(itemView);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.recycler_image);
            titleTextView = (TextView) itemView.findViewById(R.id.recycler_title);
            subtitleTextView = (TextView) itemView.findViewById(R.id.recycler_date);
            rViewOnItemClickListener = recyclerViewOnItemClickListener;
            itemView.setOnClickListener(this);
        }

        /**
         * The title is always set. The date subtitle is cleared when dateCreated is empty, since
         * holders are reused.
         */
        public void bindJugados(ProgramItem item) {
            titleTextView.setText(item.getTitle());
            if (item.getDateCreated() != null && !item.getDateCreated().isEmpty())
                subtitleTextView.setText(DateUtils.getDateText(item.getDateCreated()));
            else
                subtitleTextView.setText("");
        }

        @Override
        public void onClick(View v) {
            // The listener is called without a null check, so it must be non-null. During removal
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1), and that value is
            // passed on unchanged.
            rViewOnItemClickListener.onClick(v, getAdapterPosition());
        }
    }

    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar mProgressBar;

        public ProgressBar getProgressBar() {
            return mProgressBar;
        }

        public FooterViewHolder(View itemView) {
            super(itemView);
            mProgressBar = (ProgressBar) itemView.findViewById(R.id.footer);
        }
    }


}
