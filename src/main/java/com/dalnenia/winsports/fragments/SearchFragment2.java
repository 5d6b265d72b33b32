/*
 * Runs a search for a fixed term as soon as the fragment is created, keeps the returned items in
 * partidos and builds the list once both the results and the view exist. Because the network reply
 * may come before or after the view is made, onViewCreated runs on both paths and sets up nothing
 * until partidos has items. Scrolling the last item fully into view appends a single Footer entry
 * to the shared list and tells the adapter about it.
 */
package com.dalnenia.winsports.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.dalnenia.winsports.R;
import com.dalnenia.winsports.adapters.DividerItemDecoration;
import com.dalnenia.winsports.adapters.SearchRecyclerAdapter2;
import com.dalnenia.winsports.dialogs.TokenExpiredDialog;
import com.dalnenia.winsports.interfaces.Footer;
import com.dalnenia.winsports.interfaces.OnTokenExpired;
import com.dalnenia.winsports.interfaces.RViewOnItemClickListener;
import com.dalnenia.winsports.models.Category;
import com.dalnenia.winsports.models.ProgramItem;
import com.dalnenia.winsports.services.ServiceManager;

import java.util.ArrayList;

public class SearchFragment2 extends Fragment implements OnTokenExpired {

    private static String TAG = SearchFragment2.class.getSimpleName();
    private Activity activity;

    private RecyclerView recyclerView;


    /**
     * Shared by the search callback and the view setup; null until the first non-empty result.
     */
    private ArrayList<ProgramItem> partidos;
    AsyncTask asynctask;
    /**
     * Set in onCreate; the scroll listener adds a footer only while this is true.
     */
    private boolean hasMore;
    String text;

    /**
     * Stores the categories in the arguments bundle under "programs".
     */
    public static SearchFragment2 newInstance(ArrayList<Category> category) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("programs", category);
        SearchFragment2 fragment = new SearchFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasMore = true;
        // The list is built in onViewCreated, or again once the results arrive after it.
        search("jaguares");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view is looked up directly; this class uses no view binding.
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerSearch);
        recyclerView.setHasFixedSize(true);

        // With no results yet the list gets no adapter or layout manager; the search callback
        // calls this method again once data arrives.
        if(partidos != null && !partidos.isEmpty()) {

            Log.e(TAG, "onViewCreated: tam " + partidos.size());
            // Clicks only log the tapped row's position.
            SearchRecyclerAdapter2 adapter = new SearchRecyclerAdapter2(partidos, new RViewOnItemClickListener() {
                @Override
                public void onClick(View v, int position) {
                    Log.e(TAG, "onClick: " + recyclerView.getChildPosition(v));
                }
            });

            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext()));

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Example: 10 items with index 9 fully visible matches getItemCount() - 1, so
                    // a Footer is added at index 10; after that hasFooter() is true and further
                    // scrolling adds nothing.
                    if (hasMore && !hasFooter()) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                            //bottom of list!

                            Log.e(TAG, "onScrolled:1 " + layoutManager.findLastCompletelyVisibleItemPosition());
                            Log.e(TAG, "onScrolled:2 " + (layoutManager.getItemCount() - 2 ));


                            // The Footer is stored in the same list as the programs, so it must be
                            // a ProgramItem.
                            partidos.add(new Footer());
                            // onScrolled runs on the main thread, where runOnUiThread runs the
                            // action right away; size()-1 is the index of the footer just added.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d(TAG, "run: " + partidos.size());

                                    recyclerView.getAdapter().notifyItemInserted(partidos.size()-1);
                                }
                            });
                            Log.e(TAG, "onScrolled: " + text);
                        }
                    }
                }
            });
        }
    }

    /**
     * Checks only the last element, and needs partidos to be non-empty; the scroll listener is
     * installed only when it is.
     */
    private boolean hasFooter() {
        return partidos.get(partidos.size() - 1) instanceof Footer;
    }

    /**
     * The request is asynchronous, so the returned list is whatever partidos held before this
     * call's results arrive, or null when that was empty.
     */
    public ArrayList<ProgramItem> search(String text) {
        Log.e(TAG, "search: TEXTO ENTRADA: "+text);

        // Always asks for the first page.
        ServiceManager.using(getActivity()).search(text, 0, new ServiceManager.ServiceManagerHandler<ProgramItem>() {
            @Override
            public void loaded(ArrayList<ProgramItem> datos) {
                super.loaded(datos);

                ObjectMapper objectMapper = new ObjectMapper();
                // object mapper instance

                if (datos != null && !datos.isEmpty()) {
                    // Empty or null data leaves the previous list; the JSON is only logged.
                    partidos = datos;
                    // getView() is null when results come in before onCreateView; the later
                    // onViewCreated call then picks partidos up.
                    if (getView() != null) onViewCreated(getView(), null);

                    try {
                        // The JSON is built only to be logged.
                        String jsonData = objectMapper.writeValueAsString(datos);
                        Log.e(TAG, "loaded data: " + jsonData);
                    } catch (JsonProcessingException e) {
                        e.printStackTrace();
                    }

                }


            }

            @Override
            public void error(String error) {
                // Errors are ignored and partidos keeps its previous contents.
                super.error(error);

            }
        });
        // Returns null rather than an empty list when there are no stored results.
        return (partidos != null && !partidos.isEmpty()) ? partidos : null;
    }


    @Override
    public void onTokenExpired(String device) {
        new TokenExpiredDialog(this, device).show();
    }
}
