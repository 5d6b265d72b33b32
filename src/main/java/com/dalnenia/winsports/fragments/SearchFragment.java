/*
 * Runs a program search for the text typed into the search field on tablets, sorts the returned
 * items newest first and shows them in a RecyclerView, or shows a no-content text when nothing
 * comes back. Each search goes through ServiceManager with a callback, and a shared loading dialog
 * is shown until that callback runs. The isSearching flag keeps requests from overlapping. Tapping
 * a result asks ButtonUtils for a media video link and hands it back for playback, with known
 * error codes turned into alert messages. An expired token opens a TokenExpiredDialog.
 */
package com.dalnenia.winsports.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.paginate.Paginate;
import com.dalnenia.winsports.GlobalData;
import com.dalnenia.winsports.R;
import com.dalnenia.winsports.activities.MainActivity;
import com.dalnenia.winsports.adapters.SearchRecyclerAdapter;
import com.dalnenia.winsports.dialogs.LoadingDialog;
import com.dalnenia.winsports.dialogs.TokenExpiredDialog;
import com.dalnenia.winsports.interfaces.OnSearchClickedItem;
import com.dalnenia.winsports.interfaces.OnTokenExpired;
import com.dalnenia.winsports.models.Category;
import com.dalnenia.winsports.models.ProgramItem;
import com.dalnenia.winsports.presenter.SearchPresenter;
import com.dalnenia.winsports.services.ServiceManager;
import com.dalnenia.winsports.utils.ButtonUtils;
import com.dalnenia.winsports.utils.SystemUtils;
import com.dalnenia.winsports.views.ui.ISearchView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class SearchFragment extends Fragment implements OnTokenExpired,ISearchView {

    public static String TAG = SearchFragment.class.getSimpleName();
    private Activity activity;

    @BindView(R.id.recyclerSearch)
    RecyclerView recycler;

    @BindView(R.id.textView_noContentSearch)
    TextView noContent;
    SearchRecyclerAdapter adapter;
    /**
     * Category list passed in through newInstance and read back in onCreate under the same
     * "programs" key.
     */
    private ArrayList<Category> all;
    /**
     * One loading dialog shared by searches and video lookups; every request shows it first and
     * both its success and error callbacks close it.
     */
    private LoadingDialog dialog;

    boolean isLoading;
    boolean isTotalPage;
    LinearLayoutManager linearLayoutManager;

    AsyncTask asynctask;
    private boolean hasMore;

    private Paginate paginate;
    /**
     * Set to true when a request starts and back to false in both loaded and error, so any search
     * call made while a request is pending is ignored.
     */
    private boolean isSearching = false;

    protected int threshold = 5;
    /**
     * Page index sent with every search request.
     */
    private int currentPage = 0;
    int pages = 0;
    boolean isLastPage = false;
    int TOTAL_PAGES = 10;
    boolean first = false;


    private ArrayList<ProgramItem> partidos;
    String text;
    private SearchPresenter mPresenter;

    /**
     * The categories go into the arguments bundle rather than a field, so they are restored if the
     * system recreates the fragment.
     */
    public static SearchFragment newInstance(ArrayList<Category> programs) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("programs", programs);
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Assumes the fragment was built with newInstance; without arguments getArguments() is
        // null and this line throws.
        all = getArguments().getParcelableArrayList("programs");
        // Created here, before any view exists, so the search and click callbacks can rely on it.
        dialog = new LoadingDialog(activity);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter = new SearchPresenter(getActivity());
        mPresenter.attachView(this);


        // Binding has to happen before the next lines use recycler, which is null until then.
        ButterKnife.bind(this, view);


        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new LinearLayoutManager(activity));

        ((GlobalData) activity.getApplication()).sendAnalyticsScreen("movil_buscar");

        // On other devices this fragment sets up no input field of its own.
        if(SystemUtils.isTablet(this)) initTabletVersion(view);

        // Mode 1 opens the keyboard only if the input method is not already taking text, so it is
        // not toggled closed.
        showKeyboard(1);

    }

    /**
     * Tints the tablet search field, focuses it, forces the keyboard open and starts a search when
     * Enter is pressed.
     */
    private void initTabletVersion(View view) {
        final EditText editText_toolbarSearch = (EditText) view.findViewById(R.id.editText_toolbarSearch);

        Drawable background = ContextCompat.getDrawable(activity, R.mipmap.btn_inicio);
        int color = ContextCompat.getColor(activity, R.color.colorPrimaryDark);
        // MULTIPLY blends the primary dark colour into the drawable's own pixels instead of
        // replacing them.
        background.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        editText_toolbarSearch.setBackground(background);
        editText_toolbarSearch.requestFocus();

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        editText_toolbarSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                boolean handled = false;
                // Key listeners receive both the down and up events of one Enter press, and
                // isSearching is set synchronously in search, so the second event normally finds a
                // request pending and starts nothing.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    text = editText_toolbarSearch.getText().toString();
                    // Empty text is skipped, but text of only spaces is not empty and is still
                    // sent.
                    if(!isSearching && !text.isEmpty()) {
                        hideKeyboard();
                        search(text);
                    }
                    // Enter is consumed even when no search starts, so it never reaches the
                    // EditText's default handling.
                    handled = true;
                }
                return handled;
            }
        });
    }

    /* This function may be used to Hide soft keyboard via code */
    public void hideKeyboard() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Check if no view has focus:
        View view = activity.getCurrentFocus();
        // hideSoftInputFromWindow needs the window token of a focused view; with nothing focused
        // the method only changes the window's soft input mode.
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /* This function is to Show/Close soft keyboard via code */
    public void toggleKeyboard() {
        InputMethodManager im = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (im != null) {
            im.toggleSoftInput(0, 0);
        }
    }

    /* This function is to Show/Close soft keyboard via code - */
    public void showKeyboard(int show) {
        InputMethodManager im = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (im != null) {
            //This  will close keyboard
            if (show == 0) {
                im.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
            //This will open keyboard
            if (show == 1 && !im.isAcceptingText()) {
                toggleKeyboard();
            }
            //This will close if its open and will open if its close
            if (show == 2) {
                toggleKeyboard();
            }
        }
    }

    public void search(String text) {
            if (!isSearching) {
                dialog.show();
                // foundItems is emptied at the start of every search, so it never mixes results of
                // two queries.
                foundItems.clear();
                isSearching = true;
                // The request is asynchronous: this method returns at once, and loaded or error
                // must run later to close the dialog and release isSearching.
                ServiceManager.using(activity).search(text, currentPage, new ServiceManager.ServiceManagerHandler<ProgramItem>() {
                    @Override
                    public void loaded(ArrayList<ProgramItem> data) {
                        super.loaded(data);
                        if (!data.isEmpty()) {
                            noContent.setVisibility(View.GONE);
                            recycler.setVisibility(View.VISIBLE);
                            Log.e(TAG, "data: " + data);

                            //aqui se esta ordenando los partidos por la date recorded
                            Collections.sort(data, new Comparator<ProgramItem>() {
                                public int compare(ProgramItem obj1, ProgramItem obj2) {
                                    // Newest first. An item with no date, or one that does not
                                    // parse, counts as older than every dated item, so it goes
                                    // last.
                                    int dato = 0;
                                    // When both dates are null the comparator returns 0, and
                                    // because Collections.sort is stable, such items keep their
                                    // order from the server.
                                    if (obj1.getDateRecorded() != null || obj2.getDateRecorded() != null) {

                                        try {
                                            // Pattern for a timestamp with milliseconds and a
                                            // literal Z; a new formatter is made for every
                                            // comparison.
                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

                                            // parse with a ParsePosition returns null instead of
                                            // throwing when the text does not match, so a
                                            // malformed date ends up as null here rather than in
                                            // the catch.
                                            Date date1 = obj1.getDateRecorded() == null ? null : sdf.parse(obj1.getDateRecorded(), new ParsePosition(0));
                                            Date date2 = obj2.getDateRecorded() == null ? null : sdf.parse(obj2.getDateRecorded(), new ParsePosition(0));
                                            // Long.MIN_VALUE ranks a missing or unparsable date
                                            // below every real time. Example: obj1 dated at time
                                            // t, obj2 null gives a = t, b = MIN_VALUE, a > b,
                                            // result -1, so obj1 sorts first.
                                            long a = date1 == null ? Long.MIN_VALUE : date1.getTime();
                                            long b = date2 == null ? Long.MIN_VALUE : date2.getTime();
                                            // Returning 1 when obj1 is older puts it after obj2,
                                            // which gives descending order by time.
                                            if (a < b) {
                                                dato = 1;
                                            } else if (a > b) {
                                                dato = -1;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                    }


                                    return dato;
                                }
                            });


                            Log.e(TAG, "data: " + data);
                            // A new adapter replaces the previous results on every search; it is a
                            // local variable, so the adapter field is not set by it.
                            SearchRecyclerAdapter adapter = new SearchRecyclerAdapter(activity, data, onSearchClickedItem);
                            recycler.setAdapter(adapter);

                            // The search field is cleared only when the host is MainActivity; with
                            // any other host the cast throws and the exception is swallowed.
                            try {
                                ((MainActivity) activity).clearSearchField();
                            } catch (ClassCastException cce) {
                                // Do nothing
                            }
                        } else {
                            noContent.setVisibility(View.VISIBLE);
                            recycler.setVisibility(View.GONE);
                        }
                        // The dialog is closed on both the empty and non-empty branch before
                        // isSearching is released.
                        dialog.dismiss();
                        dialog.cancel();
                        isSearching = false;
                    }

                    @Override
                    public void error(String error) {
                        super.error(error);
                        dialog.dismiss();
                        dialog.cancel();
                        isSearching = false;
                    }
                });
            }

    }

    /**
     * Click handler given to every search adapter; it resolves the item's media link first and
     * only then starts playback.
     */
    private OnSearchClickedItem onSearchClickedItem = new OnSearchClickedItem() {
        @Override
        public void onItemClicked(final ProgramItem programItem, View v, int position) {
            dialog.show();
            ButtonUtils.with(activity).video(ButtonUtils.VIDEO_TYPE.MEDIA, programItem.getId(), new ServiceManager.ServiceManagerHandler<String>() {
                @Override
                public void loaded(String data) {
                    super.loaded(data);
                    dialog.dismiss();
                    dialog.cancel();
                    // The resolved string goes back to ButtonUtils together with the item id for
                    // the same media type.
                    ButtonUtils.with(activity).video(data, programItem.getId(), ButtonUtils.VIDEO_TYPE.MEDIA);
                }

                @Override
                public void error(String error) {
                    super.error(error);
                    dialog.dismiss();
                    dialog.cancel();
                    String msg_error;
                    // Four server codes map to string resources; any other code gets the fixed
                    // connection message. A switch on a String throws if error is null.
                    switch (error){
                        case "ACCESS_DENIED":
                            msg_error = activity.getString(R.string.error_access_denied);
                            break;
                        case "OUT_OF_COUNTRY":
                            msg_error = activity.getString(R.string.error_out_of_country);
                            break;
                        case "CLIENT_HAS_NO_ACCESS":
                            msg_error = activity.getString(R.string.error_client_has_no_access);
                            break;
                        case "VOD_NOT_ALLOWED_BY_SUBSCRIPTION":
                            msg_error = activity.getString(R.string.error_vod_not_allowed_by_subs);
                            break;
                        default:
                            msg_error = "Hemos detectado un problema. Revisa que est\u00e1s conectado a internet.";
                            break;
                    }
                    // Not cancelable, so only the OK button closes the alert.
                    new AlertDialog.Builder(activity)
                            .setTitle("Error")
                            .setMessage(msg_error)
                            .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    dialog.cancel();
                                }
                            })
                            .setCancelable(false)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
            });
        }
    };

    /**
     * Categories that matched, keyed by id so each category is stored only once; emptied at every
     * search.
     */
    private HashMap<String, Category> foundItems = new HashMap<>();

    /**
     * Depth-first walk that recurses into a child before testing that child's own name and
     * description, and stops at the first matching child on each level. Matching is
     * case-insensitive only if searchItem is already lowercase, and the category passed in must
     * have non-null children. Example: children A (no match, holding matching B) and C (match)
     * record B from the recursion, then C.
     */
    private void searchCategory(Category searchedCategory, String searchItem) {
        Category found = null;
        for (Category cat : searchedCategory.getChildren()) {
            if (cat.getChildren() != null && !cat.getChildren().isEmpty())
                searchCategory(cat, searchItem);
            if (cat.getName() != null && !cat.getName().isEmpty() && cat.getName().toLowerCase().contains(searchItem)) {
                found = cat;
                break;
            }
            if (cat.getDescription() != null && !cat.getDescription().isEmpty() && cat.getDescription().toLowerCase().contains(searchItem)) {
                found = cat;
                break;
            }
        }
        // containsKey leaves the first category stored under an id in place when it is found
        // again.
        if (found != null && !foundItems.containsKey(found.getId())) {
            foundItems.put(found.getId(), found);
        }
    }

    @Override
    public void onTokenExpired(String device) {
        new TokenExpiredDialog(this, device).show();
    }
}
