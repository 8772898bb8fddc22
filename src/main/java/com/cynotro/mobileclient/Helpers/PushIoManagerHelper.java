/*
 * Wraps PushIOManager to register and unregister the device for two notification categories,
 * system messages and promotions, to read its ids, and to report failed preference changes. The
 * constructor fetches the manager, ensures registration and builds a list holding both categories.
 * The single-category methods replace that list with a one-entry list and set the static
 * justTriedUpdateRegister flag. The listener callbacks clear the flag, and onPushIOError shows a
 * toast only while it is set. Exceptions from the manager are caught; the single-category methods
 * and UnRegisterToAllCategories return true whenever the manager exists, even if the call threw.
 */
package com.cynotro.mobileclient.Helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.cynotro.mobileclient.R;
import com.pushio.manager.PushIOManager;
import com.pushio.manager.tasks.PushIOListener;

import java.util.ArrayList;
import java.util.List;

public class PushIoManagerHelper implements PushIOListener
{

	/** Tag for the class, used for debug  */
	private static final String TAG = "com.cynotro.mobileclient.Helpers.PushIoManagerHelper";
	
	/** Context */
	private Context mContext = null;
	
	/** The single instance of the object that handle the actual service */
	private PushIOManager pushIOManager = null;
	
	/** A list of the categories we might need updates */
	private List<String> categories = null;

	/** Indicates whether we've recently changed the preference of show or not notifications */
	private static boolean justTriedUpdateRegister = false;
	
	
	public PushIoManagerHelper(Context context)
	{
		mContext = context;
		pushIOManager = PushIOManager.getInstance(mContext);

		if (pushIOManager != null)
		{
			try
			{
				// A SecurityException is reported to BugSense; any other exception is only
				// printed. Construction continues in both cases.
				pushIOManager.ensureRegistration();
			} catch (SecurityException e)
			{
				new BugSenseHelper.Builder("Ops", "error", e).send();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		// Starts with both categories; RegisterToAllCategories relies on this list.
		categories = new ArrayList<String>();
		categories.add(mContext.getString(R.string.PushIo_CategorySystemMsg));
		categories.add(mContext.getString(R.string.PushIo_CategoryPromote));
	}
	
	/**
	 * Returns null when there is no manager or the manager call throws.
	 */
	public String GetUUID()
	{
		String uuid = null;
		if (pushIOManager != null)
		{
			try
			{
				uuid = pushIOManager.getUUID();
			} catch (Exception e)
			{

			}
		}

		return uuid;
	}
	
	/**
	 * Returns null when there is no manager or the manager call throws.
	 */
	public String GetAPIkey()
	{
		String apiKey = null;
		if (pushIOManager != null)
		{
			try
			{
				apiKey = pushIOManager.getAPIKey();
			} catch (Exception e)
			{

			}
		}

		return apiKey;
	}
	
	/**
	 * Any exception, including a failed cast of the returned list to ArrayList, leaves
	 * regCategories null, and the method returns false.
	 */
	public boolean IsRegisteredToSystem()
	{
		if(pushIOManager != null)
		{
			ArrayList<String> regCategories = null;

			try
			{
				regCategories = (ArrayList<String>) pushIOManager.getRegisteredCategories();
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			if(regCategories != null && regCategories.contains(mContext.getString(R.string.PushIo_CategorySystemMsg)))
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Same check as IsRegisteredToSystem, but for the promotion category.
	 */
	public boolean IsRegisteredToPromote()
	{
		if(pushIOManager != null)
		{
			ArrayList<String> regCategories = null;

			try
			{
				regCategories = (ArrayList<String>) pushIOManager.getRegisteredCategories();
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			if(regCategories != null && regCategories.contains(mContext.getString(R.string.PushIo_CategoryPromote)))
			{
				return true;
			}
		}
		
		return false;
	}
	
	public boolean RegisterToAllCategories()
	{
		boolean retVal = false;

		// If a single-category method has already run on this instance, the list holds one entry,
		// so only that category would be registered.
		if (pushIOManager != null && categories != null)
		{
			SharedPreferences shared_prefs = mContext.getSharedPreferences("CYNOTRO_PREFS", Context.MODE_PRIVATE);
			// Registration runs until it succeeds once. The flag is written only after registering,
			// so a registration that throws is retried on later calls and false is returned.
			boolean isFirstRun = shared_prefs.getBoolean("PushIoManagerHelperFirstRun", true);

			// Also true when the stored flag is already false, meaning registration succeeded on
			// an earlier run and nothing is sent.
			retVal = true;
			if (isFirstRun)
			{
				try
				{
					pushIOManager.registerCategories(categories, false);
				} catch (Exception e)
				{
					e.printStackTrace();
					retVal = false;
				}

				if (retVal)
				{
					try
					{
						SharedPreferences.Editor editor = shared_prefs.edit();
						editor.putBoolean("PushIoManagerHelperFirstRun", false);
						editor.commit();
					} catch (Exception e)
					{
					}
				}
			}
		}
		
		return retVal;
	}
	
	
	public boolean RegisterToSystemCategory()
	{
		boolean retVal = false;
		if(pushIOManager != null)
		{
			// Set before the call so that a later onPushIOError reports the failed settings change
			// to the user.
			justTriedUpdateRegister = true;
			// This replaces the two-entry categories list with the single category passed to the
			// call. UnRegisterToAllCategories builds its own full list and does not use this one.
			categories = new ArrayList<String>();
			categories.add(mContext.getString(R.string.PushIo_CategorySystemMsg));
			
			try
			{
				pushIOManager.registerCategories(categories, false);
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
			retVal = true;
		}
		
		return retVal;
	}
	
	/**
	 * Sets the flag, replaces the list with just the promotion category and registers it. Returns
	 * true whenever the manager exists.
	 */
	public boolean RegisterToPromoteCategory()
	{
		boolean retVal = false;
		if(pushIOManager != null)
		{
			justTriedUpdateRegister = true;
			categories = new ArrayList<String>();
			categories.add(mContext.getString(R.string.PushIo_CategoryPromote));
			try
			{
				pushIOManager.registerCategories(categories, false);
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
			retVal = true;
		}
		
		return retVal;
	}
	
	/**
	 * Unregisters only the system category and leaves it as the sole entry of the list.
	 */
	public boolean UnRegisterFromSystemCategory()
	{
		boolean retVal = false;
		if(pushIOManager != null)
		{
			justTriedUpdateRegister = true;
			categories = new ArrayList<String>();
			categories.add(mContext.getString(R.string.PushIo_CategorySystemMsg));
			try
			{
				pushIOManager.unregisterCategories(categories);
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
			retVal = true;
		}
		
		return retVal;
	}
	
	/**
	 * Unregisters only the promotion category and leaves it as the sole entry of the list.
	 */
	public boolean UnRegisterFromPromoteCategory()
	{
		boolean retVal = false;
		if(pushIOManager != null)
		{
			justTriedUpdateRegister = true;
			categories = new ArrayList<String>();
			categories.add(mContext.getString(R.string.PushIo_CategoryPromote));
			try
			{
				pushIOManager.unregisterCategories(categories);
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
			retVal = true;
		}
		
		return retVal;
	}
	

	/**
	 * Asks the manager to reset its EID attributes; failures are printed and ignored.
	 */
	public void onStop()
	{
		if (pushIOManager != null)
		{
			try
			{
				pushIOManager
						.resetEID(); /* This will clear EID attributes */
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public boolean UnRegisterToAllCategories()
	{
		boolean retVal = false;

		if (pushIOManager != null && categories != null)
		{
			try
			{
				List<String> allCategories = new ArrayList<String>();
				// Always names both categories, whatever the field currently holds.
				allCategories.add(mContext.getString(R.string.PushIo_CategorySystemMsg));
				allCategories.add(mContext.getString(R.string.PushIo_CategoryPromote));
				pushIOManager.unregisterCategories(allCategories);
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			retVal = true;
		}

		return retVal;
	}
	

	@Override
	public void onPushIOError(String error)
	{
		Log.i(TAG, "onPushIOError:" + error);
		
		try
		{
			// The toast appears once per flagged attempt. For example, after
			// RegisterToPromoteCategory the first error shows it and clears the flag, so a second
			// error shows nothing until another change is made.
			if (justTriedUpdateRegister == true)
			{
				Toast error_toast = Toast
						.makeText(
								mContext,
								"Preferences - " + "Was unable to update new settings",
								Toast.LENGTH_LONG);
				error_toast.show();
				
				justTriedUpdateRegister = false;
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onPushIOSuccess()
	{
		Log.i(TAG, "onPushIOSuccess");
		// Clearing here means an error that arrives after a success shows no toast.
		justTriedUpdateRegister = false;
	}
}
