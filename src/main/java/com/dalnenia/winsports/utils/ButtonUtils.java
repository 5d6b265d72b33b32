/*
 * Helpers for play and share buttons, made per context through with(context). Playing takes two
 * steps: the stream request stores the granted MediastreamVideoCheck in a static field and hands
 * its URL back, and the caller then opens PlayerActivity with that URL. The stored check stays
 * readable from any instance until dispose clears it.
 */
package com.dalnenia.winsports.utils;

import android.content.Context;
import android.content.Intent;

import com.dalnenia.winsports.activities.PlayerActivity;
import com.dalnenia.winsports.models.MediastreamVideoCheck;
import com.dalnenia.winsports.services.ServiceManager;

/**
 * Play and share buttons. video(type, id, handler) asks the backend for the stream and keeps the
 * granted check for the player's tracking; video(url, id, type) opens the player.
 */
public class ButtonUtils {

    public enum VIDEO_TYPE {LIVE, MEDIA}

    /**
     * Static, so it is shared by every instance and outlives the instance that set it; each later
     * grant overwrites it.
     */
    private static MediastreamVideoCheck lastCheck;

    private Context context;

    private ButtonUtils(Context context) {
        this.context = context;
    }

    public static ButtonUtils with(Context context) {
        return new ButtonUtils(context);
    }

    public void video(VIDEO_TYPE type, String id, final ServiceManager.ServiceManagerHandler<String> handler) {
        ServiceManager.using(context).getStream(type, id, new ServiceManager.ServiceManagerHandler<MediastreamVideoCheck>() {
            @Override
            public void loaded(MediastreamVideoCheck check) {
                // Stored before the caller's loaded runs, so a player opened from that callback
                // can already read it through getLastCheck.
                lastCheck = check;
                handler.loaded(check.getUrl());
            }

            @Override
            public void error(String error) {
                handler.error(error);
            }
        });
    }

    public void video(String url, String id, VIDEO_TYPE type) {
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("id", id);
        // PlayerActivity gets a boolean isLive extra instead of the enum.
        intent.putExtra("isLive", type == VIDEO_TYPE.LIVE);
        context.startActivity(intent);
    }

    public void shareElement(String title, String url) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, title);
        // The shared text is the title, a space and the URL.
        share.putExtra(Intent.EXTRA_TEXT, title + " " + url);
        context.startActivity(Intent.createChooser(share, "Compartir"));
    }

    public MediastreamVideoCheck getLastCheck() {
        return lastCheck;
    }

    public void dispose() {
        lastCheck = null;
    }
}
