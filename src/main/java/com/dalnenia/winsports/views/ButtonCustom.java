/*
 * Button that shows one of three typefaces loaded from assets, picked by a type code. Constructors
 * given attributes read the code from XML first; init then loads the fonts into static fields and
 * applies the matching one, except in the layout editor. setType reuses those static fonts, so it
 * depends on init having run in some instance.
 */
package com.dalnenia.winsports.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.dalnenia.winsports.R;

public class ButtonCustom extends AppCompatButton {

    /**
     * Type codes; any other value falls back to the regular font in both switches.
     */
    public static final int REGULAR = 1;
    public static final int ITALIC = 2;
    public static final int BOLD = 3;

    /**
     * Shared by every instance and reassigned each time an instance runs init outside edit mode.
     */
    public static Typeface regular;
    public static Typeface italic;
    public static Typeface bold;

    /**
     * Stays REGULAR when built from code or when the XML leaves the attribute unset.
     */
    private int type = REGULAR;

    public ButtonCustom(Context context) {
        super(context);
        init(context);
    }

    public ButtonCustom(Context context, AttributeSet attr) {
        super(context, attr);
        // initAttrs must come before init so the switch sees the XML type; the other order would
        // apply the default font.
        initAttrs(context, attr); //carga atributos xml
        init(context);
    }

    public ButtonCustom(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        initAttrs(context, attr); //carga atributos xml
        init(context);
    }

    private void initAttrs(Context context, AttributeSet attr){
        // Reads index 0 of the ButtonCustom styleable with REGULAR as default; recycle releases
        // the array after the single read.
        TypedArray a = context.obtainStyledAttributes(attr, R.styleable.ButtonCustom);
        type = a.getInt(0, REGULAR);
        a.recycle();
    }

    private void init(Context context) {

        // In the layout editor no font is loaded or applied, and the static fields keep their
        // earlier values.
        if (!isInEditMode()) {

            regular = Typeface.createFromAsset(context.getAssets(), "PTN_regular.ttf");
            italic = Typeface.createFromAsset(context.getAssets(), "PTN_regular.ttf");
            bold = Typeface.createFromAsset(context.getAssets(), "PTN_bold.ttf");

            switch (type) {
                case REGULAR:
                    setTypeface(regular);
                    break;
                case ITALIC:
                    setTypeface(italic);
                    break;
                case BOLD:
                    setTypeface(bold);
                    break;
                default:
                    setTypeface(regular);
                    break;
            }
        }
    }
    /**
     * Applies the static fonts directly, so before any instance has loaded them this passes
     * whatever the fields hold.
     */
    public void setType(int type) {
        this.type = type;

        switch (type) {
            case REGULAR:
                setTypeface(regular);
                break;
            case ITALIC:
                setTypeface(italic);
                break;
            case BOLD:
                setTypeface(bold);
                break;
            default:
                setTypeface(regular);
                break;
        }
    }
}
