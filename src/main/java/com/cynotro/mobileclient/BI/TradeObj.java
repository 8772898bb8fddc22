/*
 * Parses one forex trade record from a delimited string into public int fields. Six values
 * separated by \004 fill the trade id, buy, sell, units, unit margin and margin, in that order,
 * and a second pass over "^"-separated segments fills the m_nBet slots.
 */
package com.cynotro.mobileclient.BI;

import com.cynotro.mobileclient.Helpers.Parsers;
import com.cynotro.mobileclient.Helpers.Safe;

public class TradeObj
{
	public int m_nForexTradeID;
	public int m_nForexBuy;
	public int m_nForexSell;
	public int[] m_nBet = new int[5];
	public int m_nUnits;
	public int m_nUnitMargin;
	public int m_nMargin;

	public void ParseString(String str)
	{
		String inernal = "";
		IntObj iStart = new IntObj();
		Parsers.BaseParser Parser = new Parsers.BaseParser(str);
		m_nForexTradeID = Safe.parseInt(Parser.Parse(iStart, "\004"));
		m_nForexBuy = Safe.parseInt(Parser.Parse(iStart, "\004"));
		m_nForexSell = Safe.parseInt(Parser.Parse(iStart, "\004"));
		m_nUnits = Safe.parseInt(Parser.Parse(iStart, "\004"));

		m_nUnitMargin = Safe.parseInt(Parser.Parse(iStart, "\004"));
		m_nMargin = Safe.parseInt(Parser.Parse(iStart, "\004"));
		// Rewinds the shared cursor so the "^" scan starts again at the beginning of the string.
		iStart.Reset();

		inernal = Parser.Parse(iStart, "^");

		while (inernal != null && inernal != "")
		{
			if (inernal.length() > 0)
			{
				IntObj iStart2 = new IntObj();
				Parsers.BaseParser Parserinternal = new Parsers.BaseParser(inernal);
				int n = Safe.parseInt(Parserinternal.Parse(iStart2, ";"));
				int nBet = Safe.parseInt(Parserinternal.Parse(iStart2, ";"));

				// Each segment is read as "index;bet": "2;50" sets m_nBet[2] to 50, while an index
				// outside 0 to 4 or a bet of zero or less is skipped.
				if (n >= 0 && n < 5 && nBet > 0)
				{
					m_nBet[n] = nBet;
				}
			}

			inernal = Parser.Parse(iStart, "^");
		}
	}
}
