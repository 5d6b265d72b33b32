/*
 * Loads pages of programs for the videos screen and starts playback for a chosen program,
 * reporting through the attached IVideosView. getDataValues rewrites the feed URL for a page size
 * and offset. On reply it shows the list, passes a null page to the adapter, or shows the
 * no-content state. loadVideo asks for a playable value for the program's id, then either opens it
 * or maps the error code to a message dialog. Both reply handlers return early once no view is
 * attached.
 */
package com.dalnenia.winsports.fragments.videos;

import android.content.Context;
import android.util.Log;

import com.dalnenia.winsports.R;
import com.dalnenia.winsports.base.BasePresenter;
import com.dalnenia.winsports.models.ProgramItem;
import com.dalnenia.winsports.services.ServiceManager;
import com.dalnenia.winsports.utils.ButtonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class VideosPresenter extends BasePresenter<IVideosView> {
    private static final String TAG = VideosPresenter.class.getSimpleName();

    private Context context;


    public VideosPresenter(Context context) {
        this.context = context;
    }

    public void getDataValues(String url, final String title, final int skip) {
        getMvpView().hideData();
        getMvpView().hideError();
        getMvpView().showProgressLoader();
        // The limit value 36 in the query becomes 4, and the literal text skip:N is then appended
        // with no separator; for example, skip 4 appends skip:4.
        String newUrl = url.replace("q=limit%3A36", "q=limit%3A4");
        newUrl = newUrl.concat("skip:"+skip);
        Log.e("skip", String.valueOf(skip));
        ServiceManager.using(context).getProgramsByURL(newUrl, new ServiceManager.ServiceManagerHandler<ProgramItem>() {
            // Set when a later page comes back empty, so that one following error call for this
            // request is ignored instead of hiding the list.
            Boolean skipError = false;
            @Override
            public void loaded(final ArrayList<ProgramItem> data) {
                super.loaded(data);
                // A reply that comes after the screen was left has no view to fill.
                if (getMvpView() == null) return;
                // An empty first page means the category has no content at all, so the no-content
                // text replaces the list.
                if (skip == 0 && (data == null || data.isEmpty())) {
                    getMvpView().hideData();
                    getMvpView().hideProgressLoader();
                    getMvpView().showError();
                } else if (skip != 0 && (data == null || data.isEmpty())) {
                    skipError = true;
                    getMvpView().hideProgressLoader();
                    getMvpView().showData();
                    getMvpView().setDataInView(null, title);
                }else {
                    // Sorts newest first by dateRecorded, within this page only. Items with no date
                    // go after the dated ones. The most-seen list keeps the server's order, most
                    // seen first.
                    if (!VideosFragment.FRAGMENT_TITLE_MOST_VIEW.equals(title)) {
                        Collections.sort(data, new Comparator<ProgramItem>() {
                            @Override
                            public int compare(ProgramItem o1, ProgramItem o2) {
                                if (o1.getDateRecorded() != null && o2.getDateRecorded() != null) {
                                    return o2.getDateRecorded().compareTo(o1.getDateRecorded());
                                } else {
                                    // With one null date this returns 1 when only o1 lacks one and
                                    // -1 when only o2 does; two nulls compare equal.
                                    return (o1.getDateRecorded() == null ? 1 : 0) - (o2.getDateRecorded() == null ? 1 : 0);
                                }
                            }
                        });
                    }
                    // Data is set before the fade-in so the list appears already filled.
                    getMvpView().setDataInView(data, title);
                    getMvpView().showData();
                    getMvpView().hideProgressLoader();
                }
            }
            @Override
            public void error(String error) {
                super.error(error);
                if (getMvpView() == null) return;
                if(skipError){
                    skipError = false;
                }else {
                    getMvpView().hideData();
                    getMvpView().hideProgressLoader();
                    getMvpView().showError();
                }
            }
        });
    }

    public void loadVideo(final ProgramItem programItem){
        getMvpView().showMainLoader();
        // The handler receives a String for the program's id, which the loaded branch passes back
        // to ButtonUtils to open the video.
        ButtonUtils.with(context).video(ButtonUtils.VIDEO_TYPE.MEDIA, programItem.getId(), new ServiceManager.ServiceManagerHandler<String>() {
            @Override
            public void loaded(String data) {
                super.loaded(data);
                if (getMvpView() == null) return;
                getMvpView().hideMainLoader();
                ButtonUtils.with(context).video(data, programItem.getId(), ButtonUtils.VIDEO_TYPE.MEDIA);
            }

            @Override
            public void error(String error) {
                super.error(error);
                if (getMvpView() == null) return;
                getMvpView().hideMainLoader();
                String msg_error;
                // Known service codes map to their string resources; any other code shows the
                // generic connection message.
                switch (error){
                    case "ACCESS_DENIED":
                        msg_error = context.getString(R.string.error_access_denied);
                        break;
                    case "OUT_OF_COUNTRY":
                        msg_error = context.getString(R.string.error_out_of_country);
                        break;
                    case "CLIENT_HAS_NO_ACCESS":
                        msg_error = context.getString(R.string.error_client_has_no_access);
                        break;
                    case "VOD_NOT_ALLOWED_BY_SUBSCRIPTION":
                        msg_error = context.getString(R.string.error_vod_not_allowed_by_subs);
                        break;
                    default:
                        msg_error = "Hemos detectado un problema. Revisa que est\u00e1s conectado a internet.";
                        break;
                }
                getMvpView().showDialogMessageError(msg_error);
            }
        });
    }

}
