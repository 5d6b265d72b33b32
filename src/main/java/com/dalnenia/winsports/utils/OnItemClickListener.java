/*
 * Callback reporting a tapped item's view and position, and a position for newPage.
 */
package com.dalnenia.winsports.utils;

import android.view.View;

public interface OnItemClickListener {
    void onItemClickListener(View view, int position);
    void newPage(int position);
}
