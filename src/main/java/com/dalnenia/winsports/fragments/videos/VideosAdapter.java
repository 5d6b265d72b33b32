/*
 * Feeds a paged list of programs to a RecyclerView, laid out as an optional highlights header, a
 * title row, one row per program and a trailing placeholder row. setData either replaces the list
 * for a new category or appends a page, and keeps a blank ProgramItem at the end. Binding that
 * placeholder's row calls the listener's newPage with the number of real items, so scrolling to
 * the bottom pulls the next page. Row clicks go to the same listener with their adapter position,
 * which getItem maps back into data.
 */
package com.dalnenia.winsports.fragments.videos;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalnenia.winsports.R;
import com.dalnenia.winsports.models.ProgramItem;
import com.dalnenia.winsports.models.Thumbnail;
import com.dalnenia.winsports.utils.OnItemClickListener;
import com.dalnenia.winsports.utils.ViewUtils;
import com.dalnenia.winsports.viewholders.FeatureHeaderRecyclerViewHolder;
import com.dalnenia.winsports.viewholders.RecyclerHeaderViewHolder;

import java.util.ArrayList;

public class VideosAdapter extends RecyclerView.Adapter {
    private static final String TAG = VideosAdapter.class.getSimpleName();

    /**
     * View types returned by getItemViewType; the fragment's grid also reads them to give the
     * header and title rows full width.
     */
    public static final int TYPE_HEADER= 0;
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_ITEM = 2;
    public static final int TYPE_EMPTY = 3;

    private Context context;
    /**
     * Must be set before rows bind or are clicked: the placeholder row and every program row call
     * it without a null check.
     */
    private OnItemClickListener onItemClickListener;

    private ArrayList<ProgramItem> highlights = new ArrayList<>();
    /**
     * Once setData has filled it, data ends with the placeholder item, so its size is the real
     * item count plus one.
     */
    private ArrayList<ProgramItem> data = new ArrayList<>();
    private String title = "";
    /**
     * When false, getItemCount leaves out the title row. It is set when a null page arrives and
     * reset when another category's list replaces the data.
     */
    Boolean shouldShow = true;

    public VideosAdapter(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any other value, TYPE_ITEM included, inflates a program row.
        if(viewType == TYPE_HEADER){
            View view = LayoutInflater.from(context).inflate(R.layout.historic_header_item_row, parent, false);
            holder = new FeatureHeaderRecyclerViewHolder(context, view);
        }else if(viewType == TYPE_TITLE){
            View view = LayoutInflater.from(context).inflate(R.layout.recycler_header_layout, parent, false);
            holder = new RecyclerHeaderViewHolder(view);
        }else if(viewType == TYPE_EMPTY){
            View view = LayoutInflater.from(context).inflate(R.layout.recycler_empty_view, parent, false);
            // The placeholder row shows the empty layout; its binding is what triggers paging.
            holder = new EmptyHolder(view);
        }else{
            View view = LayoutInflater.from(context).inflate(R.layout.historic_row_item, parent, false);
            holder = new HistoricRecyclerViewHolder(view);

        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof  HistoricRecyclerViewHolder) {
            // Row n shows data[n-1] because of the title row, or data[n-2] when the highlights
            // header comes first. Without highlights, position 1 shows data.get(0).
            ProgramItem item = data.get(highlights.size() > 0 ? position - 2 : position - 1);
            ((HistoricRecyclerViewHolder) holder).setDataIntoView(item);
        }else if(holder instanceof RecyclerHeaderViewHolder){
                ((RecyclerHeaderViewHolder) holder).setDataIntoView(title);
        }else if(holder instanceof EmptyHolder) {
            // Reaching the trailing placeholder row, after the title and any header, requests the
            // next page
            if(position == data.size() + (highlights.size() > 0 ? 1 : 0)) {
                onItemClickListener.newPage(data.size() - 1);
            }
        }

}

    /**
     * Without highlights, a page of 4 programs gives data size 5: position 0 is the title, 1 to 4
     * are programs and 5 is the placeholder. With highlights everything shifts by one, with 0 as
     * header, 1 as title and 6 as placeholder.
     */
    @Override
    public int getItemViewType(int position) {
        int itemType = TYPE_ITEM;
        if(highlights.size() > 0){
            if (position == 0) {
                itemType = TYPE_HEADER;
            } else if (position == 1) {
                itemType = TYPE_TITLE;
            } else if (data.size() + 1 == position) {
                itemType = TYPE_EMPTY;
            } else {
                itemType = TYPE_ITEM;
            }
        }else{
            if (position == 0) {
                itemType = TYPE_TITLE;
            } else if (data.size() == position) {
                itemType = TYPE_EMPTY;
            } else {
                itemType = TYPE_ITEM;
            }
        }
        return itemType;
    }

    /**
     * Stores the caller's list without notifying the RecyclerView, so the change shows once the
     * next setData refreshes it.
     */
    public void setHighlights(ArrayList<ProgramItem> highlights) {
        this.highlights = highlights;
    }

    @Override
    public int getItemCount() {
        // Counts the title row while shouldShow holds, every data entry including the placeholder,
        // and one more for the highlights header. With highlights and a 4-program page that is 1 +
        // 5 + 1 = 7.
        int count = 0;
        if(shouldShow){
            count = 1;
        }

        count += data.size();
       if(highlights.size()>0){
            count += 1;
        }
        return count;
    }

    public void setData(ArrayList<ProgramItem> data, String title) {
        // A non-null page whose title matches the current one, ignoring case, is the next page of
        // the same category. setTitle("") forces the replace branch on a category switch.
        if(data != null && (this.title != null && this.title.equalsIgnoreCase(title)) ){
            // Same category: replace the trailing placeholder with the next page
            this.data.remove(this.data.size() - 1);
            // The appended page keeps its own order after the items already shown, and the
            // placeholder goes back at the very end so the next scroll to the bottom fires again.
            this.data.addAll(data);
            this.data.add(new ProgramItem());
        }else {
            // A null page leaves data untouched and only drops the title row from the count.
            if(data == null){
                shouldShow = false;
            }else {
                // The caller's own list is kept and gets the placeholder appended to it, so the
                // list the presenter passed in grows by one.
                this.data = data;
                this.data.add(new ProgramItem());
                this.title = title;
                shouldShow = true;
            }
        }
        // One full refresh covers all three branches, including the null-page case where only the
        // count changed.
        notifyDataSetChanged();
    }

    /**
     * Indexes data directly, less the highlights header if there is one. Callers must subtract the
     * title row from an adapter position.
     */
    public ProgramItem getItem(int position){
        return data.get(highlights.size() > 0 ? position - 1 : position);
    }

    public class HistoricRecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.recycler_data_title)
        TextView title;
        @BindView(R.id.recycler_item_subtitle)
        TextView subtitle;
        @BindView(R.id.recycler_item_tag)
        TextView tag;
        @BindView(R.id.recycler_item_image)
        SimpleDraweeView recycler_item_image;
        @BindView(R.id.imageButton_share)
        ImageButton imageButton_share;

        public HistoricRecyclerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            ViewUtils.setTypeface(title.getContext(), title, ViewUtils.BOLD);
            ViewUtils.setTypeface(subtitle.getContext(), subtitle, ViewUtils.REGULAR);
            ViewUtils.setTypeface(tag.getContext(), tag, ViewUtils.REGULAR);
            itemView.setOnClickListener(this);
            imageButton_share.setOnClickListener(this);
            recycler_item_image.setOnClickListener(this);
        }

        public void setDataIntoView(ProgramItem program) {
            // If several thumbnails are flagged default, the last one wins. If none is flagged, the
            // image stays cleared, since holders are reused.
            recycler_item_image.setImageURI((Uri) null);
            if(program.getThumbnails() != null && program.getThumbnails().size() > 0){
                for (Thumbnail thumbnail : program.getThumbnails()){
                    if(thumbnail.getIs_default()){
                        Uri uri = Uri.parse(thumbnail.getUrl());
                        recycler_item_image.setImageURI(uri);
                    }
                }
            }
            // Blank titles and descriptions are written as empty text so a reused holder never
            // keeps the previous program's strings.
            if(program.getTitle() != null && !program.getTitle().isEmpty()){
                title.setText(program.getTitle());
            }else{
                title.setText("");
            }
            if(program.getDescription() != null && !program.getDescription().isEmpty()){
                subtitle.setText(program.getDescription());
            }else{
                subtitle.setText("");
            }
        }

        /**
         * The whole row, the share button and the image all report here with the same position;
         * the listener tells them apart by the view it receives.
         */
        @Override
        public void onClick(View view) {
            onItemClickListener.onItemClickListener(view, getAdapterPosition());
        }
    }

    /**
     * Placeholder row with no views of its own to fill.
     */
    public class EmptyHolder extends RecyclerView.ViewHolder{
        public EmptyHolder(View itemView) {
            super(itemView);

        }
    }

    public class TitleHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.recycler_data_title)
        TextView recycler_data_title;
        public TitleHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }
    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
