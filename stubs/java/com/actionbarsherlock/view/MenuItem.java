// Stand-in for ActionBarSherlock's MenuItem type: the platform menu item as SherlockActivity hands it on.
package com.actionbarsherlock.view;

public interface MenuItem {

    int getItemId();
}
