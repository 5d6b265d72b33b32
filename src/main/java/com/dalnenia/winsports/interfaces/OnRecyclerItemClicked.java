/*
 * Callback for a click on a RecyclerItem; it receives the clicked view and the item's position.
 */
package com.dalnenia.winsports.interfaces;

import android.view.View;

import com.dalnenia.winsports.classes.RecyclerItem;

/**
 * Listener used in Collection data
 */
public interface OnRecyclerItemClicked {
    void onRecyclerItemClicked(RecyclerItem item, View v, int position);
}
