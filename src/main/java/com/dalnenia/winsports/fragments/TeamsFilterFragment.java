/*
 * Lists teams for filtering. newInstance stores the list in the fragment arguments, and
 * onCreateView reads it back. The list goes to a FilterTeamsRecyclerAdapter that reports clicks to
 * the host activity. A local broadcast receiver lives from onCreateView to onDestroyView and lets
 * other code clear one team's selection and redraw that row.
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
import com.dalnenia.winsports.adapters.FilterTeamsRecyclerAdapter;
import com.dalnenia.winsports.interfaces.OnFilterClickListener;
import com.dalnenia.winsports.models.Team;

import java.util.ArrayList;

/**
 * Team filter list. The "intent-teams" broadcast unselects the row at its "position" extra.
 */
public class TeamsFilterFragment extends Fragment {

    private static final String ARG_TEAMS = "teams";

    private ArrayList<Team> teams;
    private FilterTeamsRecyclerAdapter adapter;

    /**
     * teams and adapter are both set in onCreateView before the receiver is registered, so they
     * exist whenever it runs.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int position = intent.getIntExtra("position", -1);
            // The -1 default and the bounds check skip broadcasts with no usable position. With 5
            // teams, positions -1 and 5 are ignored, and position 2 unselects the third team.
            if (position >= 0 && position < teams.size()) {
                teams.get(position).setSelected(false);
                adapter.notifyItemChanged(position);
            }
        }
    };

    public static TeamsFilterFragment newInstance(ArrayList<Team> teams) {
        TeamsFilterFragment fragment = new TeamsFilterFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_TEAMS, teams);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter_list, container, false);
        // Read again on every onCreateView, so a recreated view starts from the arguments list.
        teams = getArguments().getParcelableArrayList(ARG_TEAMS);

        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The host activity must implement OnFilterClickListener, or this cast throws
        // ClassCastException.
        adapter = new FilterTeamsRecyclerAdapter(getActivity(), teams, (OnFilterClickListener) getActivity());
        recycler.setAdapter(adapter);

        // Paired with the unregister in onDestroyView, so the receiver runs only while the view
        // and adapter exist.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("intent-teams"));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }
}
