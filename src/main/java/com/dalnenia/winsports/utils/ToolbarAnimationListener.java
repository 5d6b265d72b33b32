/*
 * Coordinates visibility while swapping between a main toolbar and a search toolbar during an
 * animation. At start the toolbar being revealed becomes visible and at end the other one is
 * hidden, so both are visible while the animation runs. The direction is fixed at construction, so
 * each direction needs its own listener.
 */
package com.dalnenia.winsports.utils;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.nineoldandroids.animation.Animator;

public class ToolbarAnimationListener implements Animator.AnimatorListener {
    private boolean showSearch;
    private Toolbar toolbar, toolbarSearch;

    public ToolbarAnimationListener(boolean showSearch, Toolbar toolbar, Toolbar toolbarSearch) {
        this.showSearch = showSearch;
        this.toolbar = toolbar;
        this.toolbarSearch = toolbarSearch;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (showSearch)
            toolbarSearch.setVisibility(View.VISIBLE);
        else
            toolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (showSearch)
            toolbar.setVisibility(View.GONE);
        else
            toolbarSearch.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
