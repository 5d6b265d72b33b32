/*
 * Keeps the Context it is given and adds no methods to BasePresenter.
 */
package com.dalnenia.winsports.presenter;

import android.content.Context;

import com.dalnenia.winsports.base.BasePresenter;
import com.dalnenia.winsports.views.ui.ISearchView;

public class SearchPresenter extends BasePresenter<ISearchView> {

    private Context context;

    public SearchPresenter(Context context) {
        this.context = context;
    }


}
