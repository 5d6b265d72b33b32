/*
 * Runs once per process, before any activity. onCreate gives ServiceVersionApp the API base URL
 * from resources and then starts Fresco and the Facebook SDK. The object also keeps lists that
 * screens share for the life of the process. Teams are stored by setTeams and returned by
 * getTeams. The date filters are built on first use and the same objects come back on every later
 * call.
 */
package com.dalnenia.winsports;

import android.app.Application;
import android.util.Log;

import com.dalnenia.winsports.models.Category;
import com.dalnenia.winsports.models.ProgramItem;
import com.dalnenia.winsports.models.Team;
import com.dalnenia.winsports.services.ServiceVersionApp;
import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.ArrayList;

/**
 * Application state shared by the screens: teams, date filters and highlighted programs.
 */
public class GlobalData extends Application {

    private static final String TAG = GlobalData.class.getSimpleName();

    private ArrayList<Team> teams;
    private ArrayList<Category> dates;
    private ArrayList<ProgramItem> highlights;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity's onCreate, so every screen starts with
        // this base URL already set.
        ServiceVersionApp.setBaseUrl(getString(R.string.api_url));
        Fresco.initialize(this);
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    public void sendAnalyticsScreen(String screen) {
        Log.e(TAG, "screen: " + screen);
    }

    public void setTeams(ArrayList<Team> teams) {
        this.teams = teams;
    }

    /**
     * Null until some caller has passed a list to setTeams.
     */
    public ArrayList<Team> getTeams() {
        return teams;
    }

    /**
     * Built once, so the selected flags of the date filters are kept while the app runs.
     */
    public ArrayList<Category> getDates() {
        // The three entries are created only on the first call, so a selected flag set on them
        // stays until the process ends.
        if (dates == null) {
            dates = new ArrayList<>();
            dates.add(new Category("hoy", "Hoy"));
            dates.add(new Category("semana", "Esta semana"));
            dates.add(new Category("mes", "Este mes"));
        }
        return dates;
    }

    public void setHighlights(ArrayList<ProgramItem> highlights) {
        this.highlights = highlights;
    }

    /**
     * Static and separate from the stored highlights field. It builds a new list holding only the
     * programs whose highlight flag is true, in input order. For example, [A(true), B(false),
     * C(true)] gives [A, C]. An empty input gives an empty list, and a null input throws
     * NullPointerException.
     */
    public static ArrayList<ProgramItem> getHighlights(ArrayList<ProgramItem> programs) {
        ArrayList<ProgramItem> result = new ArrayList<>();
        for (ProgramItem program : programs) {
            if (program.isHighlight()) {
                result.add(program);
            }
        }
        return result;
    }
}
