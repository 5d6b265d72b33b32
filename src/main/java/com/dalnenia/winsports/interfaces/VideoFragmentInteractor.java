/*
 * A single method that sets a view from a category string and a team string.
 */
package com.dalnenia.winsports.interfaces;

public interface VideoFragmentInteractor {
    void setViewByCategory(String category, String team);
}
