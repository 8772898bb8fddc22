/*
 * Describes one tradable instrument: names, tickers, image addresses, pip values, unit limits,
 * rollover fees and trading hours, plus a list of sized images. Two Gson annotations map the JSON
 * keys "SymbolFull" and "Images" onto Symbol and imagesCollection. Instances travel through
 * Android Parcels: writeToParcel and readFromParcel walk the same fields in the same order, and
 * CREATOR calls the Parcel constructor, which prepares the image list first. The copy constructor
 * duplicates each field and builds new image objects rather than sharing the source's list.
 */
package com.cynotro.tapi.commons.fapi_instruments;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ETFapiInstrument implements Parcelable
{
	private int InstrumentID;
	private String InstrumentName;
	private String InstrumentDisplayName;
	private int InstrumentType;
	private String InstrumentTypeImage;
	private int Percision;
	private int OnePipValueForSingleUnitBuy;
	private int OnePipValueForSingleUnitSell;
	private String Ticker;
	private boolean Active;
	private String ChartTicker;
	private String InstrumentImageSmall;
	private String InstrumentImageMedium;
	private String InstrumentImageLarge;
	private String Levrages;
	private String Exchange;
	private String Industry;
	private String CompanyInfo;
	private double CurrencyValue;
	private double MinimumUnits;
	private double MinimumUnitIncrement;
	private double DailyRolloverFee;
	private double WeekendRolloverFee;
	private double ContractRolloverFee;
	private String ContractRolloverDates;
	private String TradingDayAndHours;
	/**
	 * Gson fills this field from the JSON key "SymbolFull"; the accessors and the parcel still
	 * call it Symbol.
	 */
	@SerializedName("SymbolFull")private String Symbol;
	private boolean IsTradable;

	//Images collection
	@SerializedName("Images")
	private List<ETFapiInstrumentImages> imagesCollection;

	/**
	 * Leaves imagesCollection null, so code reading getImagesCollection on such an instance must
	 * handle null until a list is set.
	 */
	public ETFapiInstrument()
	{

	}

	/**
	 * The list must exist before readFromParcel, because readTypedList fills the list it is given
	 * rather than returning one. After unparceling, imagesCollection is therefore a list, not
	 * null, and is empty when zero images were written.
	 */
	public ETFapiInstrument(Parcel in)
	{
		this.imagesCollection = new ArrayList<ETFapiInstrumentImages>();
		readFromParcel(in);
	}

	public ETFapiInstrument(ETFapiInstrument copy)
	{
		// A null source yields an instance with default fields and a null imagesCollection, since
		// the list is created only inside this branch.
		if(copy != null)
		{
			setInstrumentID(copy.getInstrumentID());
			setInstrumentName(copy.getInstrumentName());
			setInstrumentDisplayName(copy.getInstrumentDisplayName());
			setInstrumentType(copy.getInstrumentType());
			setInstrumentTypeImage(copy.getInstrumentTypeImage());
			setPercision(copy.getPercision());
			setOnePipValueForSingleUnitBuy(copy.getOnePipValueForSingleUnitBuy());
			setOnePipValueForSingleUnitSell(copy.getOnePipValueForSingleUnitSell());
			setTicker(copy.getTicker());
			setActive(copy.isActive());
			setChartTicker(copy.getChartTicker());
			setInstrumentImageSmall(copy.getInstrumentImageSmall());
			setInstrumentImageMedium(copy.getInstrumentImageMedium());
			setInstrumentImageLarge(copy.getInstrumentImageLarge());
			setLevrages(copy.getLevrages());
			setExchange(copy.getExchange());
			setIndustry(copy.getIndustry());
			setCompanyInfo(copy.getCompanyInfo());
			setCurrencyValue(copy.getCurrencyValue());
			setMinimumUnits(copy.getMinimumUnits());
			setMinimumUnitIncrement(copy.getMinimumUnitIncrement());
			setDailyRolloverFee(copy.getDailyRolloverFee());
			setWeekendRolloverFee(copy.getWeekendRolloverFee());
			setContractRolloverFee(copy.getContractRolloverFee());
			setContractRolloverDates(copy.getContractRolloverDates());
			setTradingDayAndHours(copy.getTradingDayAndHours());
			setSymbol(copy.getSymbol());
			setTradable(copy.isTradable());

			// A fresh list is made even when the source list is null, so a copy of a non-null
			// source has a non-null, possibly empty imagesCollection.
			this.imagesCollection = new ArrayList<ETFapiInstrumentImages>();
			if(copy.getImagesCollection() != null)
			{
				// Each image goes through the ETFapiInstrumentImages copy constructor, so editing
				// a copied image leaves the source untouched. For a source with three images,
				// three new image objects are added in the same order. That constructor leaves
				// each copy's parent link unset.
				for(int i=0; i<copy.getImagesCollection().size(); i++)
				{
					this.imagesCollection.add(new ETFapiInstrumentImages(copy.getImagesCollection().get(i)));
				}
			}
		}
	}

	public int getInstrumentID()
	{
		return InstrumentID;
	}

	public void setInstrumentID(int instrumentID)
	{
		InstrumentID = instrumentID;
	}

	public List<ETFapiInstrumentImages> getImagesCollection()
	{
		return imagesCollection;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes the caller makes to that list
	 * show here and are included when this instance is parcelled.
	 */
	public void setImagesCollection(List<ETFapiInstrumentImages> imagesCollection)
	{
		this.imagesCollection = imagesCollection;
	}

	public boolean isTradable()
	{
		return IsTradable;
	}

	public void setTradable(boolean isTradable)
	{
		this.IsTradable = isTradable;
	}

	public String getInstrumentName()
	{
		return InstrumentName;
	}

	public void setInstrumentName(String instrumentName)
	{
		this.InstrumentName = instrumentName;
	}

	public String getInstrumentDisplayName()
	{
		return InstrumentDisplayName;
	}

	public void setInstrumentDisplayName(String instrumentDisplayName)
	{
		this.InstrumentDisplayName = instrumentDisplayName;
	}

	public int getInstrumentType()
	{
		return InstrumentType;
	}

	public void setInstrumentType(int instrumentType)
	{
		this.InstrumentType = instrumentType;
	}

	public String getInstrumentTypeImage()
	{
		return InstrumentTypeImage;
	}

	public void setInstrumentTypeImage(String instrumentTypeImage)
	{
		this.InstrumentTypeImage = instrumentTypeImage;
	}

	public int getPercision()
	{
		return Percision;
	}

	public void setPercision(int percision)
	{
		this.Percision = percision;
	}

	public int getOnePipValueForSingleUnitBuy()
	{
		return OnePipValueForSingleUnitBuy;
	}

	public void setOnePipValueForSingleUnitBuy(int onePipValueForSingleUnitBuy)
	{
		this.OnePipValueForSingleUnitBuy = onePipValueForSingleUnitBuy;
	}

	public int getOnePipValueForSingleUnitSell()
	{
		return OnePipValueForSingleUnitSell;
	}

	public void setOnePipValueForSingleUnitSell(int onePipValueForSingleUnitSell)
	{
		this.OnePipValueForSingleUnitSell = onePipValueForSingleUnitSell;
	}

	public String getTicker()
	{
		return Ticker;
	}

	public void setTicker(String ticker)
	{
		this.Ticker = ticker;
	}

	public boolean isActive()
	{
		return Active;
	}

	public void setActive(boolean active)
	{
		this.Active = active;
	}

	public String getChartTicker()
	{
		return ChartTicker;
	}

	public void setChartTicker(String chartTicker)
	{
		this.ChartTicker = chartTicker;
	}

	public String getInstrumentImageSmall()
	{
		return InstrumentImageSmall;
	}

	public void setInstrumentImageSmall(String instrumentImageSmall)
	{
		this.InstrumentImageSmall = instrumentImageSmall;
	}

	public String getInstrumentImageMedium()
	{
		return InstrumentImageMedium;
	}

	public void setInstrumentImageMedium(String instrumentImageMedium)
	{
		this.InstrumentImageMedium = instrumentImageMedium;
	}

	public String getInstrumentImageLarge()
	{
		return InstrumentImageLarge;
	}

	public void setInstrumentImageLarge(String instrumentImageLarge)
	{
		this.InstrumentImageLarge = instrumentImageLarge;
	}

	public String getLevrages()
	{
		return Levrages;
	}

	public void setLevrages(String levrages)
	{
		this.Levrages = levrages;
	}

	public String getExchange()
	{
		return Exchange;
	}

	public void setExchange(String exchange)
	{
		this.Exchange = exchange;
	}

	public String getIndustry()
	{
		return Industry;
	}

	public void setIndustry(String industry)
	{
		this.Industry = industry;
	}

	public String getCompanyInfo()
	{
		return CompanyInfo;
	}

	public void setCompanyInfo(String companyInfo)
	{
		this.CompanyInfo = companyInfo;
	}

	public double getCurrencyValue()
	{
		return CurrencyValue;
	}

	public void setCurrencyValue(double currencyValue)
	{
		this.CurrencyValue = currencyValue;
	}

	public double getMinimumUnits()
	{
		return MinimumUnits;
	}

	public void setMinimumUnits(double minimumUnits)
	{
		this.MinimumUnits = minimumUnits;
	}

	public double getMinimumUnitIncrement()
	{
		return MinimumUnitIncrement;
	}

	public void setMinimumUnitIncrement(double minimumUnitIncrement)
	{
		this.MinimumUnitIncrement = minimumUnitIncrement;
	}

	public double getDailyRolloverFee()
	{
		return DailyRolloverFee;
	}

	public void setDailyRolloverFee(double dailyRolloverFee)
	{
		this.DailyRolloverFee = dailyRolloverFee;
	}

	public double getWeekendRolloverFee()
	{
		return WeekendRolloverFee;
	}

	public void setWeekendRolloverFee(double weekendRolloverFee)
	{
		this.WeekendRolloverFee = weekendRolloverFee;
	}

	public double getContractRolloverFee()
	{
		return ContractRolloverFee;
	}

	public void setContractRolloverFee(double contractRolloverFee)
	{
		this.ContractRolloverFee = contractRolloverFee;
	}

	public String getContractRolloverDates()
	{
		return ContractRolloverDates;
	}

	public void setContractRolloverDates(String contractRolloverDates)
	{
		this.ContractRolloverDates = contractRolloverDates;
	}

	public String getTradingDayAndHours()
	{
		return TradingDayAndHours;
	}

	public void setTradingDayAndHours(String tradingDayAndHours)
	{
		this.TradingDayAndHours = tradingDayAndHours;
	}

	public String getSymbol()
	{
		return Symbol;
	}

	public void setSymbol(String symbol)
	{
		this.Symbol = symbol;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// This field sequence is the parcel format shared with readFromParcel. Strings, ints and
		// doubles must be read back with the same types in the same order, so any edit here needs
		// the mirror edit there, or every later field is misread.
		dest.writeInt(InstrumentID);
		dest.writeString(InstrumentName);
		dest.writeString(InstrumentDisplayName);
		dest.writeInt(InstrumentType);
		dest.writeString(InstrumentTypeImage);
		dest.writeInt(Percision);
		dest.writeInt(OnePipValueForSingleUnitBuy);
		dest.writeInt(OnePipValueForSingleUnitSell);
		dest.writeString(Ticker);
		// Active and IsTradable travel as int 1 or 0; the reader maps only 1 back to true.
		dest.writeInt(Active ? 1 : 0);
		dest.writeString(ChartTicker);
		dest.writeString(InstrumentImageSmall);
		dest.writeString(InstrumentImageMedium);
		dest.writeString(InstrumentImageLarge);
		dest.writeString(Levrages);
		dest.writeString(Exchange);
		dest.writeString(Industry);
		dest.writeString(CompanyInfo);
		dest.writeDouble(CurrencyValue);
		dest.writeDouble(MinimumUnits);
		dest.writeDouble(MinimumUnitIncrement);
		dest.writeDouble(DailyRolloverFee);
		dest.writeDouble(WeekendRolloverFee);
		dest.writeDouble(ContractRolloverFee);
		dest.writeString(ContractRolloverDates);
		dest.writeString(TradingDayAndHours);
		dest.writeString(Symbol);
		// The image list sits between Symbol and IsTradable in the stream. Each element is written
		// through its own writeToParcel, which also writes that image's parent instrument.
		dest.writeTypedList(this.imagesCollection);
		dest.writeInt(IsTradable ? 1:0);
	}

	/**
	 * Relies on imagesCollection already being a list, which the Parcel constructor sets up before
	 * calling this method.
	 */
	private void readFromParcel(Parcel in)
	{
		this.InstrumentID = in.readInt();
		this.InstrumentName = in.readString();
		this.InstrumentDisplayName = in.readString();
		this.InstrumentType = in.readInt();
		this.InstrumentTypeImage = in.readString();
		this.Percision = in.readInt();
		this.OnePipValueForSingleUnitBuy = in.readInt();
		this.OnePipValueForSingleUnitSell = in.readInt();
		this.Ticker = in.readString();
		this.Active = (in.readInt() == 1);
		this.ChartTicker = in.readString();
		this.InstrumentImageSmall = in.readString();
		this.InstrumentImageMedium = in.readString();
		this.InstrumentImageLarge = in.readString();
		this.Levrages = in.readString();
		this.Exchange = in.readString();
		this.Industry = in.readString();
		this.CompanyInfo = in.readString();
		this.CurrencyValue = in.readDouble();
		this.MinimumUnits = in.readDouble();
		this.MinimumUnitIncrement = in.readDouble();
		this.DailyRolloverFee = in.readDouble();
		this.WeekendRolloverFee = in.readDouble();
		this.ContractRolloverFee = in.readDouble();
		this.ContractRolloverDates = in.readString();
		this.TradingDayAndHours = in.readString();
		this.Symbol = in.readString();
		// Appends into the existing list, building each element with
		// ETFapiInstrumentImages.CREATOR; no class loader is needed because the element type is
		// given directly.
		in.readTypedList(this.imagesCollection, ETFapiInstrumentImages.CREATOR);
		// Read last because it is written last, after the image list.
		this.IsTradable = in.readInt() == 1;
	}
	
	/**
	 * Android looks up this static field by name to rebuild instruments, including when an
	 * ETFapiInstrumentImages reads its parent instrument.
	 */
	public static final Parcelable.Creator<ETFapiInstrument> CREATOR = new Parcelable.Creator<ETFapiInstrument>()
	{
		public ETFapiInstrument createFromParcel(Parcel in)
		{
			return new ETFapiInstrument(in);
		}

		public ETFapiInstrument[] newArray(int size)
		{
			return new ETFapiInstrument[size];
		}
	};
}
