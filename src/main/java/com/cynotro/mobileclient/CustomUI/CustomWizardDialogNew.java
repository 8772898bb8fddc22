/*
 * Hosts a multi-page wizard inside a dialog. Pages go into the MyViewFlipper with id content, and
 * each page's negative-button label and listener are kept in btnText and btnListner at the same
 * index as the page. currentIndex is the shared cursor over all three: preShow, Next, Pervious and
 * Reload move it and rebind the negative button from the lists. Every constructor runs init, so
 * the layout's views exist before any setter runs. Each show variant resets to the first page, may
 * place the window below anchor, and then calls Dialog.show.
 */
package com.cynotro.mobileclient.CustomUI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynotro.mobileclient.Animation.AnimationHelper;
import com.cynotro.mobileclient.Interfaces.BaseDialogContol;
import com.cynotro.mobileclient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Also implements BaseDialogContol, so callers can enable, disable or hide the ok and cancel
 * buttons through that interface.
 */
public class CustomWizardDialogNew extends Dialog implements DialogInterface, BaseDialogContol         {
 	
 		/**
 		 * Kept for the show methods, which cast it to Activity to read display metrics, so it must
 		 * be an Activity whenever anchor is set, or the cast throws ClassCastException.
 		 */
 		protected Context  m_Context = null;
	  	private View anchor=null;
	  	/**
	  	 * Zero means no limit: the show methods then use the screen width and the height left
	  	 * below the anchor. Negative constructor arguments are stored as 0.
	  	 */
	  	private int  mActualWidth=0;
	  	private int  mActualHieght=0;
	   
	  	/**
	  	 * Parallel to btnListner and to the flipper's children: index i of each list belongs to
	  	 * page i, and addView inserts into all three at the same index to keep them aligned.
	  	 */
	  	private List<String> btnText = new ArrayList<String>();
	  	private List<android.content.DialogInterface.OnClickListener > btnListner=new ArrayList<android.content.DialogInterface.OnClickListener >();
	  	/**
	  	 * Index of the page on screen, used to look up that page's button text and listener. It
	  	 * has no bounds check, so callers must keep it between 0 and the page count minus one.
	  	 */
	  	private int currentIndex=0;
	    public CustomWizardDialogNew ( Context context ) {
	    	
	        super(context);
	        init(context);
	      
	    }
	    
	    public CustomWizardDialogNew ( Context context , int theme ) {
	    	
	        super(context , theme);
	        init(context);
	       
	    }
	    
	    /**
	     * Only this constructor sets anchor; without it, the show methods keep the full-screen
	     * layout set in init.
	     */
	    public CustomWizardDialogNew(Context context, View Anchor, int maxwidth , int maxhight) {
	    	
	    	super(context);
	    	
	        init(context);
	        
	        anchor=Anchor;
	        mActualWidth=maxwidth > 0 ? maxwidth : 0;
	        mActualHieght=maxhight > 0 ? maxhight : 0;
				     
	    }
	    
	    public CustomWizardDialogNew(Context context, boolean cancelable,
	                    OnCancelListener cancelListener) {
	    	
	            super(context, cancelable, cancelListener);
	            init(context);
	            
	    }
	   
	    
	    //
	    // set x, y, width and height of window.
	    //
	    
	    protected void SetWindowLocationAndSize(int x, int y, int width,
	    		int hieght) {

	    	// With TOP|LEFT gravity, x and y are offsets from the screen's top-left corner instead
	    	// of from the centre.
	    	WindowManager.LayoutParams windowMangerLayoutParams = this.getWindow()
	    			.getAttributes();
	    	windowMangerLayoutParams.x = x;
	    	windowMangerLayoutParams.y = y;
	    	windowMangerLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
	    	windowMangerLayoutParams.width = width;
	    	windowMangerLayoutParams.height = hieght;
	    	getWindow().setAttributes(windowMangerLayoutParams);

	    	Log.i("SetWindowLocationAndSize", "SetWindowLocationAndSize: " + y + " "
	    			+ hieght);
	    }
	    
	    
	    //
	    // show the dialog below the anchor, with its width clipped to anchor2.
	    //
	    public void showClipWidthtoAncor(View anchor2) {
	    	
	    	// Needs at least one page added, since preShow reads btnText.get(0), which throws on
	    	// an empty list.
	    	preShow();
	    	
	     
	    	if(anchor!=null && anchor2 !=null){
	    	
	    	
	    	DisplayMetrics displaymetrics = new DisplayMetrics();
			((Activity) m_Context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		    int ht =displaymetrics.heightPixels;
		    int wt =displaymetrics.widthPixels;
		    
	        int[] location = new int[2];
	        anchor.getLocationOnScreen(location);
	      
	        
	        int[] location2 = new int[2];
	        anchor2.getLocationOnScreen(location2);
	        
	        Rect anchorRect =new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
	        Rect anchorRect2 =new Rect(location2[0], location2[1], location2[0] + anchor2.getWidth(), location2[1] + anchor2.getHeight());
	   
	        // The right margin of anchor2 is mirrored on both sides, for example with screen width
	        // 1080 and anchor2.right 1000: margin 80, so x is anchor.left + 80 and width is 1080 -
	        // 160 = 920. The top edge is anchor's bottom edge.
	        SetWindowLocationAndSize((anchorRect.left + (wt-anchorRect2.right)),anchorRect.bottom , mActualWidth==0?wt-(wt-anchorRect2.right)*2 : mActualWidth,mActualHieght==0?ht-anchorRect.bottom:mActualHieght-anchorRect.bottom);
	    	}
	    	super.show();
	    }
	    
	    
	    public void showClipHieghtToAnchor(View anchor2) {
	    	
	    	preShow();
	    	
	    	// If either anchor is null, the window keeps its current position and size and is only
	    	// shown.
	    	if(anchor!=null && anchor2 !=null){
		    	
		    	DisplayMetrics displaymetrics = new DisplayMetrics();
				((Activity) m_Context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			   
			    int wt =displaymetrics.widthPixels;
			    
		        int[] location = new int[2];
		        anchor.getLocationOnScreen(location);
		       
		        int[] location2 = new int[2];
		        anchor2.getLocationOnScreen(location2);
		        
		        Rect anchorRect =new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
		        Rect anchorRect2 =new Rect(location2[0], location2[1], location2[0] + anchor2.getWidth(), location2[1] + anchor2.getHeight());
		        
		        float density = m_Context.getResources().getDisplayMetrics().density;
		        // The window is raised by 25 dp to overlap the anchor, for example ceil(25 * 2.0)
		        // = 50 pixels at density 2.
		        int Adjastment=   (int) Math.ceil(25 * density);
		        
		        // Height is the gap from anchor's bottom to anchor2's top in both branches, so
		        // mActualHieght does not change it.
		        SetWindowLocationAndSize(anchorRect.left,anchorRect.bottom-Adjastment, mActualWidth==0?wt : mActualWidth,mActualHieght==0?anchorRect2.top-anchorRect.bottom : anchorRect2.top-anchorRect.bottom);
	    	}
	    	super.show();
		}

		@Override
		public void show() {
	      
			preShow();
 	       
	    	if(anchor!=null){
	    	
	    	
		    	DisplayMetrics displaymetrics = new DisplayMetrics();
				((Activity) m_Context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			    int ht =displaymetrics.heightPixels;
			    int wt =displaymetrics.widthPixels;
			    
		        int[] location = new int[2];
		        anchor.getLocationOnScreen(location);
		      
		        Rect anchorRect =new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
		  
		        // For example, with screen height 1920 and anchor bottom 300 and no limit set, the
		        // window starts at 300 and is 1620 pixels tall. With a limit of 1500, it is 1200
		        // pixels tall.
		        SetWindowLocationAndSize(anchorRect.left,anchorRect.bottom,mActualWidth==0?wt : mActualWidth,mActualHieght==0?ht-anchorRect.bottom:mActualHieght-anchorRect.bottom);
	    	}
	    	super.show();
	    }
	    
	  
	    // reset the wizard to its first page without animation
	    private void preShow() {
	    	
	    	 // Sets the page with animations cleared so that reopening jumps straight to the first
	    	 // page without a slide.
	    	 MyViewFlipper content=(MyViewFlipper)findViewById(R.id.content);
	    	 currentIndex=0;
	    	 
	    	 content.setInAnimation(null);
	    	 content.setOutAnimation(null);
			 content.setDisplayedChild(currentIndex);
			 setNegativeButton(btnText.get(currentIndex),btnListner.get(currentIndex));
	    	
	    }

	  
	  
	@Override
	public void cancel() {
		
		// Cancel and dismiss both lock on this dialog, so they never run at the same time from two
		// threads.
		synchronized(this){
			super.cancel();
		}

	}

	
	@Override
	public void dismiss() {
	    synchronized(this){
	    	// Any exception from Dialog.dismiss, such as one raised when the window is already
	    	// gone, is printed and not rethrown.
	    	try{
	    	 super.dismiss();
	    	}catch (Exception e) {
				 e.printStackTrace();
			}
	    }  

	}
	

	
		@Override
		public void setTitle(CharSequence title) {
			// The custom title view is used because init removes the system title bar.
			TextView title_tv = (TextView)findViewById(R.id.title);
			title_tv.setText(title);
		}
		
		
        // pages are added through addView instead
        @Override
        public void setContentView(View view) {

        }
        
			
        protected void init (Context c) {
       
        	m_Context = c;
        
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // requestWindowFeature has to come before content is set, so it comes before
            // super.setContentView.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawableResource(R.drawable.custom_dialog_background_new);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            // Back-press cancelling is turned off, but a touch outside the window still cancels
            // it.
            this.setCancelable(false);
            this.setCanceledOnTouchOutside(true);
            
            // Calls the parent's method directly, because this class's setContentView does
            // nothing.
            super.setContentView(R.layout.custom_base_wizard_dialog_new);
            
            // The close button is optional in the layout, and pressing it dismisses the dialog
            // without cancelling.
            if( (Button) findViewById(R.id.close) !=null){
            	((Button) findViewById(R.id.close)).setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						CustomWizardDialogNew.this.dismiss();
					}
				});
            }
        }

        

        /**
         * Returns null for any code other than BUTTON_NEGATIVE or BUTTON_POSITIVE.
         */
        public Button getButton(int button) {
                Button button1 = null;
                switch(button) {

                case BUTTON_NEGATIVE:
                        button1 = (Button)findViewById(R.id.cancel);
                        return button1;
                case BUTTON_POSITIVE:
                        button1 = (Button)findViewById(R.id.ok);
                        return button1;

                }
                return button1;
        }

        public void addView ( View child, int index , String BtnName ,  android.content.DialogInterface.OnClickListener onClickListener ){
        	
        	// index must be from 0 to the current page count, or List.add throws. Inserting shifts
        	// later pages and their button entries up by one.
        	btnText.add(index, BtnName);
        	btnListner.add(index, onClickListener);
        	
        	MyViewFlipper content=(MyViewFlipper)findViewById(R.id.content);
        
        	content.addView(child, index);
        }
        
        
        
        
        public void Next (){
        	
        	MyViewFlipper content=(MyViewFlipper)findViewById(R.id.content);
        	
        	
        	// The index moves before the flipper does. Going past the last page makes the lookup
        	// below throw IndexOutOfBoundsException after the view has already changed.
        	currentIndex=currentIndex+1;
        	
        	
        	content.setInAnimation(AnimationHelper.inFromRightAnimation());
        	content.setOutAnimation(AnimationHelper.outToLeftAnimation());
        	
        	
        	content.showNext();
        	
        	// Each page swaps in its own negative-button text and action, and the positive button
        	// stays as last set.
        	setNegativeButton(btnText.get(currentIndex),btnListner.get(currentIndex));
        
        }
        
        
        public void Reload (){
        	
        	MyViewFlipper content=(MyViewFlipper)findViewById(R.id.content);
        	
        	content.setInAnimation(null);
        	content.setOutAnimation(null);
        	// Re-shows the current page without animation and rebinds its button, for use after
        	// pages are inserted or the view is refreshed.
        	content.setDisplayedChild(currentIndex);
	        	
	        setNegativeButton(btnText.get(currentIndex),btnListner.get(currentIndex));
	    }
    
	    public void Pervious (){
        	
        	MyViewFlipper content=(MyViewFlipper)findViewById(R.id.content);
        	
        		
        	// On the first page this drops the index to -1, and the list lookup then throws.
        	currentIndex=currentIndex-1;
        	
        	
        	content.setInAnimation(AnimationHelper.inFromLeftAnimation());
        	content.setOutAnimation(AnimationHelper.outToRightAnimation());
        	
        	content.showPrevious();
        	
        	setNegativeButton(btnText.get(currentIndex),btnListner.get(currentIndex));
        	
        	
        }

        public void setPositiveButton(String string, final android.content.DialogInterface.OnClickListener onClickListenerPositive) {
                Button b = (Button)findViewById(R.id.ok);
                b.setVisibility(View.VISIBLE);
                b.setText(string);
                b.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View arg0) {
                                // With no listener, the positive button dismisses the dialog.
                                if(onClickListenerPositive != null)
                                        onClickListenerPositive.onClick(CustomWizardDialogNew.this, BUTTON_POSITIVE);
                                else
                                        CustomWizardDialogNew.this.dismiss();
                        }
                });
        }

        public void setNegativeButton(String string, final android.content.DialogInterface.OnClickListener onClickListenerMegative) {
                Button b = (Button)findViewById(R.id.cancel);
                b.setVisibility(View.VISIBLE);
                b.setText(string);
                b.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View arg0) {
                                // With no listener, the negative button calls cancel instead of
                                // dismiss, so any OnCancelListener passed to the constructor
                                // fires.
                                if(onClickListenerMegative != null)
                                        onClickListenerMegative.onClick(CustomWizardDialogNew.this, BUTTON_NEGATIVE);
                                else
                                        CustomWizardDialogNew.this.cancel();
                        }
                });
        }


        public void setIcon(int icon) {
                ImageView i = (ImageView)findViewById(R.id.icon);
                // The icon is set as the view's background, not as its image source.
                i.setBackgroundResource(icon);
                i.setVisibility(View.VISIBLE);
        }


        public void setMessageSize(){
		}
        
        
        public void setMessage(String message) {
                // The message and the progress bar both live in default_area, which must be made
                // visible first.
                LinearLayout l = (LinearLayout)findViewById(R.id.default_area);
                l.setVisibility(View.VISIBLE);

                TextView i = (TextView)findViewById(R.id.message);
                i.setText(message);
                i.setVisibility(View.VISIBLE);
               
        }


        public void setMessage(int message_id) {
                LinearLayout l = (LinearLayout)findViewById(R.id.default_area);
                l.setVisibility(View.VISIBLE);

                TextView i = (TextView)findViewById(R.id.message);
                i.setText(message_id);
                i.setVisibility(View.VISIBLE);
        }


        public void setIndeterminate(boolean b) {
                LinearLayout l = (LinearLayout)findViewById(R.id.default_area);
                l.setVisibility(View.VISIBLE);

                // Shows the platform progress id inside the custom layout.
                ProgressBar i = (ProgressBar)findViewById(android.R.id.progress);
                i.setVisibility(View.VISIBLE);
        }


        @Override
        public void OnEnableDisableDialogClose(boolean enable) {
                // Both branches apply the same flag to both buttons.
                if (enable) { 
                        Button b = (Button)findViewById(R.id.cancel);
                        Button b1 = (Button)findViewById(R.id.ok);
                        b1.setEnabled(enable);
                        b.setEnabled(enable);
                } else {
                        Button b = (Button)findViewById(R.id.cancel);
                        Button b1 = (Button)findViewById(R.id.ok);
                        b1.setEnabled(enable);
                        b.setEnabled(enable);
                }
        }

        
        @Override
		public void OnHideDialogButtons(boolean hide) {
        	
        	if(hide){
        		Button b = (Button)findViewById(R.id.cancel);
        		Button b1 = (Button)findViewById(R.id.ok);
        		// INVISIBLE keeps the buttons' space in the layout, so the content does not shift
        		// when they are hidden.
        		b1.setVisibility(View.INVISIBLE);
                b.setVisibility(View.INVISIBLE);
        	}else{
        		Button b = (Button)findViewById(R.id.cancel);
        		Button b1 = (Button)findViewById(R.id.ok);
        		b1.setVisibility(View.VISIBLE);
                b.setVisibility(View.VISIBLE);
        	}
			
		}
        
}
