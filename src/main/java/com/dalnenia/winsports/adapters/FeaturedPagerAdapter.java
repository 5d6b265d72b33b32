/*
 * Builds the pages of a horizontal pager of featured programs, one page per entry in the list
 * given to the constructor. instantiateItem inflates a page once per position and keeps it in a
 * sparse cache. It then binds the program's default thumbnail, title and creation date, and stores
 * the program id in the page's tag. Tapping a page runs onClick, which reads that tag, shows a
 * loading dialog and asks ButtonUtils for the video; the callback either passes the result on for
 * playback or turns an error code into a message in an alert. The context must be an Activity,
 * because onClick casts it to build the loading dialog.
 */
package com.dalnenia.winsports.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalnenia.winsports.R;
import com.dalnenia.winsports.dialogs.LoadingDialog;
import com.dalnenia.winsports.models.ProgramItem;
import com.dalnenia.winsports.models.Thumbnail;
import com.dalnenia.winsports.services.ServiceManager;
import com.dalnenia.winsports.utils.ButtonUtils;
import com.dalnenia.winsports.utils.DateUtils;
import com.dalnenia.winsports.utils.ViewUtils;

import java.util.ArrayList;

public class FeaturedPagerAdapter extends PagerAdapter implements View.OnClickListener {

    /**
     * Page views keyed by position. Entries stay here after destroyItem detaches a page, so
     * returning to a position reuses the same view with its earlier bindings.
     */
    private SparseArray<View> views;
    private LayoutInflater inflater;
    private ArrayList<ProgramItem> highlights;
    private Context context;
    /**
     * These child-view fields are shared by all pages and reassigned on every instantiateItem
     * call, so afterwards they point into the last page built. The per-page share handler captures
     * the program, not these fields.
     */
    TextView recycler_item_tag, recycler_data_title,  recycler_item_subtitle;
    ImageButton share_button;
    SimpleDraweeView recycler_item_image;

    public FeaturedPagerAdapter(Context ctx, ArrayList<ProgramItem> data) {
        context = ctx;
        this.highlights = data;
        inflater = LayoutInflater.from(ctx);
        // The list size is only an initial capacity; the sparse array grows if more positions are
        // cached later.
        views = new SparseArray<View>(data.size());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Reuse the cached page view for this position when available
        View page = views.get(position);
        if (page == null) {
            page = inflater.inflate(R.layout.highlight_item_row, container, false);
            views.put(position, page);
        }

        recycler_item_tag = (TextView) page.findViewById(R.id.recycler_item_tag);
        recycler_data_title = (TextView) page.findViewById(R.id.recycler_data_title);
        recycler_item_subtitle = (TextView) page.findViewById(R.id.recycler_item_subtitle);
        recycler_item_image = (SimpleDraweeView) page.findViewById(R.id.recycler_item_image);
        share_button = (ImageButton) page.findViewById(R.id.imageButton_share);

        ViewUtils.setTypeface(context, recycler_data_title, ViewUtils.BOLD);
        ViewUtils.setTypeface(context, recycler_item_tag, ViewUtils.REGULAR);
        ViewUtils.setTypeface(context, recycler_item_subtitle, ViewUtils.REGULAR);

        // The list is indexed by position directly, so it must still hold at least getCount()
        // entries when the pager asks for a page.
        final ProgramItem program = highlights.get(position);

        // Every thumbnail flagged as default is applied in turn, so with several flagged the last
        // one is shown. With none flagged, the image view keeps whatever it showed before.
        if(program.getThumbnails() != null && program.getThumbnails().size() > 0) {
            for (Thumbnail thumbnail: program.getThumbnails()) {
                if(thumbnail.getIs_default()) {
                    Uri uri_image = Uri.parse(thumbnail.getUrl());
                    recycler_item_image.setImageURI(uri_image);
                }
            }
        }

        // A null or empty title or date leaves the existing text in place rather than clearing it.
        if(program.getTitle() != null && !program.getTitle().isEmpty()) {
            recycler_data_title.setText(program.getTitle());
        }

        if(program.getDateCreated() != null && !program.getDateCreated().isEmpty()) {
            recycler_item_subtitle.setText(DateUtils.getDateText(program.getDateCreated()));
        }

        share_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(program.getTitle() != null) {
                    // Shares the title together with a fixed site link; nothing happens when the
                    // title is null.
                    ButtonUtils.with(context).shareElement(program.getTitle(), "https://winsports.example/");
                }
            }
        });

        // The tag carries the program id used when the page is clicked
        page.setTag(program.getId());
        // All pages share this adapter as their click listener, and the tag set just above is the
        // only way onClick tells them apart.
        page.setOnClickListener(this);

        // The adapter attaches the view itself, and the returned view is the key object that the
        // pager later passes to isViewFromObject and destroyItem.
        container.addView(page);

        return page;
    }

    @Override
    public void onClick(View v) {

        // The tag is cast to String, so program ids must be Strings for this cast to succeed.
        final String id = (String) v.getTag();

        // The dialog stays visible until one of the two callbacks below dismisses it.
        final LoadingDialog dialog = new LoadingDialog((Activity) context);
        dialog.show();

        // The first call uses the MEDIA type and the id. Its handler receives either a value,
        // which goes to the second video overload with the same id and type, or an error code
        // string.
        ButtonUtils.with(context).video(ButtonUtils.VIDEO_TYPE.MEDIA, id, new ServiceManager.ServiceManagerHandler<String>() {
            @Override
            public void loaded(String value) {
                super.loaded(value);

                dialog.dismiss();
                dialog.cancel();

                ButtonUtils.with(context).video(value, id, ButtonUtils.VIDEO_TYPE.MEDIA);
            }

            @Override
            public void error(String value) {
                super.error(value);

                dialog.dismiss();
                dialog.cancel();

                // Four known error codes map to string resources; any other code gets a fixed
                // message asking the user to check the internet connection.
                String msg_error = "";
                switch (value) {

                    case "ACCESS_DENIED":
                        msg_error = context.getString(R.string.error_access_denied);
                        break;
                    case "OUT_OF_COUNTRY":
                        msg_error = context.getString(R.string.error_out_of_country);
                        break;
                    case "CLIENT_HAS_NO_ACCESS":
                        msg_error = context.getString(R.string.error_client_has_no_access);
                        break;
                    case "VOD_NOT_ALLOWED_BY_SUBSCRIPTION":
                        msg_error = context.getString(R.string.error_vod_not_allowed_by_subs);
                        break;
                    default:
                        msg_error =  "Hemos detectado un problema. Revisa que estás conectado a internet.";
                        break;
                }

                // The alert is not cancelable, so it closes only through its OK button.
                new AlertDialog.Builder(context)
                        .setTitle("Error")
                        .setMessage(msg_error)
                        .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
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

    @Override
    public int getCount() {
        return highlights.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page view is its own key object, matching what instantiateItem returns.
        return view == object;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the copy in views is kept and reused when the position comes
        // back.
        container.removeView((View) object);
    }
}
