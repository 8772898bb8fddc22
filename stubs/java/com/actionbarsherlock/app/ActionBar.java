// Stand-in for ActionBarSherlock's ActionBar: hands each call on to the platform android.app.ActionBar.
package com.actionbarsherlock.app;

import android.graphics.drawable.Drawable;

/**
 * Concrete wrapper of the platform bar; ActionBarSherlock's ActionBar is abstract.
 */
public class ActionBar {

    private final android.app.ActionBar mActionBar;

    ActionBar(android.app.ActionBar actionBar) {
        mActionBar = actionBar;
    }

    public void setBackgroundDrawable(Drawable drawable) {
        mActionBar.setBackgroundDrawable(drawable);
    }

    public void setTitle(CharSequence title) {
        mActionBar.setTitle(title);
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        mActionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setDisplayShowHomeEnabled(boolean showHome) {
        mActionBar.setDisplayShowHomeEnabled(showHome);
    }
}
