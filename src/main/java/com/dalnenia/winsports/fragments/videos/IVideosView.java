/*
 * Contract the presenter uses to drive the videos screen: it hands over program lists and
 * highlights, and toggles the list, the inline and main loaders, the no-content text and an error
 * dialog.
 */
package com.dalnenia.winsports.fragments.videos;

import com.dalnenia.winsports.base.MvpView;
import com.dalnenia.winsports.models.ProgramItem;

import java.util.ArrayList;

public interface IVideosView extends MvpView {

    void setDataInView(ArrayList<ProgramItem> data, String title);
    void setHighlights(ArrayList<ProgramItem> highlights);

    void showData();
    void hideData();


    void showDialogMessageError(String message);

    void showProgressLoader();
    void hideProgressLoader();

    void showError();
    void hideError();

    void hideMainLoader();
    void showMainLoader();
}
