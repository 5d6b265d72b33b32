/*
 * Lays out a vertical list with an optional highlights header row, an optional title row and one
 * row per program, and binds each row from the lists and title passed in. The header appears when
 * highlights is non-empty. The title row appears when programs is non-empty and the title differs
 * from "DESTACADOS DE LA SEMANA". getItemCount, getItemViewType and getViewPosition all encode
 * this same layout and must change together. Item rows turn adapter positions into program indexes
 * through getViewPosition, both when binding and when reporting a click to the listener.
 */
package com.dalnenia.winsports.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalnenia.winsports.R;
import com.dalnenia.winsports.interfaces.OnSearchClickedItem;
import com.dalnenia.winsports.models.ProgramItem;
import com.dalnenia.winsports.models.Thumbnail;
import com.dalnenia.winsports.utils.ButtonUtils;
import com.dalnenia.winsports.utils.ViewUtils;
import com.dalnenia.winsports.viewholders.FeatureHeaderRecyclerViewHolder;
import com.dalnenia.winsports.viewholders.RecyclerHeaderViewHolder;

import java.util.ArrayList;

public class FeaturedRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = FeaturedRecyclerAdapter.class.getSimpleName();

    /**
     * View type codes returned by getItemViewType and read by onCreateViewHolder to pick a layout.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_ITEM = 2;
    public static final int TYPE_EMPTY = 3;

    private Context context;
    private OnSearchClickedItem onProgramItemClicked;

    private ArrayList<ProgramItem> programs;
    private ArrayList<ProgramItem> highlights;

    private LayoutInflater inflater;
    private String title;

    /**
     * Recomputed by the constructor and both setters. Every count, type and index calculation
     * branches on these flags, so they must match the lists currently held.
     */
    private boolean hasHighlights = false;
    private boolean hasItems = false;

    /**
     * Leaves programs null, so setPrograms must run before the adapter is counted or setHighlights
     * is called, since both read programs.
     */
    public FeaturedRecyclerAdapter(Context ctx, String title, OnSearchClickedItem listener) {
        this.context = ctx;
        this.title = title;
        this.onProgramItemClicked = listener;
        inflater = LayoutInflater.from(ctx);
    }

    public FeaturedRecyclerAdapter(Context ctx, String title, ArrayList<ProgramItem> programs, ArrayList<ProgramItem> highlights, OnSearchClickedItem listener) {
        this.context = ctx;
        this.programs = programs;
        this.title = title;
        this.onProgramItemClicked = listener;
        inflater = LayoutInflater.from(ctx);

        this.hasHighlights = (highlights != null && !highlights.isEmpty());
        this.hasItems = (!programs.isEmpty());

        // A null or empty highlights list is not stored; the field stays null and no header row is
        // shown.
        if(hasHighlights) {
            this.highlights = highlights;
        }
    }

    /**
     * A null or empty list turns the header off but leaves the previously stored list in the
     * field, where it is no longer bound. Neither this method nor setPrograms notifies the
     * adapter's observers.
     */
    public void setHighlights(ArrayList<ProgramItem> highlights) {
        this.hasHighlights = (highlights != null && !highlights.isEmpty());
        this.hasItems = (!programs.isEmpty());

        if(hasHighlights) {
            this.highlights = highlights;
        }
    }

    /**
     * Replaces the list and recomputes only hasItems; hasHighlights keeps its value.
     */
    public void setPrograms(ArrayList<ProgramItem> programs) {
        this.programs = programs;
        this.hasItems = (!programs.isEmpty());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Log.e(TAG, "viewType: "+ viewType);

        RecyclerView.ViewHolder viewHolder;
        // TYPE_TITLE and TYPE_EMPTY both use RecyclerHeaderViewHolder with different layouts, and
        // any unmatched code gets a program row.
        if(viewType == TYPE_HEADER) {
            View hView = inflater.inflate(R.layout.historic_header_item_row, parent, false);
            viewHolder = new FeatureHeaderRecyclerViewHolder(context, hView);
        } else if(viewType == TYPE_TITLE) {
            View hView = inflater.inflate(R.layout.recycler_header_layout, parent, false);
            viewHolder = new RecyclerHeaderViewHolder(hView);
        } else if(viewType == TYPE_EMPTY) {
            View hView = inflater.inflate(R.layout.recycler_empty_view, parent, false);
            viewHolder = new RecyclerHeaderViewHolder(hView);
        } else {
            View mView = inflater.inflate(R.layout.historic_row_item, parent, false);
            viewHolder = new HistoricRecyclerViewHolder(mView);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Dispatch goes by holder class, not view type. The header receives the whole highlights
        // list, and title or empty rows receive the title string.
        if(holder instanceof FeatureHeaderRecyclerViewHolder) {
            FeatureHeaderRecyclerViewHolder headerHolder = (FeatureHeaderRecyclerViewHolder) holder;
            headerHolder.setDataIntoView(this.highlights);
        } else if(holder instanceof HistoricRecyclerViewHolder) {
            // Adapter positions count the header and title rows, so they are mapped to a program
            // index before the list is read.
            int newPosition = getViewPosition(position);

            HistoricRecyclerViewHolder viewHolder = (HistoricRecyclerViewHolder) holder;
            viewHolder.setDataIntoView(programs.get(newPosition));
        } else if(holder instanceof RecyclerHeaderViewHolder) {
            RecyclerHeaderViewHolder hHolder = (RecyclerHeaderViewHolder) holder;
            hHolder.setDataIntoView(title);
        }
    }

    /**
     * Maps an adapter position to an index in programs. With highlights, position 0 is the header
     * and 1 is the title, so position 5 gives index 3. Without highlights, the title sits at 0 and
     * position 3 gives index 2. With the "DESTACADOS DE LA SEMANA" title there is no title row, so
     * positions map directly, or shift by one behind the highlights header.
     */
    private int getViewPosition(int position) {
        int newPosition = position;

        if(hasHighlights) {
            if(position == 0) {
                newPosition = position;
            } else {
                if(hasItems) {
                    newPosition = title.equals("DESTACADOS DE LA SEMANA") ? (position - 1) : (position - 2);
                } else {
                    // With highlights but no programs, getItemCount is 1, so only position 0
                    // exists and this branch serves no item row.
                    newPosition = 1;
                }
            }
        } else if(hasItems) {
            if(position == 0) {
                newPosition = position;
            } else {
                if(!title.equals("DESTACADOS DE LA SEMANA")) {
                    newPosition = (position - 1);
                } else {
                    newPosition = position;
                }
            }
        } else {
            // With neither flag set, programs is empty and getItemCount is 0, so no row reaches
            // this.
            newPosition = 1;
        }

        return newPosition;
    }

    @Override
    public int getItemViewType(int position) {

        // Example with two highlights, three programs and an ordinary title: the count is 5 and
        // the types are header, title, item, item, item. With the "DESTACADOS DE LA SEMANA" title
        // the title row disappears, giving a count of 4 and the types header, item, item, item.
        int item_type = TYPE_TITLE;
        if(hasHighlights) {
            if(position == 0) {
                item_type = TYPE_HEADER;
            } else {
                if(hasItems) {
                    if(position == 1 && !title.equals("DESTACADOS DE LA SEMANA")) {
                        item_type = TYPE_TITLE;
                    } else {
                        item_type = TYPE_ITEM;
                    }
                }
            }
        } else if(hasItems) {
            if(position == 0) {
                if(title.equals("DESTACADOS DE LA SEMANA")) {
                    item_type = TYPE_ITEM;
                } else {
                    item_type = TYPE_TITLE;
                }
            } else {
                item_type = TYPE_ITEM;
            }

        }

        return item_type;
    }

    @Override
    public int getItemCount() {

        // One row per program, plus one for the header when highlights exist, plus one for the
        // title row unless there are no programs or the title is "DESTACADOS DE LA SEMANA". The
        // title is compared only when programs is non-empty, and it must not be null then.
        int items_length = programs.size();
        if (hasHighlights) {
            items_length = items_length + 1;
        }

        if(hasItems && !title.equals("DESTACADOS DE LA SEMANA")) {
            items_length = items_length + 1;
        }

        return items_length;
    }

    /**
     *  ITEM RecyclerViewHolder for historic items
     */

    public class HistoricRecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Views of one program row, looked up once when the holder is created and rebound for each
         * program it shows.
         */
        public SimpleDraweeView recycler_item_image;
        public TextView title,  subtitle, tag;
        public ImageButton share;

        public HistoricRecyclerViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.recycler_data_title);
            subtitle = (TextView) itemView.findViewById(R.id.recycler_item_subtitle);
            tag = (TextView) itemView.findViewById(R.id.recycler_item_tag);
            share = (ImageButton) itemView.findViewById(R.id.imageButton_share);

            recycler_item_image = (SimpleDraweeView) itemView.findViewById(R.id.recycler_item_image);

            // Fonts are applied once per holder rather than on every bind.
            ViewUtils.setTypeface(title.getContext(), title, ViewUtils.BOLD);
            ViewUtils.setTypeface(subtitle.getContext(), subtitle, ViewUtils.REGULAR);
            ViewUtils.setTypeface(tag.getContext(), tag, ViewUtils.REGULAR);

            // The whole row is clickable; the share button keeps its own listener, set in
            // setDataIntoView.
            itemView.setOnClickListener(this);
        }

        public void setDataIntoView(final ProgramItem program) {

            // When several thumbnails are flagged default, the last one is shown. With none, the
            // image stays cleared, since holders are reused.
            recycler_item_image.setImageURI((Uri) null);
            if(program.getThumbnails() != null && program.getThumbnails().size() > 0) {
                for (Thumbnail thumbnail: program.getThumbnails()) {
                    if(thumbnail.getIs_default()) {
                        Uri uri_image = Uri.parse(thumbnail.getUrl());
                        recycler_item_image.setImageURI(uri_image);
                    }
                }
            }

            // A null or empty value clears the text, since holders are reused.
            if(program.getTitle() != null && !program.getTitle().isEmpty()) {
                title.setText(program.getTitle());
            } else {
                title.setText("");
            }

            // The subtitle comes from the description; the tag view is styled but never given text
            // here.
            if(program.getDescription() != null && !program.getDescription().isEmpty()) {
                subtitle.setText(program.getDescription());
            } else {
                subtitle.setText("");
            }

            // The listener is replaced on each bind so that it captures the program now shown. It
            // shares the title with a fixed link and does nothing when the title is null.
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(program.getTitle() != null) {
                        ButtonUtils.with(context).shareElement(program.getTitle(), "https://winsports.example/");
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
            if(onProgramItemClicked != null) {
                // getLayoutPosition counts the header and title rows, so it is mapped back to a
                // program index, and the listener receives that index. Example with highlights and
                // an ordinary title: tapping row 4 reports programs.get(2) with position 2.
                int position = getViewPosition(getLayoutPosition());
                onProgramItemClicked.onItemClicked(programs.get(position), v, position);
            }
        }
    }
}
