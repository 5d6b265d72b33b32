/*
 * Dialog fragment that shows the user's account profile: picture, email, names, team, plan name,
 * expiry and birth date. onViewCreated binds the views, narrows the layout on tablets and requests
 * the account once. headerCallback fills the views from the reply, and on error it repeats the
 * same request up to five more times.
 */
package com.dalnenia.winsports.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.dalnenia.winsports.R;
import com.dalnenia.winsports.models.Account;
import com.dalnenia.winsports.services.ServiceManager;
import com.dalnenia.winsports.utils.SystemUtils;
import com.dalnenia.winsports.utils.UserUtils;
import com.dalnenia.winsports.views.TextViewCustom;

public class PerfilFragment extends DialogFragment {

    private ImageView image, button;
    private TextViewCustom mail, nombre, apellido,
    dia, mes,year, nombreTeam, nombrePlan,vence;
    private Activity activity;
    private boolean isFacebook;
    String TAG = "PerfilFragment";

    public static PerfilFragment newInstance() {
        PerfilFragment fragment = new PerfilFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_perfil, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The width of 600 is in pixels and is applied only on tablets.
        if (SystemUtils.isTablet(this)) {
            Log.e(TAG, "onViewCreated: es tablet");
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.linearLayout1);
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            params.width = 600;
            layout.setLayoutParams(params);
        }


        image = (ImageView) view.findViewById(R.id.image_user);
        mail = (TextViewCustom) view.findViewById(R.id.mail);
        nombre = (TextViewCustom) view.findViewById(R.id.nombre);
        apellido = (TextViewCustom) view.findViewById(R.id.apellido);
        dia = (TextViewCustom) view.findViewById(R.id.dia);
        mes = (TextViewCustom) view.findViewById(R.id.mes);
        year = (TextViewCustom) view.findViewById(R.id.year);
        nombreTeam = (TextViewCustom) view.findViewById(R.id.nombre_team);
        nombrePlan = (TextViewCustom) view.findViewById(R.id.nombre_plan);
        vence = (TextViewCustom) view.findViewById(R.id.vence);

        // isFacebook is assigned only when the flag is true; otherwise it keeps the default false.
        if(UserUtils.getInstance(activity).getIsUserFacebook()) {
            Log.e(TAG, "loaded: es facebook");
            isFacebook = UserUtils.getInstance(activity).getIsUserFacebook();
        }


        ServiceManager.using(activity).getUserAccount(headerCallback);
    }

    /**
     * Starts at 1 and is never reset; each error retries while it is at most 5, so there are five
     * retries and six requests in all.
     */
    private int headerRetries = 1;
    private ServiceManager.ServiceManagerHandler<Account> headerCallback = new ServiceManager.ServiceManagerHandler<Account>() {
        @Override
        public void loaded(Account data) {
            super.loaded(data);
            // A reply that comes after the screen was left has no views to fill.
            if (getActivity() == null) return;

            Glide.with(activity).load(data.getImage()).into(image);

            // A null or empty email, first name or last name shows as blank.
            if (data.getEmail() == null || data.getEmail().isEmpty()) mail.setText("");
            else mail.setText(data.getEmail());

            if (data.getFirst_name() == null || data.getFirst_name().isEmpty()) nombre.setText("");
            else nombre.setText(data.getFirst_name());

            if (data.getLast_name() == null || data.getLast_name().isEmpty()) apellido.setText("");
            else apellido.setText(data.getLast_name());

            // A missing metadata object, team or empty team shows the fixed "Sin Equipo" text.
            if (data.getMetadataAccount() == null || data.getMetadataAccount().getTeam() == null || data.getMetadataAccount().getTeam().isEmpty())
                nombreTeam.setText("Sin Equipo");
            else nombreTeam.setText(data.getMetadataAccount().getTeam());

            if (data.getSubscription() == null || data.getSubscription().getProduct_name() == null || data.getSubscription().getProduct_name().isEmpty())
                nombrePlan.setText("No Figura Plan");
            else {
                // Only the text before the first "(" is kept: "Plan Anual (Promo)" shows as "Plan
                // Anual " with its trailing space.
                if (data.getSubscription().getProduct_name().contains("(")) {
                    nombrePlan.setText(data.getSubscription().getProduct_name().split("\\(")[0]);
                } else nombrePlan.setText(data.getSubscription().getProduct_name());
            }

            if (data.getSubscription() != null && data.getSubscription().getExpiration_date() != null && !data.getSubscription().getExpiration_date().isEmpty()) {

                // Only the part before the first "T" is kept, so a date-time value shows its date
                // part; with no valid expiry the view is left untouched.
                if (data.getSubscription().getExpiration_date().contains("T")) {
                    vence.setText(data.getSubscription().getExpiration_date().split("T")[0]);
                } else {
                    vence.setText(data.getSubscription().getExpiration_date());
                }
            }

            if (data.getMetadataAccount() != null && data.getMetadataAccount().getBirth_date() != null && !data.getMetadataAccount().getBirth_date().isEmpty())
            {
                String birth_date = data.getMetadataAccount().getBirth_date();

                if(birth_date!=null && birth_date != "") {
                    // Expects year-month-day separated by dashes: index 0 is the year, 1 the month
                    // and 2 the day.
                    dia.setText(birth_date.split("-")[2]);
                    mes.setText(birth_date.split("-")[1]);
                    year.setText(birth_date.split("-")[0]);
                }
            }


        }

        @Override
        public void error(String error) {
            super.error(error);
            if (headerRetries <= 5) {
                headerRetries++;
                // Retries reuse this same callback, so each failure counts against the one shared
                // headerRetries.
                ServiceManager.using(activity).getUserAccount(headerCallback);
            }
        }
    };
}
