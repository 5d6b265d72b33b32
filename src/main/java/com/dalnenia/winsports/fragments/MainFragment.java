/*
 * Shows a list of sports events in a live section and an upcoming section, and reloads it by
 * polling. onResume builds the ServiceManager and LoadingDialog, then posts checkEvents on a
 * main-thread Handler; checkEvents calls loadEvents and posts itself again, and onPause and
 * onDetach cancel it. loadEvents sends two requests. The live reply clears the section lists and
 * sets lastLiveItem. The events reply fills and sorts those lists with EventsComparator, joins
 * them into items and passes them to setDataInView. The section lists are shared fields, so each
 * load depends on the live reply clearing them before the events reply appends to them.
 */
package com.dalnenia.winsports.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnenia.winsports.R;
import com.dalnenia.winsports.adapters.RecyclerAdapter;
import com.dalnenia.winsports.classes.RecyclerData;
import com.dalnenia.winsports.classes.RecyclerHeader;
import com.dalnenia.winsports.classes.RecyclerItem;
import com.dalnenia.winsports.dialogs.LoadingDialog;
import com.dalnenia.winsports.services.ServiceManager;
import com.dalnenia.winsports.utils.ViewUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends Fragment {

    public static final String TAG = MainFragment.class.getSimpleName();

    private RecyclerAdapter adapter;
    private LoadingDialog dialog;
    private ServiceManager manager;
    private RecyclerView recycler;
    private View textView_noContent;
    /**
     * The adapter is given items; the Live and ProxEvent lists hold each section with its header,
     * and the Sort lists hold that section's events before sorting.
     */
    private ArrayList<RecyclerData> items = new ArrayList<>();
    private ArrayList<RecyclerData> itemsLive = new ArrayList<>();
    private ArrayList<RecyclerItem> itemsLiveSort = new ArrayList<>();

    private ArrayList<RecyclerData> itemsProxEvent = new ArrayList<>();
    private ArrayList<RecyclerItem> itemsProxEventSort = new ArrayList<>();
    /**
     * Set to true by the events reply when a current event matches the last live entry; nothing in
     * this class sets it back to false.
     */
    boolean existe = false;
    private RecyclerItem lastLiveItem;
    /**
     * 45000 milliseconds, so while the fragment is resumed a full reload starts about every 45
     * seconds.
     */
    private final int INTERVAL = 45000;

    /**
     * It is bound to the main looper, so checkEvents and every reload run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    // Reloads the events and reschedules itself every INTERVAL milliseconds
    private Runnable checkEvents = new Runnable() {
        @Override
        public void run() {
            try {
                // Removing every pending post first leaves at most one scheduled run, even when
                // onResume or externalLoad has already posted one.
                mHandler.removeCallbacksAndMessages(null);
                // When the fragment is detached, getActivity() returns null and this line throws;
                // the catch logs it and the finally still reschedules. The handler runs on the
                // main thread, so runOnUiThread calls loadEvents at once instead of queuing it.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "Hola entre a refrescar");
                        loadEvents();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mHandler.postDelayed(checkEvents, INTERVAL);
            }
        }
    };

    public static MainFragment newInstance() {
        MainFragment fragment = new MainFragment();
        return fragment;
    }

    public MainFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance, and with it every list field, is kept across configuration changes instead
        // of being created again.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new RecyclerAdapter(getActivity());

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        textView_noContent = view.findViewById(R.id.textView_noContent);
        ViewUtils.setTypeface(getActivity(), textView_noContent, ViewUtils.BOLD);

        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(adapter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops polling, so checkEvents no longer runs for a detached fragment.
        mHandler.removeCallbacksAndMessages(null);
        try {
            // Uses reflection to set the support Fragment's private mChildFragmentManager field to
            // null; if that field is missing or cannot be written, detaching fails with a
            // RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        items = new ArrayList<>();
        // manager and dialog are created again here, and they must exist before checkEvents is
        // posted because loadEvents uses both.
        manager = ServiceManager.using(getActivity());
        dialog = new LoadingDialog(getActivity());
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(checkEvents);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling stops while the screen is not in front; onResume starts it again.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Forces an immediate reload and restarts the timer; it depends on onResume having run first,
     * so that manager and dialog are set.
     */
    public void externalLoad() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(checkEvents);
    }

    /**
     * Sends two requests. The getEvents handler reads lastLiveItem, which is set by the getEventsLive
     * handler.
     */
    private void loadEvents() {
        // A new list, so the one the adapter shows stays whole until this load replaces it.
        items = new ArrayList<>();
        dialog.show();

        manager.getEventsLive(new ServiceManager.ServiceManagerHandler<JSONObject>() {
            @Override
            public void loaded(JSONObject data) {
                super.loaded(data);

                // Clears every section list and lastLiveItem, so the events reply that follows
                // starts from empty sections.
                try {
                    itemsProxEvent.clear();
                    itemsLive.clear();
                    items.clear();
                    itemsLiveSort.clear();
                    itemsProxEventSort.clear();
                    lastLiveItem = null;


                    JSONArray array = data.getJSONArray("data");

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject eventObject = array.getJSONObject(i);

                        // Each pass overwrites lastLiveItem, so only the last live entry is kept. With
                        // an empty array it stays null.
                        lastLiveItem = new RecyclerItem(eventObject.getString("name"));
                        // The live entry's "id" fills both the id and the livestream id; the
                        // events reply compares this id with each event's "live_stream_id".
                        lastLiveItem.setId(eventObject.getString("id"));
                        lastLiveItem.setCode(eventObject.getString("code"));
                        lastLiveItem.setLivestreamId(eventObject.getString("id"));
                        lastLiveItem.setCurrent(true);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void error(String message) {
                super.error(message);
                Log.e(TAG, message);
                // The sections start afresh, as a live reply would leave them, so the events
                // are not added twice.
                itemsProxEvent.clear();
                itemsLive.clear();
                itemsLiveSort.clear();
                itemsProxEventSort.clear();
                lastLiveItem = null;
                dialog.cancel();
                dialog.dismiss();
            }
        });

        manager.getEvents(new ServiceManager.ServiceManagerHandler<JSONObject>() {
            @Override
            public void loaded(JSONObject data) {
                super.loaded(data);

                try {
                    boolean hayCurrent = false;
                    JSONArray array = data.getJSONArray("data");

                    // With an empty array no header is added, so the live section can only hold
                    // lastLiveItem, shown without a header.
                    if (array.length() > 0) {

                        itemsLive.add(0, new RecyclerHeader("En vivo"));
                        // items starts empty at each load, so this index is 0 and the header comes
                        // first.
                        itemsProxEvent.add(items.size(), new RecyclerHeader("próximos eventos"));



                        for (int i = 0; i < array.length(); i++) {
                            JSONObject eventObject = array.getJSONObject(i);

                            // The id must match and the event must be current; a match with a
                            // non-current event leaves existe unchanged.
                            if (lastLiveItem != null && lastLiveItem.getId() != null && eventObject.getString("live_stream_id").equals(lastLiveItem.getId())) {
                                if (eventObject.getBoolean("is_current")) {
                                    Log.e(TAG, "loaded: es igual");
                                    existe = true;
                                }
                            }

                            // Only featured or current events are kept; a current one goes to the
                            // live list and every other kept one goes to the upcoming list.
                            if (eventObject.getBoolean("is_featured") || eventObject.getBoolean("is_current")) {
                                RecyclerItem item = new RecyclerItem(eventObject.getString("name"));
                                item.setId(eventObject.getString("_id"));
                                item.setLivestreamId(eventObject.getString("live_stream_id"));
                                item.setCode(eventObject.getString("code"));

                                item.setStartDate(eventObject.getString("date_start"));
                                item.setEndDate(eventObject.getString("date_end"));

                                item.setCurrent(eventObject.getBoolean("is_current"));

                                // The order value is optional; events without it keep whatever
                                // getCustom returns by default, and the sort below uses that
                                // value.
                                if (eventObject.has("custom") && eventObject.getJSONObject("custom").has("order")) {
                                    item.setCustom(eventObject.getJSONObject("custom").getInt("order"));
                                }
                                if (eventObject.has("start_day")){
                                    item.setStart_day(eventObject.getString("start_day"));
                                }
                                if (eventObject.has("start_time")){
                                    item.setStart_time(eventObject.getString("start_time"));
                                }
                                // "thumbnail" is either an array of two team images or a single
                                // backdrop string. For ["x","y"] the first team gets "y" and the
                                // second gets "x"; an array with one element makes getString(1)
                                // throw and ends parsing.
                                if (eventObject.has("thumbnail")) {
                                    JSONArray jsonArray = eventObject.optJSONArray("thumbnail");
                                    if (jsonArray != null) {
                                        item.setFirstTeam(jsonArray.getString(1));
                                        item.setSecondTeam(jsonArray.getString(0));
                                    } else {
                                        item.setBackdrop(eventObject.getString("thumbnail"));
                                    }
                                }

                                if (item.isCurrent() && !hayCurrent) {
                                    hayCurrent = true;
                                }

                                if (item.isCurrent()) {
                                    itemsLiveSort.add(item);
                                } else {
                                    itemsProxEventSort.add(item);
                                }

                            }


                        }
                    }


                } catch (JSONException e) {
                    // A JSONException stops the loop, but the events parsed before it are still
                    // sorted and shown below.
                    e.printStackTrace();
                }
                if (itemsLiveSort.size() > 0) {
                    // Collections.sort is stable, so events with the same order value keep the
                    // order of the reply.
                    Collections.sort(itemsLiveSort, new EventsComparator());
                }
                if (itemsProxEventSort.size() > 0) {
                    Collections.sort(itemsProxEventSort, new EventsComparator());
                }


                itemsLive.addAll(itemsLiveSort);
                itemsProxEvent.addAll(itemsProxEventSort);

                // If only the header, or nothing, is in the live section, it is filled with the
                // last live-response item, when there is one.
                if (itemsLive.size() <= 1 && lastLiveItem != null) {
                    // If the events array was empty, no header exists, so this item is the only
                    // entry in the live section.
                    itemsLive.add(lastLiveItem);
                }
                items.addAll(itemsLive);
                // The upcoming section is added only when it holds its header plus at least one
                // event, so a lone "próximos eventos" header is never shown.
                if (itemsProxEvent.size() > 1) {
                    items.addAll(itemsProxEvent);
                }

                setDataInView();
            }

            @Override
            public void error(String message) {
                super.error(message);
                dialog.cancel();
                dialog.dismiss();
            }
        });


    }

    private void setDataInView() {
        // The list is empty only when the events array was empty and the live reply gave no item,
        // or when parsing failed before anything was added.
        if (items.isEmpty()) {
            textView_noContent.setVisibility(View.VISIBLE);
            recycler.setVisibility(View.GONE);
        } else {
            textView_noContent.setVisibility(View.GONE);
            recycler.setVisibility(View.VISIBLE);
            // loadEvents assigns a new list before each reload, so the list passed here is not the
            // one a later live reply clears.
            adapter.setItems(items);
        }

        // Closes the dialog that loadEvents showed, once the events reply has been applied.
        dialog.cancel();
        dialog.dismiss();
    }

    // Orders events by their custom order value, ascending
    public class EventsComparator implements Comparator<RecyclerItem> {
        @Override
        public int compare(RecyclerItem lhs, RecyclerItem rhs) {
            // Compares the order values directly; for orders 3, 1 and 2 the sort gives 1, 2, 3.
            if (lhs.getCustom() < rhs.getCustom()) {
                return -1;
            } else if (lhs.getCustom() > rhs.getCustom()) {
                return 1;
            }
            return 0;
        }

    }


}
