/*
 * Shows a single-choice list of date filter categories and saves the chosen row. Rows draw their
 * look from each Category's selected flag. selectedPosition, restored from FilterUtils in the
 * constructor, tells the adapter which row to clear on the next tap. A tap clears the old row,
 * marks and saves the new one, rebinds both, then passes the chosen Category to the listener.
 */
package com.dalnenia.winsports.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnenia.winsports.R;
import com.dalnenia.winsports.interfaces.OnFilterClickListener;
import com.dalnenia.winsports.models.Category;
import com.dalnenia.winsports.utils.FilterUtils;
import com.dalnenia.winsports.utils.ViewUtils;

import java.util.ArrayList;

public class FilterDatesRecyclerAdapter extends RecyclerView.Adapter<FilterDatesRecyclerAdapter.FilterDatesRecyclerViewHolder> {

    private Context context;
    private OnFilterClickListener onFilterClicker;
    private LayoutInflater inflater;
    private ArrayList<Category> items;
    /**
     * Index of the row last chosen, with -1 treated as no selection. The constructor replaces this
     * default 0 with the saved value, which must be a valid index into items when a tap occurs.
     */
    private int selectedPosition = 0;

    public FilterDatesRecyclerAdapter(Context ctx, ArrayList<Category> items, OnFilterClickListener listener) {
        this.context = ctx;
        this.items = items;
        this.onFilterClicker = listener;
        inflater = LayoutInflater.from(ctx);
        selectedPosition = FilterUtils.getSelectedDate(ctx);
    }

    @Override
    public FilterDatesRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.filter_date_item_row, parent, false);
        return new FilterDatesRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FilterDatesRecyclerViewHolder holder, int position) {
        Category dateFilter = items.get(position);
        holder.name.setText(dateFilter.getName());

        // The view's selected state and its colours both follow the model flag, so the rebind that
        // notifyItemChanged triggers refreshes the look.
        holder.itemView.setSelected(dateFilter.isSelected());
        holder.toggleSelected(dateFilter.isSelected());

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class FilterDatesRecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View favorite_item_row_close;
        public TextView name;

        public FilterDatesRecyclerViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.favorite_item_row_name);
            favorite_item_row_close = itemView.findViewById(R.id.favorite_item_row_close);

            ViewUtils.setTypeface(name.getContext(), name, ViewUtils.REGULAR);
            itemView.setOnClickListener(this);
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

                // Example: with row 2 selected, tapping row 4 clears row 2, marks row 4, saves 4
                // and redraws both rows. Tapping the row already selected clears it and marks it
                // again, so it stays selected.
                selectedPosition = position;
                items.get(position).setSelected(true);
                FilterUtils.saveSelectedDate(context, selectedPosition);
                notifyItemChanged(selectedPosition);

                onFilterClicker.onFilterClicked(items.get(position));
            }
        }

        /**
         * Selected rows get white text and a visible close icon; other rows get black text, and
         * the icon is removed from the layout.
         */
        public void toggleSelected(boolean isSelected) {
            name.setTextColor(isSelected? Color.WHITE : Color.BLACK);
            favorite_item_row_close.setVisibility(isSelected? View.VISIBLE : View.GONE);
        }
    }
}
