// A small stand-in for the banner library's BaseIndicatorBanner, used because that library is not
// served here. A ViewPager of pages built by onCreateItemView, a row of dots and auto-scroll.
package com.flyco.banner.widget.Banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseIndicatorBanner<E, T extends BaseIndicatorBanner<E, T>> extends RelativeLayout {

    private static final long SCROLL_DELAY_MS = 5000;
    private static final int SELECTED_COLOR = Color.WHITE;
    private static final int UNSELECTED_COLOR = 0x88FFFFFF;

    protected Context mContext;
    protected List<E> mDatas = new ArrayList<>();

    private final ViewPager mViewPager;
    private final LinearLayout mIndicatorBar;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private float mIndicatorWidth = 6;
    private float mIndicatorHeight = 6;
    private float mIndicatorGap = 8;
    private float mIndicatorCornerRadius = 3;
    private boolean mScrolling;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            if (mDatas.size() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mDatas.size());
            }
            mHandler.postDelayed(this, SCROLL_DELAY_MS);
        }
    };

    public BaseIndicatorBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicators();
            }
        });

        mIndicatorBar = new LinearLayout(context);
        mIndicatorBar.setOrientation(LinearLayout.HORIZONTAL);
        mIndicatorBar.setGravity(Gravity.CENTER);
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mIndicatorBar, barParams);
    }

    /** Builds the page shown for mDatas.get(position). */
    public abstract View onCreateItemView(int position);

    public T setIndicatorWidth(float dp) {
        mIndicatorWidth = dp;
        return rebuildIndicators();
    }

    public T setIndicatorHeight(float dp) {
        mIndicatorHeight = dp;
        return rebuildIndicators();
    }

    public T setIndicatorGap(float dp) {
        mIndicatorGap = dp;
        return rebuildIndicators();
    }

    public T setIndicatorCornerRadius(float dp) {
        mIndicatorCornerRadius = dp;
        return rebuildIndicators();
    }

    /** Padding of the indicator row, in dp. */
    public T barPadding(float left, float top, float right, float bottom) {
        mIndicatorBar.setPadding(dp2px(left), dp2px(top), dp2px(right), dp2px(bottom));
        return self();
    }

    /** Replaces the pages with one per item of list and goes back to the first page. */
    public T setSource(List<E> list) {
        mDatas = list != null ? list : new ArrayList<E>();
        mViewPager.setAdapter(new BannerAdapter());
        return rebuildIndicators();
    }

    /** Moves to the next page every few seconds until the view is detached. */
    public T startScroll() {
        mScrolling = true;
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, SCROLL_DELAY_MS);
        return self();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mScrolling) {
            startScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }

    private T rebuildIndicators() {
        mIndicatorBar.removeAllViews();
        for (int i = 0; i < mDatas.size(); i++) {
            View dot = new View(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp2px(mIndicatorWidth), dp2px(mIndicatorHeight));
            params.leftMargin = i > 0 ? dp2px(mIndicatorGap) : 0;
            mIndicatorBar.addView(dot, params);
        }
        updateIndicators();
        return self();
    }

    private void updateIndicators() {
        int current = mViewPager.getCurrentItem();
        for (int i = 0; i < mIndicatorBar.getChildCount(); i++) {
            // A rectangle with rounded corners: round dots when the radius is half the size.
            GradientDrawable dot = new GradientDrawable();
            dot.setCornerRadius(dp2px(mIndicatorCornerRadius));
            dot.setColor(i == current ? SELECTED_COLOR : UNSELECTED_COLOR);
            mIndicatorBar.getChildAt(i).setBackground(dot);
        }
    }

    private int dp2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = onCreateItemView(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
