/*
 * Text view with the three-typeface scheme used by ButtonCustom plus an animated number count.
 * Constructors given attributes read the type code first, init loads the asset fonts into static
 * fields and applies one, and setType switches later. The setTextNumberAnimated overloads fill in
 * a 1000 ms duration and an empty symbol, then run a ValueAnimator from 0 to end that rewrites the
 * text on each frame, with any trailing symbol at half size.
 */
package com.dalnenia.winsports.views;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalnenia.winsports.R;

public class TextViewCustom extends TextView {

    public static final int REGULAR = 1;
    public static final int ITALIC = 2;
    public static final int BOLD = 3;

    /**
     * Static and replaced by each new instance's init.
     */
    public static  Typeface regular;
    public static  Typeface italic;
    public static  Typeface bold;

    private int type = REGULAR;
    /**
     * The animator of the latest count, kept so a new count can cancel it.
     */
    private ValueAnimator counter;

    public TextViewCustom(Context context) {
        super(context);
        init(context);
    }

    public TextViewCustom(Context context, AttributeSet attr) {
        super(context, attr);
        initAttrs(context, attr); //carga atributos xml
        init(context);
    }

    public TextViewCustom(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initAttrs(context, attr); //carga atributos xml
        init(context);
    }

    private void initAttrs(Context context, AttributeSet attr){
        // Reads index 0 of the TextViewCustom styleable with REGULAR as default.
        TypedArray a = context.obtainStyledAttributes(attr, R.styleable.TextViewCustom);
        type = a.getInt(0, REGULAR);
        a.recycle();
    }

    private void init(Context context) {

            // Fonts come from the view's own resources and load on every construction, including
            // layout preview, since there is no edit-mode check.
            regular = Typeface.createFromAsset(getResources().getAssets(), "PTN_regular.ttf");
            italic = Typeface.createFromAsset(getResources().getAssets(), "PTN_regular.ttf");
            bold = Typeface.createFromAsset(getResources().getAssets(), "PTN_bold.ttf");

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
     * Codes outside 1 to 3 give the regular font; the fonts are whatever the latest init stored.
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

    /**
     * Default duration 1000 ms and no symbol.
     */
    public void setTextNumberAnimated(int end){
        setTextNumberAnimated(end, 1000);
    }

    public void setTextNumberAnimated(int end, int duration){
        setTextNumberAnimated(end, duration, "");
    }

    public void setTextNumberAnimated(int end, final String symbol){
        setTextNumberAnimated(end, 1000, symbol);
    }

    public void setTextNumberAnimated(int end, int duration, final String symbol){
        // Each call counts from 0, so a negative end counts down. An earlier count still running
        // is cancelled, so that it cannot set its value after the new one.
        if (counter != null) counter.cancel();
        // IntEvaluator keeps every animated value an Integer, so the text never shows a fraction.
        ValueAnimator animacion = ValueAnimator.ofObject(new IntEvaluator(), 0, end);
        counter = animacion;
        animacion.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // A null symbol turns into the text "null" here and then throws at isEmpty, so
                // callers must pass a string.
                String value = animation.getAnimatedValue() + symbol;

                if(!symbol.isEmpty()){
                    SpannableString ss = new SpannableString(value);
                    // The span covers just the symbol at the end: for end 75 and "%", value "75%"
                    // has length 3, so indices 2 to 3 shrink to half size.
                    ss.setSpan(new RelativeSizeSpan(.5f), value.length() - symbol.length(),value.length(), 0); // set size
                    setText(ss);
                }else {
                    setText(value);
                }
            }
        });
        // Duration is in milliseconds; ValueAnimator rejects a negative one with
        // IllegalArgumentException.
        animacion.setDuration(duration);
        animacion.start();
    }
}
