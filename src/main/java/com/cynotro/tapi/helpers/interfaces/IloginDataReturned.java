/*
 * Declares the callback that receives the result of loading login data: either an error object, or
 * the portfolio, rates, instrument metadata, users and lookup maps delivered together in a single
 * call.
 */
package com.cynotro.tapi.helpers.interfaces;

import com.cynotro.tapi.commons.error.ETErrorObject;
import com.cynotro.tapi.commons.fapi_instruments.ETFapiInstrument;
import com.cynotro.tapi.commons.instruments.ETInstrumentsResponse;
import com.cynotro.tapi.commons.portfolio.ETPortfolioResponse;
import com.cynotro.tapi.commons.rates.ETRatesGroupResponse;
import com.cynotro.tapi.commons.user_api.ETUsers;

import java.util.List;
import java.util.Map;

public interface IloginDataReturned 
{
	public void LoginDataError(ETErrorObject message);
	
	/**
	 * Every piece of login data arrives in this one call, so an implementation gets all of it at
	 * once and never a partial set.
	 */
	public void LoginDataWasRecieved(ETPortfolioResponse pushPortfolio,
			ETRatesGroupResponse conversionRatesGroupList, List<ETFapiInstrument> instrumentFapiMetaData,
			ETInstrumentsResponse instrumentsData,Map<Integer, Integer> assetsMap, ETUsers userCredentials, Map<Integer, Integer> conversionRatesMap);
}
