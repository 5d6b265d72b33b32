/*
 * Loads programs from a given URL and hands them to the view, along with the highlights that
 * GlobalData.getHighlights picks from the same list.
 */
package com.dalnenia.winsports.presenter;

import android.content.Context;

import com.dalnenia.winsports.GlobalData;
import com.dalnenia.winsports.base.BasePresenter;
import com.dalnenia.winsports.models.ProgramItem;
import com.dalnenia.winsports.services.ServiceManager;
import com.dalnenia.winsports.views.ui.IProgramFeaturedView;

import java.util.ArrayList;

public class ProgramFeaturedPresenter extends BasePresenter<IProgramFeaturedView> {

    private Context context;

    public ProgramFeaturedPresenter(Context context) {
        this.context = context;
    }

    /**
     * The dialog is hidden on both outcomes, but the view only hears about empty data on success.
     * A null or empty list sets isDataEmpty(true) and skips setData, while an error call changes
     * neither.
     */
    public void getServicePrograms(String url) {
        ServiceManager.using(context).getProgramsByURL(url, new ServiceManager.ServiceManagerHandler<ProgramItem>() {
            @Override
            public void loaded(ArrayList<ProgramItem> objects) {
                super.loaded(objects);
                if (objects != null && !objects.isEmpty()) {
                    getMvpView().isDataEmpty(false);
                    // Highlights are computed only for a non-empty list, so getHighlights never
                    // receives null here.
                    ArrayList<ProgramItem> highlights = GlobalData.getHighlights(objects);
                    getMvpView().setData(objects, highlights);
                } else
                    getMvpView().isDataEmpty(true);
                getMvpView().hideDialog();
            }

            @Override
            public void error(String message) {
                super.error(message);
                getMvpView().hideDialog();
            }
        });
    }

}
