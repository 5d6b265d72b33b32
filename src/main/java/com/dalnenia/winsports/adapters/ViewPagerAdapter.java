/*
 * Shows a list of RecyclerData entries as ViewPager pages, each taking 30% of the pager width so
 * several cards are visible at once. Page views are cached by position in a SparseArrayCompat, so
 * a position is inflated only once and setSelected/resetSelected can later find its card.
 * instantiateItem treats every entry as a RecyclerItem. It fills the title, date, status tag and
 * backdrop, and wires the share, schedule and whole-card listeners; the card listener forwards to
 * the OnRecyclerItemClicked callback. setSelected scales a card to 1.05 and gives it a focused
 * frame, and resetSelected undoes both.
 */
package com.dalnenia.winsports.adapters;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalnenia.winsports.R;
import com.dalnenia.winsports.classes.RecyclerData;
import com.dalnenia.winsports.classes.RecyclerItem;
import com.dalnenia.winsports.dialogs.ScheduleDialog;
import com.dalnenia.winsports.interfaces.OnRecyclerItemClicked;
import com.dalnenia.winsports.utils.ButtonUtils;
import com.dalnenia.winsports.utils.DateUtils;
import com.dalnenia.winsports.utils.ImageUtils;
import com.dalnenia.winsports.utils.SystemUtils;
import com.dalnenia.winsports.utils.ViewUtils;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {

    /**
     * Simple name of the runtime class, used as the log tag.
     */
    private String TAG = getClass().getSimpleName();

    private Context context;
    private ArrayList<RecyclerData> items;

    /**
     * Keyed by position and filled only in instantiateItem; destroyItem detaches a view from the
     * container but leaves it here, so a position reuses its earlier view and stays reachable for
     * selection changes.
     */
    private SparseArrayCompat<View> views;

    private OnRecyclerItemClicked onRecyclerItemClicked;
    /**
     * Holds the schedule button of whichever page was instantiated last.
     */
    private ImageButton imageButton_schedule;

    public ViewPagerAdapter(Context context, ArrayList<RecyclerData> items, OnRecyclerItemClicked onRecyclerItemClicked) {
        this.items = items;
        this.context = context;
        this.onRecyclerItemClicked = onRecyclerItemClicked;
        // Initial capacity matches the item count, since at most one view is cached per position.
        this.views = new SparseArrayCompat<>(items.size());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // A cached view is rebound rather than re-inflated, so it keeps whatever visibility
        // earlier bindings gave it where this method does not set it.
        View view = views.get(position);

        if (view == null) {
            view = inflater.inflate(R.layout.main_tablet_item_row, container, false);
            views.put(position, view);
        }

        TextView title = (TextView) view.findViewById(R.id.main_tablet_item_row_title);
        TextView tag = (TextView) view.findViewById(R.id.main_tablet_item_row_tag);
        TextView date = (TextView) view.findViewById(R.id.main_tablet_item_row_date);
        SimpleDraweeView image = (SimpleDraweeView) view.findViewById(R.id.main_tablet_item_row_image_backdrop);
        SimpleDraweeView homeTeam = (SimpleDraweeView) view.findViewById(R.id.main_tablet_item_row_image_home_team);
        SimpleDraweeView visitTeam = (SimpleDraweeView) view.findViewById(R.id.main_tablet_item_row_image_visit_team);
        ImageButton imageButton_play = (ImageButton) view.findViewById(R.id.imageButton_play);
        ImageButton imageButton_share = (ImageButton) view.findViewById(R.id.imageButton_share);
        this.imageButton_schedule = (ImageButton) view.findViewById(R.id.imageButton_schedule);

        // RecyclerHeader is not a RecyclerItem, so a header entry at this position would throw
        // ClassCastException.
        final RecyclerItem item = (RecyclerItem) items.get(position);

        title.setText(item.getTitle());

        // Without a start date the date text is left untouched. The else below belongs to the
        // inner isCurrent check: live items show the time since the start, and others show an
        // absolute date.
        if (item.getStartDate() != null)
            if (item.isCurrent()) {
                date.setText(DateUtils.getTimeDifference(item.getStartDate()));
            } else {

                // The preferred date is start_day and start_time, each transformed and joined with
                // a space. If either is missing the formatted startDate is used, and any exception
                // from the transforms also falls back to startDate.
                try {
                    if (item.getStart_day() != null && item.getStart_time() != null) {
                        date.setText(DateUtils.getDateText(
                                DateUtils.transformDate(item.getStart_day()) +
                                        " " +
                                        DateUtils.transformTime(item.getStart_time())));

                    } else {
                        date.setText(DateUtils.getDateText(item.getStartDate()));
                    }
                } catch (Exception e) {
                    date.setText(DateUtils.getDateText(item.getStartDate()));
                }
            }

        // The backdrop is shown and both team badges hidden only when a code exists; otherwise the
        // three views keep their prior visibility.
        if (item.getCode() != null) {

            // The item code replaces %s, so code "x1" gives a path ending in "large-x1.jpg".
            String url_image = String.format("http://events-cdn.example/assets/img/event/large/large-%s.jpg",
                    item.getCode());
            Log.e(TAG, "La url es la siguiente " + url_image);

            ImageUtils.with(context)
                    .image(image, url_image, ScalingUtils.ScaleType.FIT_XY);

            image.setVisibility(View.VISIBLE);
            homeTeam.setVisibility(View.GONE);
            visitTeam.setVisibility(View.GONE);

        }

        ViewUtils.setTypeface(context, title, ViewUtils.BOLD);
        ViewUtils.setTypeface(context, tag, ViewUtils.REGULAR);

        // Sharing happens only when the item has a title, which is sent together with a fixed site
        // address.
        imageButton_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getTitle() != null) {
                    ButtonUtils.with(context)
                            .shareElement(item.getTitle(), "https://sports.example/");
                }
            }
        });

        // The schedule button is hidden only for an item that is live and has a livestream id.
        // Every other item gets a reminder dialog built from its id, title and start date.
        if (item.isCurrent() && item.getLivestreamId() != null) {

            this.imageButton_schedule.setVisibility(View.GONE);

        } else {

            this.imageButton_schedule.setVisibility(View.VISIBLE);
            this.imageButton_schedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "onClick: RECORDAR");

                    ScheduleDialog scheduleDialog = new ScheduleDialog(context,
                            item.getId(),
                            item.getTitle(),
                            item.getStartDate());
                    // The dialog window's default background is made transparent, so only the
                    // dialog layout's own drawing shows.
                    scheduleDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    scheduleDialog.show();
                }
            });

        }


        // Live items get the "EN VIVO" box and the others the "LUEGO" backdrop; the play button is
        // hidden in both cases.
        if (item.isCurrent()) {
            tag.setBackgroundResource(R.mipmap.box_envivo);
            tag.setText("EN VIVO");
            imageButton_play.setVisibility(View.GONE);
        } else {

            imageButton_play.setVisibility(View.GONE);
            tag.setBackgroundResource(R.mipmap.backtime);
            tag.setText("LUEGO");
        }

        // The item, the tapped view and the position are forwarded; with no callback set, taps are
        // ignored.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRecyclerItemClicked != null) {
                    onRecyclerItemClicked.onRecyclerItemClicked(item, v, position);
                }
            }
        });

        // The view itself is returned as the page key, which is why isViewFromObject compares by
        // identity.
        container.addView(view);

        return view;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public float getPageWidth(int position) {
        // A width of 0.3 lets about three and a third pages fit in the pager at once.
        return 0.3f;
    }

    /**
     * Returns the given percentage of the first value from SystemUtils.getScreenSize, truncated to
     * an int. For example, 1080 and 25 give 270.
     */
    public int calcSizeHorizontal(double percentage) {
        int width = SystemUtils.getScreenSize(context)[0];
        return (int) (((width * percentage) / 100));
    }

    public RecyclerData getItem(int index) {
        return this.items.get(index);
    }

    /**
     * Does nothing when the position has never been instantiated. Otherwise it whitens the title,
     * sets the focused frame background and animates the card from scale 1 to 1.05 over 250 ms.
     */
    public void setSelected(int position) {
        View view = this.views.get(position);

        if (view != null) {
            TextView title = (TextView) view.findViewById(R.id.main_tablet_item_row_title);
            // getColor with a theme argument exists from API 23, and getDrawable with a theme from
            // API 21; older releases take the one-argument forms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                title.setTextColor(context.getResources().getColor(android.R.color.white, null));
            } else {
                title.setTextColor(context.getResources().getColor(android.R.color.white));
            }

            RelativeLayout frame = (RelativeLayout) view.findViewById(R.id.main_tablet_item_row_image_frame);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                frame.setBackground(context.getResources().getDrawable(R.drawable.focused_item, null));
            } else {
                frame.setBackground(context.getResources().getDrawable(R.drawable.focused_item));
            }
            frame.requestLayout();

            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.05f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.05f);
            AnimatorSet scaleUp = new AnimatorSet();
            scaleUp.playTogether(scaleX, scaleY);
            scaleUp.setDuration(250);
            scaleUp.setInterpolator(new OvershootInterpolator());
            scaleUp.start();
        }
    }

    /**
     * Clears the frame background and leaves the title light gray, since that colour is set last.
     * Like setSelected, it does nothing for a position with no cached view.
     */
    public void resetSelected(int position) {
        View view = this.views.get(position);

        if (view != null) {
            RelativeLayout frame = (RelativeLayout) view.findViewById(R.id.main_tablet_item_row_image_frame);
            frame.setBackground(null);

            TextView title = (TextView) view.findViewById(R.id.main_tablet_item_row_title);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                title.setTextColor(context.getResources().getColor(android.R.color.white, null));
            } else {
                title.setTextColor(context.getResources().getColor(android.R.color.white));
            }

            title = (TextView) view.findViewById(R.id.main_tablet_item_row_title);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                title.setTextColor(context.getResources().getColor(R.color.lightGray, null));
            } else {
                title.setTextColor(context.getResources().getColor(R.color.lightGray));
            }

            frame.requestLayout();

            // The reverse of setSelected's animation. OvershootInterpolator carries the scale
            // slightly past 1 before it settles.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1.05f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.05f, 1f);
            AnimatorSet scaleDown = new AnimatorSet();
            scaleDown.playTogether(scaleX, scaleY);
            scaleDown.setDuration(250);
            scaleDown.setInterpolator(new OvershootInterpolator());
            scaleDown.start();
        }
    }
}
