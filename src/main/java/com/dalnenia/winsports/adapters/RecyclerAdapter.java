/*
 * Binds a mixed list of RecyclerData entries into one RecyclerView: headers, event items, and a
 * third kind that uses a warning layout. getItemViewType returns each entry's own type code,
 * onCreateViewHolder picks the layout and holder class from that code, and onBindViewHolder checks
 * the same code before casting the holder and entry to the item types. Event items get a share
 * button, either a play button or a schedule button, a backdrop image built from the event code,
 * and a date or elapsed-time subtitle. Play runs a lookup through ButtonUtils behind a loading
 * dialog and shows a mapped error message in an alert when that lookup fails.
 */
package com.dalnenia.winsports.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.dalnenia.winsports.R;
import com.dalnenia.winsports.classes.RecyclerData;
import com.dalnenia.winsports.classes.RecyclerItem;
import com.dalnenia.winsports.dialogs.LoadingDialog;
import com.dalnenia.winsports.dialogs.ScheduleDialog;
import com.dalnenia.winsports.services.ServiceManager;
import com.dalnenia.winsports.utils.ButtonUtils;
import com.dalnenia.winsports.utils.DateUtils;
import com.dalnenia.winsports.utils.ImageUtils;
import com.dalnenia.winsports.utils.SystemUtils;
import com.dalnenia.winsports.utils.ViewUtils;
import com.dalnenia.winsports.viewholders.RecyclerDataViewHolder;
import com.dalnenia.winsports.viewholders.RecyclerHeaderViewHolder;
import com.dalnenia.winsports.viewholders.RecyclerItemViewHolder;

import java.util.ArrayList;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerDataViewHolder> {

    private ArrayList<RecyclerData> items = new ArrayList<>();
    private Context context;
    private Activity activity;
    private String TAG = getClass().getSimpleName();

    public RecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list reference and redraws every row; no per-item change events are sent.
     */
    public void setItems(ArrayList<RecyclerData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerDataViewHolder vh;
        View view;
        // Type codes come from RecyclerData.RecyclerDataType. Any code other than HEADER or ITEM
        // gets the plain base holder on the warning layout.
        if (viewType == RecyclerData.RecyclerDataType.HEADER.getType()) {
            view = LayoutInflater.from(context).inflate(R.layout.recycler_header_layout, parent, false);
            vh = new RecyclerHeaderViewHolder(view);
        } else if (viewType == RecyclerData.RecyclerDataType.ITEM.getType()){
            view = LayoutInflater.from(context).inflate(R.layout.recycler_item_layout, parent, false);
            vh = new RecyclerItemViewHolder(view);
        }else {
            view = LayoutInflater.from(context).inflate(R.layout.recycler_warning_layout, parent, false);
            vh = new RecyclerDataViewHolder(view);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerDataViewHolder holder, int position) {
        // The branch tests the entry's own type code. That code matches the holder class built in
        // onCreateViewHolder because getItemViewType reports it, and the casts to
        // RecyclerItemViewHolder and RecyclerItem below depend on this match.
        if (items.get(position).getType().getType() == RecyclerData.RecyclerDataType.HEADER.getType()) {
            holder.title.setText(items.get(position).getTitle());
            holder.setCaps();
        } else if (items.get(position).getType().getType() == RecyclerData.RecyclerDataType.ITEM.getType()) {
            final RecyclerItemViewHolder itemHolder = (RecyclerItemViewHolder) holder;
            final RecyclerItem item = (RecyclerItem) items.get(position);
            ViewUtils.setTypeface(context, itemHolder.title, ViewUtils.BOLD);

            if (item.getTitle() != null)
                itemHolder.title.setText(item.getTitle());
            if (item.getSubtitle() != null)
                itemHolder.subtitle.setText(item.getSubtitle());
            if (item.isCurrent()) {
                itemHolder.tag.setText(item.getContentType());
                itemHolder.frameLayout_tag.setVisibility(View.GONE);
            }
            else
                itemHolder.frameLayout_tag.setVisibility(View.GONE);
            // Play is visible only for a current item with a livestream id. The same test below
            // chooses between wiring play and showing schedule, so exactly one of the two buttons
            // is visible after each bind.
            itemHolder.imageButton_play.setVisibility(item.isCurrent() && item.getLivestreamId() != null ? View.VISIBLE : View.GONE);
            // A new listener is set on every bind and captures this bind's item, so a recycled
            // holder shares its current entry. A null title makes the tap do nothing.
            itemHolder.imageButton_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getTitle() != null)
                        ButtonUtils.with(context).shareElement(item.getTitle(), "https://sports.example/");
                }
            });
            if(item.isCurrent() && item.getLivestreamId() !=null){
                itemHolder.imageButton_schedule.setVisibility(View.GONE);
                itemHolder.imageButton_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isCurrent is read at tap time. The button is wired only for current
                        // items, so this gives LIVE as long as the item is still current.
                        ButtonUtils.VIDEO_TYPE videoType = item.isCurrent() ? ButtonUtils.VIDEO_TYPE.LIVE : ButtonUtils.VIDEO_TYPE.MEDIA;
                        // context is cast to Activity here, so play works only when the adapter
                        // was built with an Activity context.
                        final LoadingDialog dialog = new LoadingDialog((Activity)context);
                        dialog.show();
                        // The first video call sends the livestream id. On success the returned
                        // string goes to the second video call together with the same id and type;
                        // on failure an error code arrives.
                        ButtonUtils.with(context).video(videoType, item.getLivestreamId(), new ServiceManager.ServiceManagerHandler<String>() {
                            @Override
                            public void loaded(String data) {
                                // Both callbacks close the loading dialog first, so it never stays
                                // open once the lookup ends.
                                super.loaded(data);
                                dialog.cancel();
                                dialog.dismiss();
                                ButtonUtils.with(context).video(data, item.getLivestreamId(), videoType);
                            }

                            @Override
                            public void error(String error) {
                                super.error(error);
                                dialog.cancel();
                                dialog.dismiss();
                                String msg_error = "";
                                // The four known codes map to their own messages. Any other code
                                // falls to the default internet/time message.
                                switch(error){
                                    case ("ACCESS_DENIED"):
                                        msg_error = context.getString(R.string.error_access_denied);
                                        break;
                                    case ("OUT_OF_COUNTRY"):
                                        msg_error = context.getString(R.string.error_out_of_country);
                                        break;
                                    case ("CLIENT_HAS_NO_ACCESS"):
                                        msg_error = context.getString(R.string.error_client_has_no_access);
                                        break;
                                    case ("VOD_NOT_ALLOWED_BY_SUBSCRIPTION"):
                                        msg_error = context.getString(R.string.error_vod_not_allowed_by_subs);
                                        break;
                                    default:
                                        msg_error = context.getString(R.string.error_internet_time);
                                        break;
                                }
                                // The alert is not cancelable, so only the OK button closes it.
                                new AlertDialog.Builder(context)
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
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .show();
                            }
                        });
                    }
                });
            } else {
                itemHolder.imageButton_schedule.setVisibility(View.VISIBLE);
                itemHolder.imageButton_schedule.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e(TAG, "onClick: RECORDAR"+item.getStartDate());
                        ScheduleDialog scheduleDialog = new ScheduleDialog(context,item.getId(),item.getTitle(),item.getStartDate());
                        // A transparent window background leaves only the dialog's own layout
                        // visible.
                        scheduleDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        scheduleDialog.show();
                    }
                });
            }
            // With an event code, the backdrop image replaces both team views; a code "X" loads
            // the image named large-X.jpg. With a null code these three views keep whatever
            // visibility they had before.
            if (item.getCode() != null) {
                String url_image = String.format("http://media.example/assets/img/event/large/large-%s.jpg", item.getCode());
                ImageUtils.with(context).image(itemHolder.backdrop, url_image, ScalingUtils.ScaleType.FIT_XY);
                itemHolder.backdrop.setVisibility(View.VISIBLE);
                itemHolder.homeTeam.setVisibility(View.GONE);
                itemHolder.visitTeam.setVisibility(View.GONE);
            }
            // A start date overrides the subtitle set above. Current items show the time
            // difference from the start; others show the formatted date.
            if (item.getStartDate() != null){
                if (item.isCurrent())
                    itemHolder.subtitle.setText(DateUtils.getTimeDifference(item.getStartDate()));
                else
                    itemHolder.subtitle.setText(DateUtils.getDateText(item.getStartDate()));
            }
        } else {
            // Warning entries, and any other type, only get their title set.
            holder.title.setText(items.get(position).getTitle());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for an empty list; otherwise returns the entry's own type code, which feeds
        // onCreateViewHolder.
        return (items.size() > 0) ? items.get(position).getType().getType() : 0;
    }

    /**
     * Scales the first value from SystemUtils.getScreenSize by a percentage and truncates the
     * result. For example, 1080 and 33.3 give 359.64, which becomes 359.
     */
    public int calcSizeHorizontal(double percentage) {
        int[] size = SystemUtils.getScreenSize(context);
        return (int)(size[0] * percentage / 100.0);
    }

    /**
     * Works through getItemViewType, so it compares the entry's type code with HEADER's code.
     */
    public boolean isHeader(int position) {
        return getItemViewType(position) == RecyclerData.RecyclerDataType.HEADER.getType();
    }
}
