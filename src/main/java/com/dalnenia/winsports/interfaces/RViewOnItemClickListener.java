/*
 * Click callback that gets only the clicked view and its position.
 */
package com.dalnenia.winsports.interfaces;

import android.view.View;

public interface RViewOnItemClickListener {
    void onClick(View view, int position);
}
