/*
 * Turns a parsed provider-pairs list into an array of ForexViewItem objects and groups them into
 * sections by instrument type. Each item's type picks a localized section name (types 3 and 4
 * share the indices name), and a SectionHeader records the first index at which that type appears.
 * The LinkedHashMap keeps sections in the order their types first appear, and callers may rename
 * headers later.
 */
package com.cynotro.mobileclient.BI;

import android.content.Context;
import android.util.Log;

import com.cynotro.mobileclient.CustomUI.SectionHeader;
import com.cynotro.mobileclient.Helpers.Parsers;
import com.cynotro.mobileclient.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ForexViewItemList
{
	public ForexViewItem[] m_list = null;
	private List<ProviderPairsObj> internal_list = new ArrayList<ProviderPairsObj>();
	private LinkedHashMap<Integer, SectionHeader> sectionMap = new LinkedHashMap<Integer, SectionHeader>();
	static List<Integer> imagelist = new ArrayList<Integer>();
	private Context appCtx = null;

	public ForexViewItemList(Context appContext, Parsers.ProviderPairsList list)
	{
		// On null input m_list stays null and no sections exist, so callers must check m_list
		// before use.
		if (list == null || list.m_ProviderPairsList == null)
			return;
		appCtx = appContext;
		int i = 0;

		for (ProviderPairsObj currentInstrument : list.m_ProviderPairsList)
		{
			internal_list.add(currentInstrument);
		}

		m_list = new ForexViewItem[internal_list.size()];
		for (ProviderPairsObj currentInstrument : internal_list)
		{
			m_list[i] = new ForexViewItem(currentInstrument);

			String SectionName;
			SectionName = null;
			// An unknown type leaves SectionName null; the item is still kept, and if it starts a
			// section that header gets a null name.
			switch (m_list[i].m_nInstrumentType)
			{
			case 1:
				SectionName = appContext.getString(R.string.currencies);
				break;
			case 2:
				SectionName = appCtx.getString(R.string.commodities);
				break;
			case 3:
				SectionName = appContext.getString(R.string.indices);
				break;
			case 4:
				SectionName = appContext.getString(R.string.indices);
				break;
			case 5:
				SectionName = appContext.getString(R.string.stocks);
				break;
			default:
			{
				Log.e("ForexViewItemList", "error: unknown section");
			}
				break;
			}

			// The first item of each instrument type starts its section
			if (sectionMap.isEmpty())
				sectionMap.put(currentInstrument.m_nInstrumentType, new SectionHeader(SectionName, m_list[i].m_nInstrumentType, i));
			else
			{
				// Only the first item of a type adds a header: types 1, 1, 2, 1 give headers for 1
				// at index 0 and 2 at index 2, and the last 1 starts no new section.
				if (sectionMap.containsKey(currentInstrument.m_nInstrumentType) == false)
					sectionMap.put(currentInstrument.m_nInstrumentType, new SectionHeader(SectionName, m_list[i].m_nInstrumentType, i));
			}

			i++;
		}
	}

	/**
	 * Returns the map itself, so changes made through it alter this list's headers.
	 */
	public LinkedHashMap<Integer, SectionHeader> getSectionsMap()
	{
		return sectionMap;
	}
	
	public void SetSectionHeaderName(int Section, String Name)
	{
		if (sectionMap.containsKey(Section))
		{
			sectionMap.get(Section).mSectionName = Name;
		}
	}

}
