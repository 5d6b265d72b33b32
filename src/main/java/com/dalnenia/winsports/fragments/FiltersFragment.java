/*
 * Builds a ViewPager from the teams and dates held by the GlobalData application object and links
 * a TabLayout to it. The tab labels are set after the pager and tabs are joined.
 */
package com.dalnenia.winsports.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnenia.winsports.GlobalData;
import com.dalnenia.winsports.R;
import com.dalnenia.winsports.adapters.FiltersPagerAdapter;

/**
 * Tablet filters: a teams tab and a dates tab, with the data held by GlobalData.
 */
public class FiltersFragment extends Fragment {

    private TabLayout tabs;

    public static FiltersFragment newInstance() {
        return new FiltersFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filters, container, false);
        // getTeams is null until something has called setTeams. getDates always returns the shared
        // list, created on first use.
        GlobalData application = (GlobalData) getActivity().getApplication();

        ViewPager viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        viewpager.setAdapter(new FiltersPagerAdapter(getActivity(), getChildFragmentManager(),
                application.getTeams(), application.getDates()));

        tabs = (TabLayout) view.findViewById(R.id.tabs);
        // setupWithViewPager fills the tabs from the adapter, so the labels must be set after this
        // call or they would be replaced.
        tabs.setupWithViewPager(viewpager);
        changeTitles("EQUIPOS", "FECHA");
        return view;
    }

    /**
     * Does nothing before onCreateView has set tabs. Expects at least two tabs, since getTabAt
     * returns null for an index with no tab.
     */
    public void changeTitles(String title1, String title2) {
        if (tabs != null) {
            tabs.getTabAt(0).setText(title1);
            tabs.getTabAt(1).setText(title2);
        }
    }
}
