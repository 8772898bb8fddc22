// Stand-in for ActionBarSherlock's SherlockActivity: a plain Activity using the platform action bar; the platform menu callbacks are handed on to the Sherlock-typed ones.
package com.actionbarsherlock.app;

import android.app.Activity;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class SherlockActivity extends Activity {

    private ActionBar mActionBar;
    private android.app.ActionBar mWrapped;

    /** The platform action bar, wrapped; null when the theme has none. */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar platform = getActionBar();
        if (platform == null) {
            return null;
        }
        if (mActionBar == null || mWrapped != platform) {
            mActionBar = new ActionBar(platform);
            mWrapped = platform;
        }
        return mActionBar;
    }

    @Override
    public final boolean onCreateOptionsMenu(android.view.Menu menu) {
        return onCreateOptionsMenu(new MenuWrapper(menu));
    }

    @Override
    public final boolean onOptionsItemSelected(android.view.MenuItem item) {
        return onOptionsItemSelected(new MenuItemWrapper(item)) || super.onOptionsItemSelected(item);
    }

    /** Override to fill the options menu; true shows it. */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /** Override to handle a menu or home item; false lets normal handling go on. */
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    private static final class MenuWrapper implements Menu {
        private final android.view.Menu mMenu;

        MenuWrapper(android.view.Menu menu) {
            mMenu = menu;
        }
    }

    private static final class MenuItemWrapper implements MenuItem {
        private final android.view.MenuItem mItem;

        MenuItemWrapper(android.view.MenuItem item) {
            mItem = item;
        }

        @Override
        public int getItemId() {
            return mItem.getItemId();
        }
    }
}
