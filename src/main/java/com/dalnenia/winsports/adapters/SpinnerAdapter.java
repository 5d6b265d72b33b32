/*
 * Feeds a list of Category entries to a spinner, showing each name in the closed spinner and, in
 * bold, in its drop-down rows. getCount, getItem and both view methods read the list field kept
 * here, so counts and rows all follow that one list object.
 */
package com.dalnenia.winsports.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalnenia.winsports.R;
import com.dalnenia.winsports.models.Category;
import com.dalnenia.winsports.utils.ViewUtils;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<Category> {

    private LayoutInflater inflater;
    private List<Category> array;

    public SpinnerAdapter(Context context, int resource, int textViewResourceId, List<Category> array) {
        super(context, resource, textViewResourceId, array);
        this.array = array;
        inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }

    @Override
    public int getCount() {
        return array.size();
    }

    @Override
    public Category getItem(int position) {
        return array.get(position);
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // A null row means there is no view to reuse. A non-null row is refilled as it is, which
        // assumes it came from this same layout and contains spinner_text.
        if (row == null)
            row = inflater.inflate(R.layout.spinner_item, parent, false);

        Category category = array.get(position);

        TextView spinner_text = (TextView)row.findViewById(R.id.spinner_text);
        spinner_text.setText(category.getName());
        return row;
    }

    @Override
    public View getDropDownView(int position, View row, ViewGroup parent) {
        if (row == null)
            row = inflater.inflate(R.layout.spinner_dropdown_item, parent, false);

        Category category = array.get(position);

        TextView spinner_text = (TextView)row.findViewById(R.id.spinner_text);
        // The bold typeface is set on every drop-down bind, including reused rows.
        ViewUtils.setTypeface(spinner_text.getContext(), spinner_text, ViewUtils.BOLD);
        spinner_text.setText(category.getName());
        return row;
    }
}
