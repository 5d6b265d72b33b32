/*
 * Text field with the same three-typeface scheme as ButtonCustom: constructors given attributes
 * read a type code, init loads the asset fonts into static fields and applies the matching one,
 * and setType switches later. Unlike ButtonCustom, init has no edit-mode check, so fonts load on
 * every construction.
 */
package com.dalnenia.winsports.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dalnenia.winsports.R;

public class EditTextCustom extends EditText {

    public static final int REGULAR = 1;
    public static final int ITALIC = 2;
    public static final int BOLD = 3;

    /**
     * Static, so each new instance reloads and replaces the fonts every instance's setType uses.
     */
    public static  Typeface regular;
    public static  Typeface italic;
    public static  Typeface bold;

    /**
     * REGULAR unless the XML attribute or setType changes it.
     */
    private int type = REGULAR;

    public EditTextCustom(Context context) {
        super(context);
        init(context);
    }

    public EditTextCustom(Context context, AttributeSet attr) {
        super(context, attr);
        // Attributes are read before init so the chosen type is in place when the font is applied.
        initAttrs(context, attr); //carga atributos xml
        init(context);
    }

    public EditTextCustom(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        initAttrs(context, attr); //carga atributos xml
        init(context);
    }

    private void initAttrs(Context context, AttributeSet attr){
        // Reads index 0 of the ButtonCustom styleable, so an XML layout sets this field's type
        // with the same attribute as ButtonCustom; REGULAR is the default.
        TypedArray a = context.obtainStyledAttributes(attr, R.styleable.ButtonCustom);
        type = a.getInt(0, REGULAR);
        a.recycle();
    }

    private void init(Context context) {

        // The font files are read again for each instance, replacing the shared fields.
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
    /**
     * Codes outside 1 to 3 fall back to the regular font; the fonts used are the ones the latest
     * init stored.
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
