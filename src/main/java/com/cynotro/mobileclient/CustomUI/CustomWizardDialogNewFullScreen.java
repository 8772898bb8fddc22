/*
 * Makes the wizard dialog fill its window: init shows the title container and stretches the base
 * layout, and show sizes the window to the host activity's window before the inherited show runs.
 * None of its constructors sets an anchor, so the inherited show keeps this size.
 */
package com.cynotro.mobileclient.CustomUI;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cynotro.mobileclient.R;

public class CustomWizardDialogNewFullScreen extends CustomWizardDialogNew {

	public CustomWizardDialogNewFullScreen(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
      
	}
	
	public CustomWizardDialogNewFullScreen(Context context, int theme) {
        super(context, theme);
     
    }
	
	public CustomWizardDialogNewFullScreen (Context context) {
     
		 super (context);
	}
	
	@Override
	protected void init(Context c) {
		super.init(c);		
		 // init is called from the parent constructor, so this runs before this class's
		 // constructor body does.
		 RelativeLayout base = (RelativeLayout) findViewById(R.id.dialog_base);
		 findViewById(R.id.title_cont_anchor).setVisibility(View.VISIBLE);
		 base.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
	@Override
	public void show() {
		// m_Context must be an Activity. Its window's width and height attributes are copied as
		// they are, and the window is placed at the top-left corner.
		SetWindowLocationAndSize(0,0,((Activity) m_Context).getWindow().getAttributes().width,((Activity) m_Context).getWindow().getAttributes().height);
		super.show ();
	}

}
