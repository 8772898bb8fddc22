// Stand-in for ActionBarSherlock's Menu type: the platform options menu as SherlockActivity hands it on (no members are called).
package com.actionbarsherlock.view;

public interface Menu {
}
