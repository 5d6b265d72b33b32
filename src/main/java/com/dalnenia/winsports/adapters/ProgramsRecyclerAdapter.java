/*
 * Shows a list of Category programs as rows with an image, a bold title and an italic subtitle,
 * and reports row taps through a listener. The adapter keeps the list given at construction,
 * inflates one row layout per holder, binds each Category by position and hides the divider under
 * the final row. The inner holder reads that same list when clicked, so the list must not change
 * size unless the adapter is notified, or a tap could use a position past its end.
 */
package com.dalnenia.winsports.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalnenia.winsports.R;
import com.dalnenia.winsports.interfaces.OnProgramClickedItem;
import com.dalnenia.winsports.models.Category;
import com.dalnenia.winsports.utils.ImageUtils;
import com.dalnenia.winsports.utils.ViewUtils;

import java.util.ArrayList;

public class ProgramsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Category> programs;
    private LayoutInflater inflater;
    private Context context;
    private OnProgramClickedItem onProgramClickListener;

    /**
     * The list is stored by reference, so later changes made by the caller appear on the next
     * bind. A null listener is allowed; taps are then ignored.
     */
    public ProgramsRecyclerAdapter(Context context, ArrayList<Category> programs, OnProgramClickedItem onProgramClickListener) {
        this.context = context;
        this.programs = programs;
        inflater = LayoutInflater.from(context);
        this.onProgramClickListener = onProgramClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.program_item_row, parent, false);
        return new ProgramsRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProgramsRecyclerViewHolder)
        {
            ((ProgramsRecyclerViewHolder)holder).setDataIntoView(programs.get(position));
            ((ProgramsRecyclerViewHolder)holder).toggleDivider(position == (programs.size()-1));
        }
    }

    @Override
    public int getItemCount() {
        return programs.size();
    }

    /**
     * Non-static inner class, so the holder can reach the adapter's context, list and listener
     * directly.
     */
    public class ProgramsRecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView recycler_title, recycler_subtitle;
        public SimpleDraweeView recycler_image;
        public View divider;

        public ProgramsRecyclerViewHolder(View itemView) {
            super(itemView);
            recycler_title = (TextView) itemView.findViewById(R.id.recycler_title);
            recycler_subtitle = (TextView) itemView.findViewById(R.id.recycler_subtitle);
            recycler_image = (SimpleDraweeView) itemView.findViewById(R.id.recycler_image);
            divider = itemView.findViewById(R.id.divider);

            ViewUtils.setTypeface(recycler_title.getContext(), recycler_title, ViewUtils.BOLD);
            ViewUtils.setTypeface(recycler_subtitle.getContext(), recycler_subtitle, ViewUtils.ITALIC);
            itemView.setOnClickListener(this);
        }

        public void setDataIntoView(Category program)
        {
            // Each view is set only when its value is non-null and non-empty. Otherwise the view
            // is left as it was, which for a recycled holder is whatever the earlier row put
            // there.
            if (program.getImageUrl() != null && !program.getImageUrl().isEmpty())
                ImageUtils.with(context).image(recycler_image, program.getImageUrl(), ScalingUtils.ScaleType.FIT_XY);

            if (program.getName() != null && !program.getName().isEmpty())
                recycler_title.setText(program.getName());

            if (program.getDescription() != null && !program.getDescription().isEmpty())
                recycler_subtitle.setText(program.getDescription());

        }

        public void toggleDivider(boolean isLast)
        {
            divider.setVisibility(isLast? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            if (onProgramClickListener != null){
                // getLayoutPosition gives the position as currently laid out, and it indexes the
                // adapter's list.
                int position = getLayoutPosition();
                onProgramClickListener.onItemClicked(programs.get(position), v, position);
            }
        }
    }
}
