/*
 * Shows a featured list of programs in a RecyclerView and starts video playback when an item is
 * tapped. A caller runs populateRecyclerView with category filters, or populateRecyclerViewURL
 * with a URL, only after onViewCreated, because both callbacks write to the recycler and the
 * empty-state view that it looks up. Each fetch shows a loading dialog and splits the returned
 * programs into highlights and the remaining items. It then hands both lists and the title to
 * FeaturedRecyclerAdapter, whose header and title rows span the whole width of the three-column
 * tablet grid. Taps go through onSearchClickedItem, which asks for a media video link by program
 * id and either plays it or shows an error dialog.
 */
package com.dalnenia.winsports.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnenia.winsports.GlobalData;
import com.dalnenia.winsports.R;
import com.dalnenia.winsports.adapters.FeaturedRecyclerAdapter;
import com.dalnenia.winsports.dialogs.LoadingDialog;
import com.dalnenia.winsports.interfaces.OnSearchClickedItem;
import com.dalnenia.winsports.models.ProgramItem;
import com.dalnenia.winsports.services.ServiceManager;
import com.dalnenia.winsports.utils.ButtonUtils;
import com.dalnenia.winsports.utils.SystemUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;

public class ProgramFeaturedFragment extends Fragment {

    public static final String TAG = ProgramFeaturedFragment.class.getSimpleName();

    /**
     * Set in both onCreate and onViewCreated, so after a configuration change the retained
     * fragment points at the new host, which the click handler uses for dialogs, strings and
     * playback.
     */
    private Activity activity;
    private View textView_noContent;
    private RecyclerView recycler;

    /**
     * The loading dialog stays up until the video request answers; both callbacks dismiss it
     * before doing anything else, so it is never left showing.
     */
    private OnSearchClickedItem onSearchClickedItem = new OnSearchClickedItem() {

        @Override public void onItemClicked(final ProgramItem item, View v, int position) {

            final LoadingDialog dialog = new LoadingDialog(activity);
            dialog.show();

            ButtonUtils.with(activity)
                    .video(ButtonUtils.VIDEO_TYPE.MEDIA, item.getId(), new ServiceManager.ServiceManagerHandler<String>() {

                        @Override public void loaded(String data) {
                            super.loaded(data);

                            dialog.dismiss();
                            dialog.cancel();

                            // The second video overload takes the link returned by the first call
                            // together with the same item id and MEDIA type, so the two calls must
                            // stay in this order.
                            ButtonUtils.with(activity).video(data, item.getId(), ButtonUtils.VIDEO_TYPE.MEDIA);
                        }

                        @Override public void error(String error) {
                            super.error(error);

                            dialog.dismiss();
                            dialog.cancel();

                            String msg_error;
                            // Known service error codes map to localized strings. A null code
                            // would throw NullPointerException from the string switch.
                            switch (error) {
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
                                // Any unrecognised code, including new ones the service may add,
                                // falls back to the fixed general message.
                                default:
                                    msg_error = "Hemos detectado un problema. Revisa que est\u00c3\u00a1s conectado a internet.";
                                    break;
                            }

                            // The alert is not cancelable, so only the OK button closes it.
                            new AlertDialog.Builder(activity)
                                    .setTitle("Error")
                                    .setMessage(msg_error)
                                    .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                                        @Override public void onClick(DialogInterface dialog, int which) {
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
     * Arguments are an empty bundle; nothing is read back from them in this class.
     */
    public static ProgramFeaturedFragment newInstance() {
        Bundle args = new Bundle();

        ProgramFeaturedFragment fragment = new ProgramFeaturedFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.activity = getActivity();
        // A retained instance is not recreated on configuration change, so onCreate runs once and
        // onViewCreated takes the new activity.
        setRetainInstance(true);
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.activity = getActivity();

        this.recycler = (RecyclerView) view.findViewById(R.id.recycler);
        this.textView_noContent = view.findViewById(R.id.textView_noContent);

        recycler.setVisibility(View.GONE);
        recycler.setHasFixedSize(true);

        // Tablets get a three-column grid whose per-position span comes from the adapter's view
        // type; phones get a single-column list.
        if (SystemUtils.isTablet(activity)) {
            final GridLayoutManager manager = new GridLayoutManager(activity, 3);

            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override public int getSpanSize(int position) {
                    // The cast assumes the adapter is a FeaturedRecyclerAdapter, which both
                    // populate methods set. For example, a header at position 0 returns 3 and
                    // fills a row, while ordinary items return 1 and sit three to a row.
                    FeaturedRecyclerAdapter adapter = (FeaturedRecyclerAdapter) recycler.getAdapter();

                    // View types 0 and 1 take the full row
                    switch (adapter.getItemViewType(position)) {
                        case FeaturedRecyclerAdapter.TYPE_HEADER:
                        case FeaturedRecyclerAdapter.TYPE_TITLE:
                            return manager.getSpanCount();

                        default:
                            return 1;
                    }
                }
            });
            recycler.setLayoutManager(manager);

        } else
            recycler.setLayoutManager(new LinearLayoutManager(activity));
    }

    /**
     * The activity parameter shadows the field and is what the dialog, service and adapter use.
     * The name is passed to the adapter as the list title.
     */
    public void populateRecyclerView(final Activity activity, ArrayList<String> filters, final String name) {

        final LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();

        // Elimina filtros repetidos
        HashSet<String> hs = new HashSet<>();
        // The caller's filter list is rewritten in place and its order is lost, because HashSet
        // iteration order is unspecified.
        hs.addAll(filters);
        filters.clear();
        filters.addAll(hs);

        ServiceManager.using(activity)
                .getProgramsByCategory(filters, new ServiceManager.ServiceManagerHandler<ProgramItem>() {

                    @Override
                    public void loaded(ArrayList<ProgramItem> programs) {
                        super.loaded(programs);

                        // A null or empty result shows the empty-state text instead of the list.
                        if (programs == null || programs.isEmpty()) {

                            textView_noContent.setVisibility(View.VISIBLE);
                            recycler.setVisibility(View.GONE);

                        } else {

                            textView_noContent.setVisibility(View.GONE);
                            recycler.setVisibility(View.VISIBLE);

                            // Load highlights
                            ArrayList<ProgramItem> highlights = GlobalData.getHighlights(programs);

                            // Every program whose id equals a highlight's id is removed, including
                            // duplicates, so no item appears in both lists. The cost is highlights
                            // times programs comparisons.
                            for (ProgramItem highlight : highlights) {

                                Iterator<ProgramItem> iter = programs.iterator();

                                while (iter.hasNext()) {
                                    ProgramItem program = iter.next();

                                    if (program.getId().equals(highlight.getId()))
                                        iter.remove();
                                }
                            }

                            recycler.setVisibility(View.VISIBLE);

                            FeaturedRecyclerAdapter adapter = new FeaturedRecyclerAdapter(activity, name, programs, highlights,
                                    onSearchClickedItem);

                            recycler.setAdapter(adapter);
                        }

                        // Runs on both the empty and the filled branch, so the loading dialog
                        // closes once the response is handled.
                        dialog.dismiss();
                        dialog.cancel();
                    }

                    @Override
                    public void error(String error) {
                        super.error(error);

                        dialog.dismiss();
                        dialog.cancel();

                        // A failed request looks the same as an empty result to the user.
                        textView_noContent.setVisibility(View.VISIBLE);
                        recycler.setVisibility(View.GONE);
                    }
                });
    }


    /**
     * Same flow as populateRecyclerView, but it fetches by URL and orders the lists by recorded
     * date, newest first, instead of removing highlights from programs.
     */
    public void populateRecyclerViewURL(final Activity activity, String url, final String name) {

        final LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        Log.e(TAG, "UrlL: "+ url);

        ServiceManager.using(activity)
                .getProgramsByURL(url, new ServiceManager.ServiceManagerHandler<ProgramItem>() {

                    @Override
                    public void loaded(ArrayList<ProgramItem> programs) {
                        super.loaded(programs);

                        if (programs == null || programs.isEmpty()) {

                            textView_noContent.setVisibility(View.VISIBLE);
                            recycler.setVisibility(View.GONE);

                        } else {

                            textView_noContent.setVisibility(View.GONE);
                            recycler.setVisibility(View.VISIBLE);

                            // Load highlights
                            ArrayList<ProgramItem> highlights = GlobalData.getHighlights(programs);


                            // Uppercasing the name makes this title match case-insensitive. The
                            // name must not be null here. On a match only the highlights are
                            // sorted, and programs are only reversed from the order they arrived
                            // in.
                            if (name.toUpperCase().equals("DESTACADOS DE LA SEMANA")){

                                Collections.sort(highlights, new Comparator<ProgramItem>() {

                                    @Override
                                    public int compare(ProgramItem o1, ProgramItem o2) {
                                        // Items with a null recorded date sort before every
                                        // dated one, so they end up last after the reverse.
                                        if (o1.getDateRecorded() != null && o2.getDateRecorded() != null)
                                            return o1.getDateRecorded().compareTo(o2.getDateRecorded());
                                        // For example, if o1 has no date and o2 does, this gives 0
                                        // - 1 = -1; if both lack a date it gives 0, so their
                                        // relative order stays as it was.
                                        return (o1.getDateRecorded() == null ? 0 : 1) - (o2.getDateRecorded() == null ? 0 : 1);
                                    }
                                });

                            }else{

                                // Off the special title, programs are sorted and highlights keep
                                // the order they were returned in, before both are reversed below.
                                Collections.sort(programs, new Comparator<ProgramItem>() {

                                    @Override
                                    public int compare(ProgramItem o1, ProgramItem o2) {
                                        if (o1.getDateRecorded() != null && o2.getDateRecorded() != null)
                                            return o1.getDateRecorded().compareTo(o2.getDateRecorded());
                                        return (o1.getDateRecorded() == null ? 0 : 1) - (o2.getDateRecorded() == null ? 0 : 1);
                                    }
                                });
                            }

                            // Turns the ascending sort into newest first, with undated items last.
                            // For example, sorted [null, d1, d2] with d1 before d2 becomes [d2,
                            // d1, null].
                            Collections.reverse(programs);

                            Collections.reverse(highlights);

                            recycler.setVisibility(View.VISIBLE);

                            FeaturedRecyclerAdapter adapter = new FeaturedRecyclerAdapter(activity, name, programs, highlights,
                                    onSearchClickedItem);

                            recycler.setAdapter(adapter);
                        }

                        dialog.dismiss();
                        dialog.cancel();
                    }

                    @Override
                    public void error(String error) {
                        super.error(error);

                        dialog.dismiss();
                        dialog.cancel();

                        textView_noContent.setVisibility(View.VISIBLE);
                        recycler.setVisibility(View.GONE);
                    }
                });
    }


    /**
     * Uses reflection to set the support Fragment's private child fragment manager field to null
     * after detaching. If that field does not exist or cannot be set, detaching fails with a
     * RuntimeException that wraps the cause.
     */
    @Override public void onDetach() {
        super.onDetach();

        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
