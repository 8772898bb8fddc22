/*
 * Callback for an instrument details request: success receives an ETInstrumentWithRate, while the
 * error method carries no details.
 */
package com.cynotro.tapi.managers.interfaces;

import com.cynotro.tapi.commons.login.LoginData.markets.ETInstrumentWithRate;

/**
 * Instrument details handle interface.
 */
public interface IInstrumentDetailsCallBack
{
	public void GetInstrumentDetailsSuccess (ETInstrumentWithRate mCurrentInstrument);

	public void GetInstrumentDetailsError ();
}
