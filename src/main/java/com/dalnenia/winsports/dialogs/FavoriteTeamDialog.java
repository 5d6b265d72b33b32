/*
 * A non-cancelable dialog fragment that lists teams and passes its button click to the host
 * activity. onAttach keeps the activity and casts it to OnViewClickListener, and onCreateDialog
 * inflates the layout, binds the views, applies the bold typeface and wires the button to that
 * listener. Each onResume asks ServiceManager for the teams and, when they arrive, installs the
 * layout manager and adapter on the recycler bound in onCreateDialog. The stored activity and the
 * views are shared state across these steps, so the dialog view must exist before a load result
 * comes back.
 */
package com.dalnenia.winsports.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnenia.winsports.R;
import com.dalnenia.winsports.adapters.TeamsRecyclerAdapter;
import com.dalnenia.winsports.interfaces.OnViewClickListener;
import com.dalnenia.winsports.models.Team;
import com.dalnenia.winsports.services.ServiceManager;
import com.dalnenia.winsports.utils.ViewUtils;

import java.util.ArrayList;

public class FavoriteTeamDialog extends DialogFragment{

    public static String TAG = FavoriteTeamDialog.class.getSimpleName();

    private Activity activity;
    private OnViewClickListener onViewClickListener;
    private RecyclerView recycler;
    private TextView name, text, text2;
    private Button button;
    private ImageView image;

    public static FavoriteTeamDialog newInstance(){
        Bundle args = new Bundle();
        FavoriteTeamDialog fragment = new FavoriteTeamDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The Dialog is built directly with the border-less style instead of through super, so the
        // fragment's own dialog setup is not used.
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
        // No parent is given because the view is attached to the dialog later with setContentView.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_favorite_team, null);

        name = (TextView) v.findViewById(R.id.dialog_favorite_team_name);
        image = (ImageView) v.findViewById(R.id.dialog_favorite_team_image);
        text = (TextView) v.findViewById(R.id.dialog_favorite_team_text);
        text2 = (TextView) v.findViewById(R.id.dialog_favorite_team_text2);
        recycler = (RecyclerView) v.findViewById(R.id.dialog_favorite_team_list);
        button = (Button) v.findViewById(R.id.dialog_favorite_team_button);

        // This tells the recycler that its own size does not depend on the adapter's contents, so
        // each new adapter does not force a full relayout.
        recycler.setHasFixedSize(true);

        ViewUtils.setTypeface(name.getContext(), name, ViewUtils.BOLD);
        ViewUtils.setTypeface(text.getContext(), text, ViewUtils.BOLD);
        ViewUtils.setTypeface(text2.getContext(), text2, ViewUtils.BOLD);
        ViewUtils.setTypeface(button.getContext(), button, ViewUtils.BOLD);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClickListener.onViewClicked(v);
            }
        });

        dialog.setContentView(v);
        // Back presses and outside touches leave the dialog open.
        setCancelable(false);

        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // A failed cast is only logged, not rethrown, so attaching still completes and
        // onViewClickListener stays null.
        try {
            onViewClickListener = (OnViewClickListener) activity;
        } catch (final ClassCastException e) {
            Log.e(TAG, "Activity must implement OnViewClickListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume makes a new request and replaces the adapter. The layout manager is set
        // only here, so the recycler has none until the first load succeeds.
        ServiceManager.using(activity).getTeams(new ServiceManager.ServiceManagerHandler<Team>() {
            @Override
            public void loaded(ArrayList<Team> data) {
                super.loaded(data);
                recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                recycler.setAdapter(new TeamsRecyclerAdapter(getActivity(), data));
            }

            @Override
            public void error(String error) {
                super.error(error);
            }
        });
    }
}
