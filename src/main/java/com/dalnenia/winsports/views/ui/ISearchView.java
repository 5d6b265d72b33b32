package com.dalnenia.winsports.views.ui;

import com.dalnenia.winsports.base.MvpView;

/**
 * Interfaz de la vista del SearchActivity
 */
public interface ISearchView extends MvpView {



}
