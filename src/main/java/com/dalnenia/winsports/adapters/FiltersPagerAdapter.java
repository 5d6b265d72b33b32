/*
 * Supplies the two pages of a filter screen as fragments: a team filter built from the team list
 * and a date filter built from the category list. getItemPosition returns POSITION_NONE, so after
 * notifyDataSetChanged the pager drops its existing pages and calls getItem again. That rebuilds
 * both fragments from the lists held here.
 */
package com.dalnenia.winsports.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalnenia.winsports.fragments.TeamsFilterFragment;
import com.dalnenia.winsports.fragments.TimeFilterFragment;
import com.dalnenia.winsports.models.Category;
import com.dalnenia.winsports.models.Team;

import java.util.ArrayList;

public class FiltersPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private ArrayList<Team> teams;
    private ArrayList<Category> dateFilters;

    public FiltersPagerAdapter(Context context, FragmentManager fm,
                               ArrayList<Team> teams, ArrayList<Category> dateFilters) {
        super(fm);

        this.context = context;
        this.teams = teams;
        this.dateFilters = dateFilters;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 is the team filter; any other position, which with a count of 2 can only be
        // 1, gets the date filter.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = TeamsFilterFragment.newInstance(this.teams);
                break;
            default:
                fragment = TimeFilterFragment.newInstance(this.dateFilters);
                break;
        }

        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
