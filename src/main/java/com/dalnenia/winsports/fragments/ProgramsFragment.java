/*
 * Lists the child categories of one chosen category in a RecyclerView, as a three-column grid on
 * tablets or a single column on phones. populateRecyclerView needs the views from onViewCreated.
 * It finds the category by id, copies its children into a new list and gives them to
 * ProgramsRecyclerAdapter. A tap on a child passes its id and name to the host MainActivity's
 * programDetail.
 */
package com.dalnenia.winsports.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnenia.winsports.R;
import com.dalnenia.winsports.activities.MainActivity;
import com.dalnenia.winsports.adapters.ProgramsRecyclerAdapter;
import com.dalnenia.winsports.interfaces.OnProgramClickedItem;
import com.dalnenia.winsports.models.Category;
import com.dalnenia.winsports.utils.SystemUtils;

import java.util.ArrayList;

public class ProgramsFragment extends Fragment {

    /**
     * The cast requires the host to be a MainActivity; any other host throws ClassCastException.
     * It is refreshed in onViewCreated because the instance is retained across configuration
     * changes.
     */
    private MainActivity activity;
    private RecyclerView recycler;
    private View textView_noContent;
    private ArrayList<Category> programs;

    private OnProgramClickedItem onProgramClickedItem = new OnProgramClickedItem() {

        @Override public void onItemClicked(Category item, View v, int position) {
            activity.programDetail(item.getId(), item.getName());
        }
    };

    public static ProgramsFragment newInstance() {
        Bundle args = new Bundle();

        ProgramsFragment fragment = new ProgramsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.activity = (MainActivity) getActivity();
        this.programs = getArguments().getParcelableArrayList("programs");
        setRetainInstance(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.activity = (MainActivity) getActivity();

        this.recycler = (RecyclerView) view.findViewById(R.id.recycler);
        this.textView_noContent = view.findViewById(R.id.textView_noContent);

        recycler.setVisibility(View.GONE);
        recycler.setHasFixedSize(true);

        if (SystemUtils.isTablet(getActivity()))
            recycler.setLayoutManager(new GridLayoutManager(activity, 3));
        else
            recycler.setLayoutManager(new LinearLayoutManager(activity));
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    /**
     * Only the first category whose id equals the given id is used. A null id, a null category id
     * or no match leaves the list null, and the empty-state text is shown.
     */
    public void populateRecyclerView(String id, ArrayList<Category> cats) {

        ArrayList<Category> programs = null;

        for (Category cat : cats) {

            if (cat.getId() != null && id != null && cat.getId().equals(id)) {

                // The children are copied into a new list, so the adapter does not hold the
                // category's own list. getChildren must not return null for a matching category.
                programs = new ArrayList<>(cat.getChildren().size());
                programs.addAll(cat.getChildren());

                break;
            }
        }

        if (programs == null || programs.isEmpty()) {

            textView_noContent.setVisibility(View.VISIBLE);
            recycler.setVisibility(View.GONE);

        } else {

            textView_noContent.setVisibility(View.GONE);
            recycler.setVisibility(View.VISIBLE);

            ProgramsRecyclerAdapter adapter = new ProgramsRecyclerAdapter(activity, programs, onProgramClickedItem);
            recycler.setAdapter(adapter);
        }
    }
}
