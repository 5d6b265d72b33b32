/*
 * Callback that passes a selected menu item on and returns a boolean result.
 */
package com.dalnenia.winsports.interfaces;

import android.view.MenuItem;

public interface OnOptionsItemSelected {
    boolean onOptionsItemSelected(MenuItem item);

}
