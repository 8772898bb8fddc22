// Stand-in for the Google+ profile model: holds the profile that a test or the start sets with PlusClient.setTestAccount.
package com.google.android.gms.plus.model.people;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Person {

    private final String mId;
    private final String mDisplayName;
    private final Name mName;
    private final Image mImage;
    private final List<Emails> mEmails;

    /**
     * Any argument may be null. getName() is null when both name parts are null, getImage() when the
     * URL is null, getEmails() is empty when no address is given.
     */
    public Person(String id, String displayName, String givenName, String familyName, String imageUrl,
                  List<String> emails) {
        mId = id;
        mDisplayName = displayName;
        mName = (givenName == null && familyName == null) ? null : new Name(givenName, familyName);
        mImage = imageUrl == null ? null : new Image(imageUrl);
        List<Emails> list = new ArrayList<Emails>();
        if (emails != null) {
            for (String email : emails) {
                list.add(new Emails(email));
            }
        }
        mEmails = Collections.unmodifiableList(list);
    }

    public String getId() {
        return mId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public Name getName() {
        return mName;
    }

    public Image getImage() {
        return mImage;
    }

    public List<Emails> getEmails() {
        return mEmails;
    }

    public static class Name {
        private final String mGivenName;
        private final String mFamilyName;

        Name(String givenName, String familyName) {
            mGivenName = givenName;
            mFamilyName = familyName;
        }

        public String getGivenName() {
            return mGivenName;
        }

        public String getFamilyName() {
            return mFamilyName;
        }
    }

    public static class Image {
        private final String mUrl;

        Image(String url) {
            mUrl = url;
        }

        public String getUrl() {
            return mUrl;
        }
    }

    public static class Emails {
        private final String mValue;

        Emails(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }
}
