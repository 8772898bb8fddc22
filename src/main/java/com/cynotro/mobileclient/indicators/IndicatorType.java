/*
 * Enumerates seven indicator kinds as constants.
 */
package com.cynotro.mobileclient.indicators;

public enum IndicatorType 
{
	SMA,
	EMA,
	MACD,
	CCI,
	RSI,
	ATR,
	BB
}
