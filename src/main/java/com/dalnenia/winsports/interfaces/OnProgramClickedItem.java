/*
 * Callback that reports a clicked Category together with its view and position.
 */
package com.dalnenia.winsports.interfaces;

import android.view.View;

import com.dalnenia.winsports.models.Category;

public interface OnProgramClickedItem {
    void onItemClicked(Category category, View v, int position);
}
