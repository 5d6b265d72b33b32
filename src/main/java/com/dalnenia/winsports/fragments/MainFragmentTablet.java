/*
 * Tablet home screen that polls two event feeds every 45 seconds while it is resumed. It merges
 * the live entry with featured or current events into a pager, and shows the selected event's
 * title, time, tag and image, with either a play button or a reminder button. onResume builds the
 * manager, list and loading dialog, then posts checkEvents, which runs loadEvents and reschedules
 * itself. In loadEvents, the live callback sets lastLiveItem and existe, which the events callback
 * reads while it builds items, sorts current events first, installs a new adapter and selects page
 * 0 through setLiveItem. setLiveItem stores selectedItem, which the play button reads to request a
 * stream. onPause and onDetach clear the handler, which stops polling.
 */
package com.dalnenia.winsports.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalnenia.winsports.R;
import com.dalnenia.winsports.adapters.ViewPagerAdapter;
import com.dalnenia.winsports.classes.RecyclerData;
import com.dalnenia.winsports.classes.RecyclerItem;
import com.dalnenia.winsports.dialogs.LoadingDialog;
import com.dalnenia.winsports.dialogs.ScheduleDialog;
import com.dalnenia.winsports.interfaces.OnRecyclerItemClicked;
import com.dalnenia.winsports.services.ServiceManager;
import com.dalnenia.winsports.utils.ButtonUtils;
import com.dalnenia.winsports.utils.DateUtils;
import com.dalnenia.winsports.utils.ImageUtils;
import com.dalnenia.winsports.utils.SystemUtils;
import com.dalnenia.winsports.utils.ViewUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragmentTablet extends Fragment {

    /**
     * Tag passed to every Log.e call in this class.
     */
    public static final String TAG = MainFragmentTablet.class.getSimpleName();
    private Activity activity;
    private ViewPager pager;
    private TextView title, schedule, tag;
    private SimpleDraweeView backdrop;
    private Animation slideIn;
    private ImageButton play;
    /**
     * Set true by the events callback when a current event's live_stream_id equals lastLiveItem's
     * id; when true, the live entry is not prepended, so the same live event is not listed twice.
     */
    boolean existe = false;
    /**
     * Last entry of the live feed's data array, marked current; null when that array is empty or
     * the live request fails.
     */
    RecyclerItem lastLiveItem;
    /**
     * Pager index whose highlight setLiveItem clears before it highlights the new one; starts at
     * 0.
     */
    private int lastPosition = 0;
    private LoadingDialog dialog;
    private ServiceManager manager;
    private ArrayList<RecyclerData> items;
    private ImageButton schedule_button;
    private TextView subtitle;
    private SimpleDraweeView visitTeam, homeTeam;
    /**
     * 15000 * 3 = 45000 ms, so polls run 45 seconds apart.
     */
    private final int INTERVAL = 15000 * 3;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread;
     * removeCallbacksAndMessages(null) on it drops every pending poll.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Written only by setLiveItem; the play button does nothing while it is null and reads it
     * again when its animation ends.
     */
    private RecyclerItem selectedItem;
    private View textView_noContent;


    /**
     * Clears pending posts so that only one poll chain exists, then runs loadEvents. The finally
     * block reposts after INTERVAL even when the body throws; for example, a null getActivity()
     * raises an exception that is caught and printed, and polling still continues until the
     * handler is cleared.
     */
    private Runnable checkEvents = new Runnable() {
        @Override
        public void run() {
            try {
                mHandler.removeCallbacksAndMessages(null);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadEvents();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                //also call the same runnable to call it at regular interval
                mHandler.postDelayed(checkEvents, INTERVAL);
            }
        }
    };

    /**
     * The arguments bundle is empty; nothing in this class reads it.
     */
    public static MainFragmentTablet newInstance() {

        Bundle args = new Bundle();

        MainFragmentTablet fragment = new MainFragmentTablet();
        fragment.setArguments(args);
        return fragment;
    }

    public MainFragmentTablet() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached once; the callbacks below use this reference, not getActivity().
        activity = getActivity();
        // One Animation instance, started on the tag, title and schedule views in setLiveItem.
        slideIn = AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_left);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_tablet, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        play = (ImageButton) view.findViewById(R.id.fragment_main_tablet_play);
        schedule_button = (ImageButton) view.findViewById(R.id.fragment_button_tablet_schedule);
        visitTeam = (SimpleDraweeView) view.findViewById(R.id.fragment_main_tablet_live_background_visit);
        homeTeam = (SimpleDraweeView) view.findViewById(R.id.fragment_main_tablet_live_background_home);
        pager = (ViewPager) view.findViewById(R.id.fragment_main_tablet_next_events);
        title = (TextView) view.findViewById(R.id.fragment_main_tablet_title);
        schedule = (TextView) view.findViewById(R.id.fragment_main_tablet_schedule);
        tag = (TextView) view.findViewById(R.id.fragment_main_tablet_tag);
        backdrop = (SimpleDraweeView) view.findViewById(R.id.fragment_main_tablet_live_background_backdrop);
        textView_noContent = view.findViewById(R.id.textView_noContent);


        ViewUtils.setTypeface(activity, textView_noContent, ViewUtils.BOLD);
        ViewUtils.setTypeface(activity, title, ViewUtils.BOLD);
        ViewUtils.setTypeface(activity, schedule, ViewUtils.REGULAR);
        ViewUtils.setTypeface(activity, tag, ViewUtils.REGULAR);

        // The tag label always shows in upper case, whatever text setLiveItem sets.
        tag.setAllCaps(true);

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Nothing can play before a load has selected an item.
                if (selectedItem == null) return;
                // Both axes go 1 → 1.5 → 1 over 500 ms with overshoot, so the button pulses and
                // ends at its normal size.
                ObjectAnimator sX = ObjectAnimator.ofFloat(v, View.SCALE_X,
                        1f, 1.5f, 1f);
                ObjectAnimator sY = ObjectAnimator.ofFloat(v, View.SCALE_Y,
                        1f, 1.5f, 1f);

                AnimatorSet set = new AnimatorSet();
                set.playTogether(sX, sY);
                set.setDuration(500);
                set.setInterpolator(new OvershootInterpolator());

                set.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Evaluated when the animation ends, so an item selected during the 500 ms
                        // is the one played; a current item requests LIVE, any other MEDIA.
                        final ButtonUtils.VIDEO_TYPE videoType = selectedItem.isCurrent() ? ButtonUtils.VIDEO_TYPE.LIVE : ButtonUtils.VIDEO_TYPE.MEDIA;
                        final LoadingDialog dialog = new LoadingDialog(activity);
                        dialog.show();
                        // On success, the returned string goes back to ButtonUtils with the same
                        // livestream id and video type; both paths close the loading dialog first.
                        ButtonUtils.with(activity).video(videoType, selectedItem.getLivestreamId(), new ServiceManager.ServiceManagerHandler<String>() {
                            @Override
                            public void loaded(String data) {
                                super.loaded(data);
                                dialog.dismiss();
                                dialog.cancel();
                                ButtonUtils.with(activity).video(data, selectedItem.getLivestreamId(), videoType);
                            }

                            @Override
                            public void error(String error) {
                                super.error(error);
                                dialog.dismiss();
                                dialog.cancel();

                                String msg_error;

                                // Four known error codes map to string resources; any other value
                                // gets the fixed default message.
                                switch (error) {
                                    case "ACCESS_DENIED":
                                        msg_error = activity.getString(R.string.error_access_denied);
                                        break;

                                    case "OUT_OF_COUNTRY":
                                        msg_error = activity.getString(R.string.error_out_of_country);
                                        break;

                                    case "CLIENT_HAS_NO_ACCESS":
                                        msg_error = activity.getString(R.string.error_client_has_no_access);
                                        break;

                                    case "VOD_NOT_ALLOWED_BY_SUBSCRIPTION":
                                        msg_error = activity.getString(R.string.error_vod_not_allowed_by_subs);
                                        break;

                                    default:
                                        msg_error = "Hemos detectado un problema. Revisa que estás conectado a internet.";
                                        break;

                                }

                                // The alert cannot be cancelled by back or outside touch; only its
                                // OK button closes it.
                                new AlertDialog.Builder(activity)
                                        .setTitle("Error")
                                        .setMessage(msg_error)
                                        .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                dialog.cancel();
                                            }
                                        })
                                        .setCancelable(false)
                                        .setIcon(android.R.drawable.ic_dialog_alert).show();

                            }

                        });
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                set.start();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();


        // The manager, list and loading dialog are rebuilt on every resume.
        manager = ServiceManager.using(activity);
        items = new ArrayList<>();
        dialog = new LoadingDialog(activity);
        // Clearing and then posting starts exactly one poll immediately instead of after 45
        // seconds.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(checkEvents);


    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling stops while the screen is not in front; onResume starts it again.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Forces an immediate reload and restarts the 45-second cycle, like onResume but keeping the
     * current manager, list and dialog.
     */
    public void externalLoad() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(checkEvents);
    }

    /**
     * Fires two requests. The live callback fills lastLiveItem, and the getEvents callback merges it
     * into items. The merge reads lastLiveItem as the live callback left it.
     */
    private void loadEvents() {


        // Shown once per poll. The live error path and both events paths close it; the live
        // success path leaves that to the events reply.
        dialog.show();
        manager.getEventsLive(new ServiceManager.ServiceManagerHandler<JSONObject>() {
            @Override
            public void error(String error) {
                super.error(error);
                Log.e(TAG, error);
                items = new ArrayList<>();
                lastLiveItem = null;
                dialog.cancel();
                dialog.dismiss();
            }

            @Override
            public void loaded(JSONObject data) {
                super.loaded(data);
                try {
                    // Only this callback and the error above start items afresh and reset lastLiveItem,
                    // and only this one resets existe. A new list, so the one the pager shows stays
                    // whole until the events reply replaces it.
                    items = new ArrayList<>();
                    lastLiveItem = null;
                    existe = false;
                    // getJSONArray throws when "data" is missing; the catch below then leaves
                    // items empty and lastLiveItem null.
                    JSONArray array = data.getJSONArray("data");
                    if (array.length() > 0) {
                        // Each pass replaces lastLiveItem, so after the loop it holds only the last
                        // live entry. An empty array leaves it null.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            // The id serves as both id and livestream id; no start date is set, so
                            // setLiveItem keeps the previous schedule text for this item.
                            lastLiveItem = new RecyclerItem(object.getString("name"));
                            lastLiveItem.setId(object.getString("id"));
                            lastLiveItem.setCode(object.getString("code"));
                            lastLiveItem.setLivestreamId(object.getString("id"));
                            lastLiveItem.setCurrent(true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        manager.getEvents(new ServiceManager.ServiceManagerHandler<JSONObject>() {
            @Override
            public void error(String error) {
                super.error(error);
                Log.e(TAG, error);
                dialog.cancel();
                dialog.dismiss();
            }

            @Override
            public void loaded(JSONObject data) {
                super.loaded(data);
                boolean hasCurrent = false;
                try {
                    // Reset again here so that the flag reflects only this reply's entries.
                    existe = false;
                    JSONArray array = data.getJSONArray("data");
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);


                            // A match needs a live entry with an id, an equal live_stream_id and
                            // is_current true; a featured-only event with the same id does not
                            // count.
                            if (lastLiveItem != null && lastLiveItem.getId() != null && object.getString("live_stream_id").equals(lastLiveItem.getId()) && object.getBoolean("is_current")) {
                                Log.e(TAG, "loaded: es igual");
                                existe = true;
                            }


                            // Only featured or current events are listed; other entries only take
                            // part in the match check above.
                            if (object.getBoolean("is_featured") || object.getBoolean("is_current")) {

                                RecyclerItem item = new RecyclerItem(object.getString("name"));
                                item.setId(object.getString("_id"));
                                item.setLivestreamId(object.getString("live_stream_id"));
                                item.setCode(object.getString("code"));
                                // Each getString here throws on a missing key, which skips the
                                // remaining entries and the prepend below, but items already added
                                // stay in the list.
                                item.setStartDate(object.getString("date_start"));
                                item.setEndDate(object.getString("date_end"));
                                item.setCurrent(object.getBoolean("is_current"));

                                if (object.has("start_day")) {
                                    item.setStart_day(object.getString("start_day"));
                                }
                                if (object.has("start_time")) {
                                    item.setStart_time(object.getString("start_time"));
                                }

                                if (object.has("thumbnail")) {
                                    // thumbnail is either a pair of team images or a single backdrop
                                    JSONArray teamThumbnails = object.optJSONArray("thumbnail");
                                    // optJSONArray returns null when the value is not an array, so
                                    // the thumbnail is then read as one backdrop string; in an
                                    // array, index 1 is the first team and index 0 the second.
                                    if (teamThumbnails != null) {
                                        item.setFirstTeam(teamThumbnails.getString(1));
                                        item.setSecondTeam(teamThumbnails.getString(0));

                                    } else {
                                        item.setBackdrop(object.getString("thumbnail"));
                                    }
                                }
                                // Turns true once any listed event is current; prepending
                                // lastLiveItem does not set it.
                                if (item.isCurrent() && !hasCurrent) {
                                    hasCurrent = true;
                                }
                                items.add(item);
                            }
                        }
                    }

                    // The live entry goes to index 0 unless the events reply already listed it as
                    // current.
                    if (!existe && lastLiveItem != null) {
                        items.add(0, lastLiveItem);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }


                // An empty list shows the no-content text and leaves the previous adapter in the
                // pager.
                if (items.isEmpty()) {
                    textView_noContent.setVisibility(View.VISIBLE);

                } else {
                    textView_noContent.setVisibility(View.GONE);


                    // Sorted only when a listed event is current. Collections.sort is stable, so
                    // current items move to the front in their original order: [A, B*, C] becomes
                    // [B*, A, C].
                    if (hasCurrent) {

                        Collections.sort(items, new Comparator<RecyclerData>() {
                            @Override
                            public int compare(RecyclerData lhs, RecyclerData rhs) {
                                RecyclerItem lhsItem = (RecyclerItem) lhs;
                                RecyclerItem rhsItem = (RecyclerItem) rhs;
                                boolean lhsCurrent = lhsItem.isCurrent();
                                boolean rhsCurrent = rhsItem.isCurrent();
                                return (lhsCurrent && !rhsCurrent) ? -1 : (!lhsCurrent && rhsCurrent) ? 1 : 0;
                            }
                        });

                    }

                    // Each successful poll installs a new adapter and reselects page 0, so a
                    // user's selection is replaced every 45 seconds.
                    ViewPagerAdapter adapter = new ViewPagerAdapter(activity, items, onRecyclerItemClicked);
                    pager.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    pager.setCurrentItem(0);
                    setLiveItem(pager.getCurrentItem());
                }

                dialog.cancel();
                dialog.dismiss();
            }
        });
    }

    /**
     * Screen width times the percentage over 100, truncated; a width of 1280 and 25 gives 320.
     */
    public int calcSizeHorizontal(double percentage) {
        int width = SystemUtils.getScreenSize(activity)[0];
        return (int) (width * percentage / 100);
    }



    /**
     * Tapping a pager item selects it by its position.
     */
    private OnRecyclerItemClicked onRecyclerItemClicked =
            new OnRecyclerItemClicked() {
                @Override
                public void onRecyclerItemClicked(RecyclerItem item, View v, int position) {
                    setLiveItem(position);
                }
            };

    /**
     * Requires an adapter on the pager. Reads the item at the position, records it as
     * selectedItem, moves the highlight and refreshes the header views.
     */
    public void setLiveItem(final int itemPosition) {

        final ViewPagerAdapter pagerAdapter = (ViewPagerAdapter) pager.getAdapter();
        final RecyclerItem item = (RecyclerItem) pagerAdapter.getItem(itemPosition);
        selectedItem = item;
        title.setText(item.getTitle());

        // The old highlight is cleared before lastPosition is overwritten; otherwise it could no
        // longer be found.
        pagerAdapter.resetSelected(lastPosition);
        lastPosition = itemPosition;
        pagerAdapter.setSelected(itemPosition);

        // With a code, the backdrop is loaded from a URL built from it and the team images are
        // hidden; without a code, the image views keep their previous state.
        if (item.getCode() != null) {
            String url_image = String.format("http://events-cdn.example/assets/img/event/large/large-%s.jpg", item.getCode());
            Log.e(TAG, "La url es la siguiente " + url_image);
            ImageUtils.with(activity).image(backdrop, url_image, ScalingUtils.ScaleType.FIT_XY);
            backdrop.setVisibility(View.VISIBLE);
            homeTeam.setVisibility(View.GONE);
            visitTeam.setVisibility(View.GONE);
        }


        // Without a start date, the schedule keeps the previous item's text.
        if (item.getStartDate() != null) {
            schedule.setText(DateUtils.getTimeDifference(item.getStartDate()));
        }

        // Play appears only for a current item with a livestream id; otherwise the reminder button
        // gets a new listener that captures this item.
        if (item.isCurrent() && item.getLivestreamId() != null) {

            play.setVisibility(View.VISIBLE);
            schedule_button.setVisibility(View.GONE);
        } else {
            play.setVisibility(View.GONE);
            schedule_button.setVisibility(View.VISIBLE);
            schedule_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "onClick: RECORDAR");
                    ScheduleDialog dialog = new ScheduleDialog(MainFragmentTablet.this.getContext(), item.getId(), item.getTitle(), item.getStartDate());
                    // A transparent window background lets the dialog layout draw its own shape.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.show();
                }
            });
        }


        // The tag depends only on isCurrent, so a current item without a livestream id shows the
        // live tag next to the reminder button.
        if (item.isCurrent()) {
            tag.setText("EN VIVO");
            tag.setBackgroundResource(R.mipmap.box_envivo );
        } else {
            tag.setText("LUEGO");
            tag.setBackgroundResource(R.mipmap.backtime );
        }

        title.setVisibility(View.VISIBLE);
        tag.setVisibility(View.VISIBLE);
        schedule.setVisibility(View.VISIBLE);
        // The same Animation object is started on all three views.
        tag.startAnimation(slideIn);
        title.startAnimation(slideIn);
        schedule.startAnimation(slideIn);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops polling once the fragment is detached.
        mHandler.removeCallbacksAndMessages(null);
        try {
            // Sets the support Fragment's private mChildFragmentManager to null through
            // reflection; if the field is absent or inaccessible, the exception is rethrown
            // wrapped in a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
