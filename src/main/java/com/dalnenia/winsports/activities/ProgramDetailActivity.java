/*
 * Shows the programs of one category, whose id and name arrive as intent extras "id" and "name",
 * in a RecyclerView. populateRecyclerView fetches the category through ServiceManager, moves the
 * highlighted items into their own list and hands both lists to a FeaturedRecyclerAdapter. The two
 * lists and the name are kept in the saved instance state, so recreating the activity rebuilds the
 * adapter without a new request. Tapping an item asks ButtonUtils for that item's video while a
 * LoadingDialog is shown, then either passes the result on or maps the error code to an alert.
 * Tablets get a three-column grid in which title and header rows span the full width.
 */
package com.dalnenia.winsports.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.dalnenia.winsports.GlobalData;
import com.dalnenia.winsports.R;
import com.dalnenia.winsports.adapters.FeaturedRecyclerAdapter;
import com.dalnenia.winsports.dialogs.LoadingDialog;
import com.dalnenia.winsports.dialogs.TokenExpiredDialog;
import com.dalnenia.winsports.fragments.ProgramFeaturedFragment;
import com.dalnenia.winsports.interfaces.OnSearchClickedItem;
import com.dalnenia.winsports.interfaces.OnTokenExpired;
import com.dalnenia.winsports.models.ProgramItem;
import com.dalnenia.winsports.services.ServiceManager;
import com.dalnenia.winsports.utils.ButtonUtils;
import com.dalnenia.winsports.utils.SystemUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class ProgramDetailActivity extends AppCompatActivity implements OnTokenExpired {
    public final static String TAG = ProgramFeaturedFragment.class.getSimpleName();

    private RecyclerView recycler;
    private Toolbar toolbar;
    private LoadingDialog loadingDialog;
    private String name;
    /**
     * Items that GlobalData.getHighlights picked out of the loaded category. This stays null until
     * the first load succeeds, and onSaveInstanceState writes it out as it is.
     */
    private ArrayList<ProgramItem> highlights;
    /**
     * The loaded category with every item whose id matches a highlight removed, so each item is
     * shown in only one of the two sections.
     */
    private ArrayList<ProgramItem> programs;

    /**
     * Click listener given to every adapter this activity builds. The loading dialog stays up
     * until either callback of the video request runs.
     */
    private OnSearchClickedItem onSearchClickedItem = new OnSearchClickedItem() {
        @Override
        public void onItemClicked(final ProgramItem item, View v, int position) {
            loadingDialog.show();

            // Two-step call: this overload requests data for the item id as MEDIA, and on success
            // the returned string is handed, with the same id and type, to the three-argument
            // overload.
            ButtonUtils.with(ProgramDetailActivity.this).video(ButtonUtils.VIDEO_TYPE.MEDIA, item.getId(), new ServiceManager.ServiceManagerHandler<String>() {
                @Override
                public void loaded(final String data) {
                    super.loaded(data);

                    loadingDialog.dismiss();
                    loadingDialog.cancel();

                    ButtonUtils.with(ProgramDetailActivity.this).video(data, item.getId(), ButtonUtils.VIDEO_TYPE.MEDIA);
                }

                @Override
                public void error(String error) {
                    super.error(error);

                    loadingDialog.dismiss();
                    loadingDialog.cancel();

                    // Four known error codes map to string resources. Any other code gets the
                    // fixed connectivity message in the default branch.
                    String msg_error = "";

                    switch (error){
                        case "ACCESS_DENIED":
                            msg_error = getString(R.string.error_access_denied);
                            break;
                        case "OUT_OF_COUNTRY":
                            msg_error = getString(R.string.error_out_of_country);
                            break;
                        case "CLIENT_HAS_NO_ACCESS":
                            msg_error = getString(R.string.error_client_has_no_access);
                            break;
                        case "VOD_NOT_ALLOWED_BY_SUBSCRIPTION":
                            msg_error = getString(R.string.error_vod_not_allowed_by_subs);
                            break;
                        default:
                            msg_error = "Hemos detectado un problema. Revisa que estás conectado a internet.";
                            break;
                    }

                    // Because the alert is not cancelable, only its OK button closes it.
                    new AlertDialog.Builder(ProgramDetailActivity.this)
                            .setTitle("Error")
                            .setMessage(msg_error)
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
            });
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_program_detail);
        loadingDialog = new LoadingDialog(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setHasFixedSize(true);

        // Only tablets get the grid. Phones get a single-column linear list.
        if(SystemUtils.isTablet(this)) {
            final GridLayoutManager manager = new GridLayoutManager(this, 3);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The cast relies on the adapter always being a FeaturedRecyclerAdapter, which
                    // holds for every adapter set in this class.
                    FeaturedRecyclerAdapter adapter = (FeaturedRecyclerAdapter) recycler.getAdapter();

                    int spanCount = 1;

                    // View types 1 and 0 take the full row
                    if (adapter.getItemViewType(position) == FeaturedRecyclerAdapter.TYPE_TITLE) {
                        spanCount = manager.getSpanCount();
                    } else if (adapter.getItemViewType(position) == FeaturedRecyclerAdapter.TYPE_HEADER) {
                        spanCount = manager.getSpanCount();
                    }

                    // With 3 columns, a title or header row returns 3 and fills its row, while
                    // each program cell returns 1, so three programs share a row.
                    return spanCount;
                }
            });

            recycler.setLayoutManager(manager);
        }
        else
            recycler.setLayoutManager(new LinearLayoutManager(this));

        // Lists come back exactly as saved. If saving happened before the load finished, both are
        // null, and the category is fetched again.
        if(savedInstanceState != null && savedInstanceState.getParcelableArrayList("programs") != null){
            highlights = savedInstanceState.getParcelableArrayList("highlights");
            programs = savedInstanceState.getParcelableArrayList("programs");
            name = savedInstanceState.getString("name");

            recycler.setVisibility(View.VISIBLE);
            FeaturedRecyclerAdapter adapter = new FeaturedRecyclerAdapter(ProgramDetailActivity.this, name, programs, highlights, onSearchClickedItem);
            recycler.setAdapter(adapter);
        }
        else {
            Bundle extras = getIntent().getExtras();

            // With no extras nothing is requested, and the recycler keeps the visibility set in
            // the layout.
            if (extras != null)
                populateRecyclerView(extras.getString("id"), extras.getString("name"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelableArrayList("highlights", highlights);
        outState.putParcelableArrayList("programs", programs);
        outState.putString("name", name);
    }

    /**
     * The name is stored before the request, so it is saved and passed to the adapter even if the
     * load later fails. The single id is wrapped in a list because the service call takes a list
     * of category ids.
     */
    public void populateRecyclerView(String id, final String name){
        loadingDialog.show();
        this.name = name;

        ArrayList<String> ids = new ArrayList<>();
        ids.add(id);

        ServiceManager.using(this).getProgramsByCategory(ids, new ServiceManager.ServiceManagerHandler<ProgramItem>() {
            @Override
            public void loaded(ArrayList<ProgramItem> data) {
                super.loaded(data);

                // Highlights are taken from the full list before any removal, so they are still
                // present here.
                ArrayList<ProgramItem> tempHighlights =  GlobalData.getHighlights(data);

                // Each highlight is checked against every program by id, removing matches in place
                // through the iterator to avoid a ConcurrentModificationException. For example,
                // data ids [a, b, c] with highlights [b] leave programs as [a, c].
                for(ProgramItem highlight: tempHighlights){

                    Iterator<ProgramItem> iter = data.iterator();

                    while (iter.hasNext()) {
                        ProgramItem program = iter.next();

                        if (program.getId().equals(highlight.getId()))
                            iter.remove();
                    }
                }

                highlights = tempHighlights;
                programs = data;

                recycler.setVisibility(View.VISIBLE);
                // The adapter receives the filtered list, so highlighted items appear only in the
                // highlights section.
                FeaturedRecyclerAdapter adapter = new FeaturedRecyclerAdapter(ProgramDetailActivity.this, name, data, highlights, onSearchClickedItem);
                recycler.setAdapter(adapter);
                loadingDialog.cancel();
                loadingDialog.dismiss();

            }

            @Override
            public void error(String error) {
                super.error(error);

                // On error the dialog closes and the recycler is not made visible. No message is
                // shown to the user.
                loadingDialog.cancel();
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()){
            case android.R.id.home:
                // Up navigation finishes with the shared-element return transition where the
                // platform supports one.
                ActivityCompat.finishAfterTransition(this);
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * The orientation is requested again on each resume: sensor landscape on tablets, portrait on
     * phones.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(SystemUtils.isTablet(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onTokenExpired(String device) {
        // A token-expiry notice for the given device is shown as a TokenExpiredDialog over this
        // screen.
        new TokenExpiredDialog(this, device).show();
    }
}
