package com.dalnenia.winsports.interfaces;

import android.view.View;

/**
 * Interfaz utilizada para conectar un click en una vista dentro de un View Holder.
 */
public interface OnViewClickListener {
    /**
     * Forwards the clicked child view so the holder's owner can tell which view fired.
     */
    void onViewClicked(View v);
}
