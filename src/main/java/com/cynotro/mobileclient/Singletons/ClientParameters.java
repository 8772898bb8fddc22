/*
 * Session data sent by the server for the logged-in client, kept on a singleton with public
 * fields: token, country, currency, provider and pair lists, ranges, credits, ids and stop-loss
 * and take-profit settings. recycle swaps in a fresh instance, so fields return to their initial
 * values. Any code that kept the old reference still sees the old data. The volatile field makes
 * the new reference visible to other threads.
 */
package com.cynotro.mobileclient.Singletons;

import com.cynotro.mobileclient.Helpers.Parsers;
import com.cynotro.mobileclient.commons.Validations.Validations;

public class ClientParameters {
	protected ClientParameters() {
	}

	private static volatile ClientParameters Instance = new ClientParameters();
	
	public static ClientParameters getInstance() {
		return Instance;
	}

	public static void recycle() {
		// Each list field is re-created with the new instance, so no list content carries over.
		Instance = new ClientParameters();
	}
		
	/**
	 * Null until setM_Validations is called; accessible only through the getter and setter.
	 */
	private Validations m_Validations;

	public String m_Token;
	public Parsers.CountryList m_CountryList = new Parsers.CountryList();
	public String m_sCountryList;

	public String m_BetRange;
	public String m_StopLossRange;
	public String m_TakeProfitRange;

	public Parsers.CurrencyList m_CurrencyList = new Parsers.CurrencyList();

	public Parsers.ProviderPairsList m_ProviderPairList = new Parsers.ProviderPairsList();

	public Parsers.ProvidersList m_ProvidersList = new Parsers.ProvidersList();

	public Parsers.DisabledList m_DisabledList = new Parsers.DisabledList();

	public Parsers.ForexObjList m_ForexArray = new Parsers.ForexObjList();

	public Parsers.TradeObjList m_TradeObjectArray = new Parsers.TradeObjList();

	public Parsers.ForexTradeObjList m_ForexTradeObjList = new Parsers.ForexTradeObjList();
	
	public Parsers.ForexOrderObjList m_ForexOrderObjList = new Parsers.ForexOrderObjList();

	public boolean m_bCommodity = false;
	public boolean m_bIndices = false;

	public int m_nHourSpanFromServerToNY = 0;
	public int m_nHourSpanFromClientToServer = 0;
	public int m_nIsShowChartAnimation = 0;

	public int m_nCredit = 0;
	public int m_nGameCredit = 0;

	public int m_nGameId = 0;
	public int m_nSessionId = 0;
	public int m_nGameType = 0;
	public int m_nWndId = 0;
	public int m_nServerId = 0;
	public int m_nGameForexType = 0;
	public int m_nUnits = 0;
	public int m_nPrviderID = 0;
	public int m_nFreaseRateAskMS = 0;

	public int m_nMyForexBuy = 0;
	public int m_nMyForexSell = 0;

	/**
	 * Default stop-loss value is 100, not 0 like most numeric fields.
	 */
	public int m_nDefStopLoss = 100;
	public int m_nStopLossMaxPos = 0;
	public int m_nStopLossPos = 0;
	/**
	 * Fixed at 50 slots; any position used to index it must stay within 0 to 49.
	 */
	public int[] m_nStopLossArr = new int[50];

	/**
	 * Default take-profit value is 100, matching the stop-loss default.
	 */
	public int m_nDefTakeProfit = 100;
	public int m_nTakeProfitPos = 0;
	public int m_nTakeProfitMaxPos = 0;
	/**
	 * Also fixed at 50 slots, same bound as the stop-loss array.
	 */
	public int[] m_nTakeProfitArr = new int[50];

	public int m_nTradeLevel = 0;

	public boolean bJoinedOrderServerOk = false;
	public long interval = 0;

	public Validations getM_Validations() {
		return m_Validations;
	}

	public void setM_Validations(final Validations m_Validations) {
		this.m_Validations = m_Validations;
	}
}
