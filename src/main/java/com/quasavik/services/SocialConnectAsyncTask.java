/*
 * Runs postSocialConnect on a background thread with the current SocialUser's id, network and
 * tokens. On the UI thread it then maps the returned status to one of the activity's callbacks.
 */
package com.quasavik.services;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.cynotro.tapi.configuration.DataHolder;
import com.quasavik.commons.SocialUser;

public class SocialConnectAsyncTask extends AsyncTask<Void, Void, Integer>{
	private static final String FUNCTION = "create";
	private static final int OPERATION_SUCCESS = 201;
	private static final int SOCAIL_ID_TAKEN = 530;
	private static final int INTERNAL_ERROR = 500;
	/**
	 * This field is set only when the activity implements SocialConnectDeligate. onPostExecute
	 * calls it without a check, so the activity passed in must implement the interface.
	 */
	private SocialConnectDeligate mListener;

	public interface SocialConnectDeligate {
		public void onSocialConenct(boolean progress);
		public void onSocialException(int statusCode);		
		public void onSocialUnknownRespone(int statusCode);
	}

	public SocialConnectAsyncTask(FragmentActivity Activity){
		if(Activity instanceof SocialConnectDeligate )
			mListener = (SocialConnectDeligate)Activity;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		// The request URL is the configured base followed by "create".
		return ServiceInvoker.postSocialConnect(DataHolder.getString("SignupSocialConnectUrl", "https://signup.service.example/socialservice/usernetworks/")+FUNCTION,
				SocialUser.getSocialUID(),
				SocialUser.getSocialNetwork(),
				SocialUser.getToken(),
				SocialUser.getStsToken());		
	}
	@Override
	protected void onPostExecute(Integer result) {
		// A 201 calls onSocialConenct(true), 530 calls onSocialConenct(false) and -1 calls
		// onSocialException. Any other status, such as 500, goes to onSocialUnknownRespone.
		if(result == OPERATION_SUCCESS)
			mListener.onSocialConenct(true); //good connect user to this new social network
		else if(result == -1) //the request failed
			mListener.onSocialException(result);
		else
			if(result == SOCAIL_ID_TAKEN)
				mListener.onSocialConenct(false);
		else
			mListener.onSocialUnknownRespone(result);
		super.onPostExecute(result);
	}
}
