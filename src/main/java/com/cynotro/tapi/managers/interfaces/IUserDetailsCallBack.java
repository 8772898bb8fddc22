/*
 * Callback for a user details request: success receives an ETUSerDetails, and failure passes
 * nothing.
 */
package com.cynotro.tapi.managers.interfaces;

import com.cynotro.tapi.commons.user_api.ETUSerDetails;

/**
 * User details handle interface.
 */
public interface IUserDetailsCallBack
{
	public void GetUserDetailsSuccess (ETUSerDetails objUserDetails);

	public void GetUserDetailsError ();
}
