/*
 * Callback that reports a clicked ProgramItem along with its view and position.
 */
package com.dalnenia.winsports.interfaces;

import android.view.View;

import com.dalnenia.winsports.models.ProgramItem;

public interface OnSearchClickedItem {
    void onItemClicked(ProgramItem program, View v, int position);
}
