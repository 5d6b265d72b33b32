/*
 * Hosts one category's video list. It reads the feed URL and category name from its arguments,
 * builds the adapter and a presenter, and asks for the first page when its view is created. The
 * presenter calls back through the IVideosView methods to fill the adapter and to fade the list,
 * loader and no-content text in or out. The adapter calls back through OnItemClickListener for row
 * taps and for the next page. setViewByCategory reuses the same fragment, adapter and presenter
 * for another category.
 */
package com.dalnenia.winsports.fragments.videos;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalnenia.winsports.R;
import com.dalnenia.winsports.base.BaseFragment;
import com.dalnenia.winsports.interfaces.VideoFragmentInteractor;
import com.dalnenia.winsports.models.ProgramItem;
import com.dalnenia.winsports.utils.ButtonUtils;
import com.dalnenia.winsports.utils.OnItemClickListener;
import com.dalnenia.winsports.utils.SystemUtils;

import java.util.ArrayList;

public class VideosFragment extends BaseFragment implements IVideosView, OnItemClickListener, VideoFragmentInteractor {
    private static final String TAG = VideosFragment.class.getSimpleName();

    /**
     * The presenter compares page titles against the most-viewed constant to decide whether to
     * keep the server's order.
     */
    public static String FRAGMENT_TITLE_MOST_VIEW = "LO M\u00c1S VISTO";
    public static String FRAGMENT_TITLE_HIGHLIGHTS = "DESTACADOS DE LA SEMANA";

    private static final String ARG_URL = "url";
    private static final String ARG_NAME = "name";

    private VideosAdapter mAdapter;
    private VideosPresenter mPresenter;
    private Unbinder unbinder;

    private String mUrl;
    private String mName;

    @BindView(R.id.recycler)
    RecyclerView recycler;

    @BindView(R.id.textView_noContent)
    TextView textView_noContent;

    @BindView(R.id.loader)
    LinearLayout loader;

    public VideosFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param url URL of the video feed.
     * @param name Name of the category.
     * @return A new instance of fragment VideosFragment.
     */

    public static VideosFragment newInstance(String url, String name) {
        VideosFragment fragment = new VideosFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_NAME, name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here so they are ready before onCreateView starts the first request.
        if (getArguments() != null) {
            mUrl = getArguments().getString(ARG_URL);
            mName = getArguments().getString(ARG_NAME);
        }


    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_videos, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The listener is set before any data can arrive, since program rows and the placeholder
        // call it unguarded.
        mAdapter = new VideosAdapter(getActivity());
        mAdapter.setOnItemClickListener(this);
        recycler.setHasFixedSize(true);
        recycler.setAdapter(mAdapter);
        setLayoutManager();
        Log.e(TAG, "URL: " + mUrl);
        Log.e(TAG, "Name: " + mName);
        mPresenter = new VideosPresenter(getActivity());
        // attachView has to come before getDataValues, which immediately calls view methods
        // through getMvpView.
        mPresenter.attachView(this);
        // skip 0 loads the first page; later pages come through newPage.
        mPresenter.getDataValues(mUrl, mName, 0);
        return view;
    }

    private void setLayoutManager(){
        // On tablets a 3-column grid is used: the header and title rows take all 3 columns, while
        // program rows and the placeholder take 1 each.
        if (SystemUtils.isTablet(getActivity())) {
            final GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    VideosAdapter adapter = (VideosAdapter) recycler.getAdapter();
                    int itemViewType = adapter.getItemViewType(position);
                    switch (itemViewType) {
                        case VideosAdapter.TYPE_HEADER:
                        case VideosAdapter.TYPE_TITLE:
                            return manager.getSpanCount();
                        case VideosAdapter.TYPE_ITEM:
                            return 1;
                        default:
                            return 1;
                    }
                }
            });
            recycler.setLayoutManager(manager);
        } else {
            recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detaches the presenter, whose reply handlers return early when they find no view, then
        // releases the bound views.
        mPresenter.detachView();
        unbinder.unbind();
    }

    @Override
    public void setDataInView(ArrayList<ProgramItem> data, String title) {
        mAdapter.setData(data, title);
    }

    @Override
    public void setHighlights(ArrayList<ProgramItem> highlights){
        mAdapter.setHighlights(highlights);
    }

    /**
     * The show and hide methods only fade alpha over 800 ms; the views keep their place in the
     * layout.
     */
    @Override
    public void showData() {
        recycler.animate().alpha(1.0f).setDuration(800L);
    }

    @Override
    public void hideData() {
        recycler.animate().alpha(0.0f).setDuration(800L);
    }

    @Override
    public void showProgressLoader() {
        loader.animate().alpha(1.0f).setDuration(800L);
    }

    @Override
    public void hideProgressLoader() {
        loader.animate().alpha(0.0f).setDuration(800L);
    }

    @Override
    public void showError() {
        textView_noContent.animate().alpha(1.0f).setDuration(800L);
    }

    @Override
    public void hideError() {
        textView_noContent.animate().alpha(0.0f).setDuration(800L);
    }

    @Override
    public void showMainLoader() {
        showLoadingDialog();
    }

    @Override
    public void hideMainLoader() {
        hideLoadingDialog();
    }

    @Override
    public void showDialogMessageError(String message) {
        // The dialog cannot be cancelled by back or outside taps; only the OK button closes it.
        new AlertDialog.Builder(getActivity())
                .setTitle("Error")
                .setMessage(message)
                .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                })
                .setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    @Override
    public void onItemClickListener(View view, int position) {
        // position - 1 removes the title row, and getItem removes the highlights header. Without
        // highlights adapter position 1 becomes data[0]; with highlights position 2 does.
        ProgramItem programItem = mAdapter.getItem(position - 1);
        // The share button and the image are the only views handled, so a tap elsewhere on the row
        // does nothing.
        if (view instanceof ImageButton) {
            Log.e(TAG, "Imagebutton");
            if(programItem.getTitle() != null){
                ButtonUtils.with(getActivity()).shareElement(programItem.getTitle(), "https://sportsportal.example/");
            }
        }else if (view instanceof SimpleDraweeView) {
            Log.e(TAG, "SimpleDraweeView");
            mPresenter.loadVideo(programItem);
        }
    }

    @Override
    public void newPage(int cant) {
        mPresenter.getDataValues(mUrl, mName, cant);
    }

    @Override
    public void setViewByCategory(String url, String name) {
        // mPresenter and mAdapter both exist only after onCreateView, so a call before that is
        // ignored.
        if(mPresenter != null){
            mUrl = url;
            mName = name;
            // Clearing the title makes the next setData with a named category replace the list
            // instead of appending to it.
            mAdapter.setTitle("");
            mPresenter.getDataValues(mUrl, mName, 0);
        }
    }
}
