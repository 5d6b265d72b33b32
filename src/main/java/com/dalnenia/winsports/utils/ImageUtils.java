/*
 * Loads images into Fresco SimpleDraweeView widgets, optionally with a placeholder that also
 * serves as the failure image, rounded corners, or a RenderScript blur applied as a pipeline
 * postprocessor, and offers static helpers that build rounded-corner bitmaps and tint drawables.
 * Callers get the one shared instance through with(), which replaces the static application
 * context that every instance method reads, so with() must run before any other instance call.
 * String overloads parse to Uri, and resource-id overloads resolve the id through a one-entry
 * drawable cache before handing off to the Uri and Drawable versions. A listener set through
 * setControllerListener stays on the shared instance and affects every later image() call.
 */
package com.dalnenia.winsports.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

/**
 * Wrapper for the Fresco image library to upkeep consistent image management.
 * To use it do
 * <code> ImageUtils.with(context).image(simpleDraweeView, url); </code>
 */
public class ImageUtils {

    /**
     * Created eagerly; every caller shares this object, and so shares its listener and its
     * placeholder cache.
     */
    private static ImageUtils instance = new ImageUtils();
    /**
     * Replaced by each with() call; only the application context is kept, so the shared instance
     * does not hold on to an Activity.
     */
    private static Context context;

    private ControllerListener controllerListener;

    public static ImageUtils with(Context context) {
        ImageUtils.context = context.getApplicationContext();
        return instance;
    }

    /**
     * Stays set until replaced; passing null sends image() back to the plain setImageURI path.
     * blurImage and placeholder never use it.
     */
    public void setControllerListener(ControllerListener controllerListener) {
        this.controllerListener = controllerListener;
    }

    /**
     * mutate() gives this drawable its own state, so the color filter does not tint other
     * drawables loaded from the same resource.
     */
    public Drawable colorResource(int resource, int color) {
        Drawable drawable = ActivityCompat.getDrawable(context, resource).mutate();
        int newColor;
        // color may be a color resource id or a literal ARGB value: getColor throws
        // NotFoundException for a value that is not a resource, and the value is then used as the
        // color itself.
        try {
            newColor = ActivityCompat.getColor(context, color);
        } catch (Resources.NotFoundException e) {
            newColor = color;
        }
        // MULTIPLY scales each channel by the tint, so white areas take the tint exactly and black
        // areas stay black.
        drawable.setColorFilter(newColor, PorterDuff.Mode.MULTIPLY);
        return drawable;
    }

    /**
     * Builds a new ARGB_8888 bitmap of the same size: an opaque rounded rectangle with corner
     * radius pixels is drawn as a mask, the source is drawn over it so that only masked pixels
     * survive, and a border stroke border pixels wide is drawn last.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels, int border, int borderColor) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // Only the alpha of this mask color matters, because SRC_IN keeps source pixels where the
        // destination has alpha and never shows the destination's RGB.
        final int color = 0xff424242;
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clears to fully transparent so the cut-off corners outside the mask stay transparent.
        canvas.drawARGB(0, 0, 0, 0);

        paint.setColor(color);
        canvas.drawRoundRect(rectF, pixels, pixels, paint);


        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);



        // The paint still carries SRC_IN, so the stroke only shows over pixels that are already
        // non-transparent, that is, inside the rounded shape.
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(border);
        canvas.drawRoundRect(rectF, pixels, pixels, paint);

        return output;
    }
    /**
     * Same mask-then-SRC_IN steps as the bordered overload, without the border pass.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);

        paint.setColor(color);
        canvas.drawRoundRect(rectF, pixels, pixels, paint);


        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /* --*-- Simple Image Draw --*-- */
    public void image(SimpleDraweeView into, Uri uri, Drawable placeholder, ScalingUtils.ScaleType scaleType) {
        // With a null placeholder the view keeps its current hierarchy and scaleType has no
        // effect; otherwise a new hierarchy replaces the old one, including any rounding set on it
        // before.
        GenericDraweeHierarchyBuilder hierarchyBuilder = new GenericDraweeHierarchyBuilder(context.getResources());

        if (placeholder != null) {
            GenericDraweeHierarchy genericDraweeHierarchy = hierarchyBuilder
                    .setFailureImage(placeholder)
                    .setPlaceholderImage(placeholder, scaleType)
                    .build();
            into.setHierarchy(genericDraweeHierarchy);
        }
        // A listener needs a controller built for it; setImageURI is the shorter path when none is
        // set.
        if (controllerListener != null) {
            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(controllerListener)
                    .setUri(uri)
                    .build();
            into.setController(draweeController);
        } else {
            into.setImageURI(uri);
        }
    }

    public void image(SimpleDraweeView into, Uri uri, Drawable placeholder) {
        // Uses FOCUS_CROP as the placeholder scale type.
        image(into, uri, placeholder, ScalingUtils.ScaleType.FOCUS_CROP);
    }

    public void image(SimpleDraweeView into, String uri, Drawable placeholder) {
        image(into, Uri.parse(uri), placeholder);
    }

    /**
     * One-entry cache shared by all resource-id overloads: the Drawable is loaded again only when
     * the id differs from the previous call, so repeated calls with the same id hand the same
     * Drawable object to each view. The -1 start makes the first call load for any other id.
     */
    private int lastPlaceholder = -1;
    private Drawable lastDrawable;

    public void image(SimpleDraweeView into, String uri, int placeholder) {
        image(into, Uri.parse(uri), placeholder);
    }
    public void image(SimpleDraweeView into, Uri uri, int placeholder) {
        if (placeholder != lastPlaceholder) {
            lastPlaceholder = placeholder;
            lastDrawable = context.getResources().getDrawable(placeholder);
        }
        image(into, uri, lastDrawable);
    }
    public void image(SimpleDraweeView into, Uri uri) {
        image(into, uri, null);
    }

    public void image(SimpleDraweeView into, String uri) {
        image(into, Uri.parse(uri), null);
    }
    public void image(SimpleDraweeView into, String uri, int placeholder, ScalingUtils.ScaleType st) {
        if (placeholder != lastPlaceholder) {
            lastPlaceholder = placeholder;
            lastDrawable = context.getResources().getDrawable(placeholder);
        }
        image(into, Uri.parse(uri), lastDrawable, st);
    }
    public void image(SimpleDraweeView into, String uri, ScalingUtils.ScaleType st) {
        image(into, Uri.parse(uri), null, st);
    }


    /**
     * The resource id becomes the path of a "res" URI, the scheme Fresco uses to load a local
     * resource; placeholder hierarchy and listener are not applied.
     */
    public void placeholder(SimpleDraweeView into, int placeholder) {
        Uri uri = new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(placeholder))
                .build();
        into.setImageURI(uri);
    }

    /* --*-- Rounded Draw --*-- */
    public void roundImage(SimpleDraweeView into, float radius, String uri, Drawable placeholder) {
        roundImage(into, radius, Uri.parse(uri), placeholder);
    }
    public void roundImage(SimpleDraweeView into, float radius, Uri uri, Drawable placeholder) {
        // The image is set first because image() may replace the hierarchy, which would drop
        // rounding params set before it.
        image(into, uri, placeholder);
        // radius is in pixels and applies to all four corners.
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(radius);
        into.getHierarchy().setRoundingParams(roundingParams);
    }

    public void roundImage(SimpleDraweeView into, float radius, String uri) {
        roundImage(into, radius, Uri.parse(uri));
    }

    public void roundImage(SimpleDraweeView into, float radius, Uri uri) {
        roundImage(into, radius, uri, null);
    }

    /**
     * Same placeholder cache as the image() overloads.
     */
    public void roundImage(SimpleDraweeView into, float radius, Uri uri, int placeholder) {
        if (placeholder != lastPlaceholder) {
            lastPlaceholder = placeholder;
            lastDrawable = context.getResources().getDrawable(placeholder);
        }
        roundImage(into, radius, uri, lastDrawable);
    }
    public void roundImage(SimpleDraweeView into, float radius, String uri, int placeholder) {
        roundImage(into, radius, Uri.parse(uri), placeholder);
    }

    /* --*-- Blur Draw --*-- */
    public void blurImage(SimpleDraweeView into, final float radius, Uri url, Drawable placeholder, ScalingUtils.ScaleType scaleType) {
        // The placeholder handling matches image(); the blur runs as a Fresco postprocessor on the
        // decoded bitmap before it is shown.
        GenericDraweeHierarchyBuilder hierarchyBuilder = new GenericDraweeHierarchyBuilder(context.getResources());

        if (placeholder != null) {
            GenericDraweeHierarchy genericDraweeHierarchy = hierarchyBuilder
                    .setFailureImage(placeholder)
                    .setPlaceholderImage(placeholder, scaleType)
                    .build();

            into.setHierarchy(genericDraweeHierarchy);
        }
        Postprocessor blurPostprocessor = new BasePostprocessor() {
            @Override
            public String getName() {
                // Identifies this postprocessor within the Fresco pipeline.
                return "blurPostprocessor";
            }

            @Override
            public void process(Bitmap destBitmap, Bitmap sourceBitmap) {
                // A RenderScript context is created and destroyed for every bitmap processed. U8_4
                // matches the four 8-bit channels of an ARGB_8888 bitmap.
                RenderScript rs = RenderScript.create(context);
                ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                Allocation tmpIn = Allocation.createFromBitmap(rs, sourceBitmap);
                Allocation tmpOut = Allocation.createFromBitmap(rs, destBitmap);
                // ScriptIntrinsicBlur accepts radii above 0 and up to 25 and throws for values
                // outside that range.
                theIntrinsic.setRadius(radius);
                theIntrinsic.setInput(tmpIn);
                theIntrinsic.forEach(tmpOut);
                // The blurred pixels are written back into destBitmap, which is the bitmap Fresco
                // displays.
                tmpOut.copyTo(destBitmap);
                // Releases the native allocations, script and context in reverse order of
                // creation.
                tmpIn.destroy();
                tmpOut.destroy();
                theIntrinsic.destroy();
                rs.destroy();
            }
        };

        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(url)
                .setPostprocessor(blurPostprocessor)
                .build();

        PipelineDraweeController controller = (PipelineDraweeController)
                Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setOldController(into.getController())
                        .build();

        into.setController(controller);
    }

    public void blurImage(SimpleDraweeView into, float radius, String url, Drawable placeholder, ScalingUtils.ScaleType scaleType) {
        Uri uri = Uri.parse(url);
        blurImage(into, radius, uri, placeholder, scaleType);
    }
    public void blurImage(SimpleDraweeView into, float radius, String url, Drawable placeholder) {
        // Uses FOCUS_CROP as the placeholder scale type.
        blurImage(into, radius, url, placeholder, ScalingUtils.ScaleType.FOCUS_CROP);
    }
    public void blurImage(SimpleDraweeView into, float radius, String url, int placeholder) {
        // Same placeholder cache as the image() overloads.
        if (placeholder != lastPlaceholder) {
            lastPlaceholder = placeholder;
            lastDrawable = context.getResources().getDrawable(placeholder);
        }
        blurImage(into, radius, url, lastDrawable);
    }




}
