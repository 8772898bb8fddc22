// Stand-in for the SlidingMenu library's FragmentActivity base: a support-v4 FragmentActivity whose content sits in a SlidingMenu over a menu view.
package com.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

    private static final String STATE_MENU_SHOWING = "com.slidingmenu.lib.app.SlidingFragmentActivity.menuShowing";

    private SlidingMenu mSlidingMenu;
    private boolean mAttached;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menu();
    }

    private SlidingMenu menu() {
        if (mSlidingMenu == null) {
            mSlidingMenu = new SlidingMenu(this);
        }
        return mSlidingMenu;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The library checks here that both setContentView and setBehindContentView were called
        // and throws IllegalStateException if not; this stub makes no such check.
        super.onPostCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getBoolean(STATE_MENU_SHOWING, false)) {
            menu().showMenu();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mSlidingMenu != null) {
            outState.putBoolean(STATE_MENU_SHOWING, mSlidingMenu.isMenuShowing());
        }
    }

    private void attach() {
        if (!mAttached) {
            mAttached = true;
            super.setContentView(menu());
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        menu().setContent(view, params);
        attach();
    }

    public void setBehindContentView(int layoutResID) {
        setBehindContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    public void setBehindContentView(View view) {
        menu().setMenu(view);
        attach();
    }

    public SlidingMenu getSlidingMenu() {
        return menu();
    }

    public void toggle() {
        menu().toggle();
    }

    public void showContent() {
        menu().showContent();
    }

    public void showMenu() {
        menu().showMenu();
    }

    /** Back closes an open menu before it does anything else. */
    @Override
    public void onBackPressed() {
        if (mSlidingMenu != null && mSlidingMenu.isMenuShowing()) {
            mSlidingMenu.showContent();
            return;
        }
        super.onBackPressed();
    }
}
