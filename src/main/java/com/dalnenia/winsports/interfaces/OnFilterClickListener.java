package com.dalnenia.winsports.interfaces;

import com.dalnenia.winsports.models.Category;
import com.dalnenia.winsports.models.Team;

/**
 * Interface to filter the data by category or team.
 */

public interface OnFilterClickListener {
    /**
     * Two overloads, so the caller picks one by passing either a Category or a Team.
     */
    void onFilterClicked(Category category);
    void onFilterClicked(Team team);
}
