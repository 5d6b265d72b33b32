/*
 * Lists date filters. setDates is the one path that installs a list: it swaps in a new
 * FilterDatesRecyclerAdapter that reports clicks to the host activity. onCreateView calls it with
 * the arguments list, and the bus calls it with later lists. The bus registration follows onResume
 * and onPause, while the broadcast receiver follows the view's lifetime.
 */
package com.dalnenia.winsports.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnenia.winsports.R;
import com.dalnenia.winsports.adapters.FilterDatesRecyclerAdapter;
import com.dalnenia.winsports.bus.BusStation;
import com.dalnenia.winsports.interfaces.OnFilterClickListener;
import com.dalnenia.winsports.models.Category;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * Date filter list. While resumed it takes the dates MainActivity produces on the bus; the
 * "intent-dates" broadcast unselects the row at its "position" extra.
 */
public class TimeFilterFragment extends Fragment {

    private static final String ARG_DATES = "dates";

    private ArrayList<Category> dates;
    private RecyclerView recycler;
    private FilterDatesRecyclerAdapter adapter;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Bounds are checked against the current dates list, which a bus delivery may have
            // replaced. A broadcast without a position reads as -1 and is ignored.
            int position = intent.getIntExtra("position", -1);
            if (position >= 0 && position < dates.size()) {
                dates.get(position).setSelected(false);
                adapter.notifyItemChanged(position);
            }
        }
    };

    public static TimeFilterFragment newInstance(ArrayList<Category> dates) {
        TimeFilterFragment fragment = new TimeFilterFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_DATES, dates);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter_list, container, false);
        // Must be set before setDates, which attaches its adapter to this view.
        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Going through setDates makes the first list follow the same path as lists delivered by
        // the bus.
        setDates(getArguments().<Category>getParcelableArrayList(ARG_DATES));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("intent-dates"));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, and paired with the unregister in onPause. Otto throws on
        // an unregister for an object that is not registered, and on a second register of the same
        // object.
        BusStation.getBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusStation.getBus().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    /**
     * Otto matches subscribers by event class, so any ArrayList posted while this fragment is
     * registered arrives here. Each call builds a new adapter, and the receiver then works on the
     * new list.
     */
    @Subscribe
    public void setDates(ArrayList<Category> dates) {
        this.dates = dates;
        adapter = new FilterDatesRecyclerAdapter(getActivity(), dates, (OnFilterClickListener) getActivity());
        recycler.setAdapter(adapter);
    }
}
