package com.dalnenia.winsports.base;

/**
 * Presenter in a model view presenter (MVP) pattern, attached to a view of type V.
 */
public interface Presenter<V extends MvpView> {

    /**
     * Gives the presenter the view it drives until detachView is called.
     */
    void attachView(V mvpView);

    void detachView();

}
