/*
 * Applies one of the app's font assets to a text view according to a style code. All three
 * typefaces are loaded from assets on every call before the view type is checked, and a view of
 * any other type is left unchanged. Style codes other than the three constants fall back to the
 * regular face.
 */
package com.dalnenia.winsports.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class ViewUtils {

    public static final int ANIMATION_DELAY = 800;
    /**
     * Style codes passed as the type argument of setTypeface.
     */
    public static final int REGULAR = 1;
    public static final int ITALIC = 2;
    public static final int BOLD = 3;
    
    public static void setTypeface(Context c, View view, int type) {
        // createFromAsset reads the font file on every call and throws a RuntimeException if the
        // asset is missing.
        Typeface regular = Typeface.createFromAsset(c.getAssets(), "PTN_regular.ttf");
        Typeface italic = Typeface.createFromAsset(c.getAssets(), "PTN_regular.ttf");
        Typeface bold = Typeface.createFromAsset(c.getAssets(), "PTN_bold.ttf");
        
        if (view instanceof TextView) {
            // An unknown type falls through to default and gets the regular face.
            switch (type) {
                case REGULAR:
                   ( (TextView)view ).setTypeface(regular);
                    break;
                case ITALIC:
                   ( (TextView)view ).setTypeface(italic);
                    break;
                case BOLD:
                   ( (TextView)view ).setTypeface(bold);
                    break;
                default:
                   ( (TextView)view ).setTypeface(regular);
                    break;
            }
        } else if (view instanceof Button) {
            // Same mapping from style code to face as the TextView branch.
            switch (type) {
                case REGULAR:
                    ((Button)view).setTypeface(regular);
                    break;
                case ITALIC:
                    ((Button)view).setTypeface(italic);
                    break;
                case BOLD:
                    ((Button)view).setTypeface(bold);
                    break;
                default:
                    ((Button)view).setTypeface(regular);
                    break;
            }
        } else if (view instanceof EditText) {
            // Same mapping from style code to face as the TextView branch.
            switch (type) {
                case REGULAR:
                    ((EditText)view).setTypeface(regular);
                    break;
                case ITALIC:
                    ((EditText)view).setTypeface(italic);
                    break;
                case BOLD:
                    ((EditText)view).setTypeface(bold);
                    break;
                default:
                    ((EditText)view).setTypeface(regular);
                    break;
            }
        }
    }

}
