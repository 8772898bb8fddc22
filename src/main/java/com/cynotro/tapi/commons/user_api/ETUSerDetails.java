/*
 * Holds one user's profile: an avatar list, several integer identifiers and codes, name fields and
 * a date-of-birth string, each read and set through plain accessors. As a Parcelable it is
 * flattened by writeToParcel and rebuilt by CREATOR, which calls the Parcel constructor and so
 * readFromParcel. Those two methods must walk the fields in the same order. doesKYCAllows gives a
 * yes/no answer from playerStatus alone.
 */
package com.cynotro.tapi.commons.user_api;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynotro.tapi.commons.ETTapiObject;

import java.util.List;

public class ETUSerDetails extends ETTapiObject implements Parcelable {

    public ETUSerDetails() {
	}

    private List<ETAvatar> avatars;

    private int playerStatus;
	private int gcid;
	private int realCID;
	private int demoCID;
	private String username;
	private String firstName;
	private String lastName;
	private int playerLevel;
	private int gender;
	private int language;
	private String dateOfBirth;

    // Getter and Setters
	public List<ETAvatar> getAvatars() {
		return avatars;
	}
	public void setAvatars(List<ETAvatar> avatars) {
		this.avatars = avatars;
	}
	public int getPlayerStatus() {
		return playerStatus;
	}
	public void setPlayerStatus(int playerStatus) {
		this.playerStatus = playerStatus;
	}
	public int getGcid() {
		return gcid;
	}
	public void setGcid(int gcid) {
		this.gcid = gcid;
	}
	public int getRealCID() {
		return realCID;
	}
	public void setRealCID(int realCID) {
		this.realCID = realCID;
	}
	public int getDemoCID() {
		return demoCID;
	}
	public void setDemoCID(int demoCID) {
		this.demoCID = demoCID;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public int getPlayerLevel() {
		return playerLevel;
	}
	public void setPlayerLevel(int playerLevel) {
		this.playerLevel = playerLevel;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public int getLanguage() {
		return language;
	}
	public void setLanguage(int language) {
		this.language = language;
	}
	public String getDateOfBirth() {
		return dateOfBirth;
	}
	public void setDateOfBirth(String dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	/**
	 * Parcelable interface
	 */
	// Constructor from a parcelable
	public ETUSerDetails(Parcel in) {
		// Fields are filled in order from the parcel's current position, so this constructor only
		// works on data written by this class's writeToParcel.
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order is the parcel format: playerStatus goes last even though it is declared
		// second, and readFromParcel also reads it last. Adding or moving a field means changing
		// both methods the same way, or every later value lands in the wrong field.
		out.writeTypedList(avatars);
		out.writeInt(gcid);
		out.writeInt(realCID);
		out.writeInt(demoCID);
		out.writeString(username);
		out.writeString(firstName);
		out.writeString(lastName);
		out.writeInt(playerLevel);
		out.writeInt(gender);
		out.writeInt(language);
		out.writeString(dateOfBirth);
		out.writeInt(playerStatus);

	}

	private void readFromParcel(Parcel in) {
		// Each avatar is rebuilt with ETAvatar.CREATOR; a list written as null comes back as null.
		avatars = in.createTypedArrayList(ETAvatar.CREATOR);
		gcid = in.readInt();
		realCID = in.readInt();
		demoCID = in.readInt();
		username = in.readString();
		firstName = in.readString();
		lastName = in.readString();
		playerLevel = in.readInt();
		gender = in.readInt();
		language = in.readInt();
		dateOfBirth = in.readString();
		playerStatus = in.readInt();
	}

	public static final Parcelable.Creator<ETUSerDetails> CREATOR = new Parcelable.Creator<ETUSerDetails>() {
		public ETUSerDetails createFromParcel(Parcel in) {
			return new ETUSerDetails(in);
		}

		public ETUSerDetails[] newArray(int size) {
			return new ETUSerDetails[size];
		}
	};


    /**
     * KYC compare
     * @return false if the player status is 13, true otherwise
     */
    public boolean doesKYCAllows()
    {
        // Only the exact value 13 blocks; any other status, including the default 0 of an object
        // made with the empty constructor, gives true.
        if(this.getPlayerStatus() == 13) // don't allow client
            return false;

        return true;
    }
}
