// Stand-in for the SlidingMenu library's view: a simple container holding a content view over a menu ("behind") view; showing the menu slides the content aside.
package com.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {

    private final FrameLayout mBehind;
    private final FrameLayout mAbove;
    private boolean mMenuShowing;
    private boolean mSlidingEnabled = true;
    private int mBehindOffset;

    public SlidingMenu(Context context) {
        super(context);
        mBehind = new FrameLayout(context);
        mAbove = new FrameLayout(context);
        addView(mBehind);
        addView(mAbove); // drawn last, so it covers the menu while the content shows
        mBehind.setVisibility(View.INVISIBLE);
    }

    /** Replaces the content (above) view. */
    public void setContent(View view) {
        setContent(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(View view, ViewGroup.LayoutParams params) {
        mAbove.removeAllViews();
        if (view != null) {
            detach(view);
            mAbove.addView(view, params);
        }
    }

    public View getContent() {
        return mAbove.getChildCount() > 0 ? mAbove.getChildAt(0) : null;
    }

    /** Replaces the menu (behind) view. */
    public void setMenu(View view) {
        mBehind.removeAllViews();
        if (view != null) {
            detach(view);
            mBehind.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public View getMenu() {
        return mBehind.getChildCount() > 0 ? mBehind.getChildAt(0) : null;
    }

    /** How much of the content stays visible while the menu shows: a dimension resource. */
    public void setBehindOffsetRes(int resId) {
        mBehindOffset = getContext().getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    /** When false, the menu cannot be shown. */
    public void setSlidingEnabled(boolean enabled) {
        mSlidingEnabled = enabled;
        if (!enabled) {
            showContent();
        }
    }

    public boolean isSlidingEnabled() {
        return mSlidingEnabled;
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    public void showMenu() {
        if (!mSlidingEnabled) {
            return;
        }
        mMenuShowing = true;
        applyState();
    }

    public void showContent() {
        mMenuShowing = false;
        applyState();
    }

    public void toggle() {
        if (mMenuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    private int behindWidth() {
        return Math.max(0, getWidth() - mBehindOffset);
    }

    private void applyState() {
        mBehind.setVisibility(mMenuShowing ? View.VISIBLE : View.INVISIBLE);
        // The content jumps aside at once here, whereas the SlidingMenu library scrolls it over
        // with an animation when showMenu or showContent is called without arguments.
        mAbove.setTranslationX(mMenuShowing ? behindWidth() : 0);
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int behind = Math.max(0, width - mBehindOffset);
        mBehind.measure(MeasureSpec.makeMeasureSpec(behind, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        mAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        mBehind.layout(0, 0, Math.max(0, width - mBehindOffset), height);
        mAbove.layout(0, 0, width, height);
        applyState();
    }

    /** While the menu shows, a touch on the visible strip of content closes the menu. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // In this stub only a tap on the visible strip of content acts, and no drag does anything;
        // the library also lets the user drag the content to open or close the menu.
        return mMenuShowing && ev.getX() >= behindWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mMenuShowing) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getX() >= behindWidth()) {
            showContent();
        }
        return true;
    }
}
