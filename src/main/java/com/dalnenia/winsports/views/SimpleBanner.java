/*
 * Banner that pages through ProgramItem highlights on top of a BaseIndicatorBanner. For each
 * position onCreateItemView inflates a row, fills image, title and date from mDatas, and wires
 * share and play. Play shows a loading dialog, asks ButtonUtils.video for a stream URL by program
 * id, then starts playback with that URL or maps the error code to an alert. onClick runs the same
 * request with the id read from a view's tag, which each page carries. The view fields are
 * reassigned per page, so they point at the last page built.
 */
package com.dalnenia.winsports.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.banner.widget.Banner.BaseIndicatorBanner;
import com.dalnenia.winsports.R;
import com.dalnenia.winsports.dialogs.LoadingDialog;
import com.dalnenia.winsports.models.ProgramItem;
import com.dalnenia.winsports.models.Thumbnail;
import com.dalnenia.winsports.services.ServiceManager;
import com.dalnenia.winsports.utils.ButtonUtils;
import com.dalnenia.winsports.utils.DateUtils;
import com.dalnenia.winsports.utils.ViewUtils;

public class SimpleBanner extends BaseIndicatorBanner<ProgramItem, SimpleBanner> implements View.OnClickListener {

    private ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#555555"));

    /**
     * Overwritten on every onCreateItemView call; the listeners use the final program and captured
     * dialogs, not these fields, so later pages do not change earlier pages' behaviour.
     */
    TextView recycler_item_tag;
    TextView recycler_data_title;
    TextView recycler_item_subtitle;
    SimpleDraweeView recycler_item_image;
    ImageView recycler_play;
    ImageButton share_button;
    public SimpleBanner(Context context) {
        this(context, null, 0);
    }

    public SimpleBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View onCreateItemView(final int position) {
        // Inflated without a parent; the page is returned to the base banner as the view for this
        // position.
        final View page = View.inflate(mContext, R.layout.highlight_item_row, null);
        recycler_item_tag = (TextView) page.findViewById(R.id.recycler_item_tag);
        recycler_data_title = (TextView) page.findViewById(R.id.recycler_data_title);
        recycler_item_subtitle = (TextView) page.findViewById(R.id.recycler_item_subtitle);
        recycler_item_image = (SimpleDraweeView) page.findViewById(R.id.recycler_item_image);
        recycler_play = (ImageView) page.findViewById(R.id.recycler_play);
        share_button = (ImageButton) page.findViewById(R.id.imageButton_share);



        ViewUtils.setTypeface(mContext, recycler_data_title, TextViewCustom.BOLD);
        ViewUtils.setTypeface(mContext, recycler_item_tag, TextViewCustom.REGULAR);
        ViewUtils.setTypeface(mContext, recycler_item_subtitle, TextViewCustom.REGULAR);
        // mDatas is the list passed to setSource; position indexes it directly.
        final ProgramItem program = mDatas.get(position);


        // The loop does not stop at a match, so with several default thumbnails the last one sets
        // the image, and with none the image stays as the layout left it.
        if (program.getThumbnails() != null && program.getThumbnails().size() > 0) {
            for (Thumbnail thumbnail : program.getThumbnails()) {
                if (thumbnail.getIs_default()) {
                    Uri uri = Uri.parse(thumbnail.getUrl());
                    recycler_item_image.setImageURI(uri);
                }
            }
        }
        // A null or empty title leaves the layout's text unchanged, as does a missing date below.
        if (program.getTitle() != null && !program.getTitle().isEmpty()) {
            recycler_data_title.setText(program.getTitle());
        }
        if (program.getDateCreated() != null && !program.getDateCreated().isEmpty()) {
            // The stored date string is turned into display text by DateUtils.getDateText.
            recycler_item_subtitle.setText(DateUtils.getDateText(program.getDateCreated()));
        }

        // Shares the title with a fixed link; a null title makes the tap do nothing.
        share_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (program.getTitle() != null) {
                    ButtonUtils.with(mContext).shareElement(program.getTitle(), "https://video-portal.example/");
                }
            }
        });

        // Flow per tap: show a loading dialog, ask for the stream URL of this program as MEDIA,
        // then either start playback or show an error alert.
        recycler_play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {

                // The play view has no tag of its own, so the page's program id goes to the final
                // video call, as it does to the stream request.
                final String id = program.getId();
                // The cast requires the banner's context to be an Activity; any other context
                // throws ClassCastException on tap.
                final LoadingDialog dialog = new LoadingDialog((Activity) mContext);
                dialog.show();
                ButtonUtils.with(mContext).video(ButtonUtils.VIDEO_TYPE.MEDIA, program.getId(), new ServiceManager.ServiceManagerHandler<String>() {
                    @Override
                    public void loaded(String url) {
                        super.loaded(url);
                        // The loading dialog is closed before playback starts or the alert
                        // appears, in both callbacks.
                        dialog.dismiss();
                        dialog.cancel();
                        // This overload takes the fetched URL plus the same program id and starts
                        // playback of type MEDIA.
                        ButtonUtils.with(mContext).video(url, id, ButtonUtils.VIDEO_TYPE.MEDIA);
                    }

                    @Override
                    public void error(String msg) {
                        super.error(msg);
                        dialog.dismiss();
                        dialog.cancel();
                        String msg_error;
                        // A switch on a String throws NullPointerException for null, so error must
                        // be called with a code. Four known codes map to string resources; any
                        // other code, e.g. a timeout text, gets the fixed connectivity message.
                        switch (msg) {
                            case "ACCESS_DENIED":
                                msg_error = mContext.getString(R.string.error_access_denied);
                                break;
                            case "OUT_OF_COUNTRY":
                                msg_error = mContext.getString(R.string.error_out_of_country);
                                break;
                            case "CLIENT_HAS_NO_ACCESS":
                                msg_error = mContext.getString(R.string.error_client_has_no_access);
                                break;
                            case "VOD_NOT_ALLOWED_BY_SUBSCRIPTION":
                                msg_error = mContext.getString(R.string.error_vod_not_allowed_by_subs);
                                break;
                            default:
                                msg_error = "Hemos detectado un problema. Revisa que estás conectado a internet.";
                                break;
                        }
                        // Not cancelable, so only the OK button closes it; its dialog parameter is
                        // the alert itself, not the loading dialog.
                        new AlertDialog.Builder(mContext).setTitle("Error").setMessage(msg_error).setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                dialog.cancel();
                            }
                        }).setCancelable(false).setIcon(android.R.drawable.ic_dialog_alert).show();
                    }
                });
            }
        });


        // The program id as tag is what onClick reads to request the stream.
        page.setTag(program.getId());
        return page;
    }

    @Override
    public void onClick(View v) {
        // Expects a String tag; another tag type throws ClassCastException, and a null tag sends a
        // null id to the request.
        final String id = (String) v.getTag();
        final LoadingDialog dialog = new LoadingDialog((Activity) mContext);
        dialog.show();
        ButtonUtils.with(mContext).video(ButtonUtils.VIDEO_TYPE.MEDIA, id, new ServiceManager.ServiceManagerHandler<String>() {
            @Override
            public void loaded(String url) {
                super.loaded(url);
                dialog.dismiss();
                dialog.cancel();
                // Playback starts with the fetched URL and the tag id, as in the page's play
                // listener.
                ButtonUtils.with(mContext).video(url, id, ButtonUtils.VIDEO_TYPE.MEDIA);
            }

            @Override
            public void error(String msg) {
                super.error(msg);
                dialog.dismiss();
                dialog.cancel();
                String msg_error;
                // Same code-to-message mapping as the play listener, with the same need for a
                // non-null code.
                switch (msg) {
                    case "ACCESS_DENIED":
                        msg_error = mContext.getString(R.string.error_access_denied);
                        break;
                    case "OUT_OF_COUNTRY":
                        msg_error = mContext.getString(R.string.error_out_of_country);
                        break;
                    case "CLIENT_HAS_NO_ACCESS":
                        msg_error = mContext.getString(R.string.error_client_has_no_access);
                        break;
                    case "VOD_NOT_ALLOWED_BY_SUBSCRIPTION":
                        msg_error = mContext.getString(R.string.error_vod_not_allowed_by_subs);
                        break;
                    default:
                        msg_error = "Hemos detectado un problema. Revisa que estás conectado a internet.";
                        break;
                }
                new AlertDialog.Builder(mContext).setTitle("Error").setMessage(msg_error).setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                }).setCancelable(false).setIcon(android.R.drawable.ic_dialog_alert).show();
            }
        });

    }
}
