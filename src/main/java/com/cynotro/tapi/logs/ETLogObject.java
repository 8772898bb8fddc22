/*
 * Collects one log event in a fluent Builder (action, status, details, user, position, request id,
 * elapsed time) and serialises it into one of two JSON layouts. toJSON produces numeric/"Custom"
 * keys, while toJSONSPLUNK produces named keys and is the layout send() hands to ETLogsSender.
 * Timing works across builders through a static map keyed by action ordinal: setStartedTime
 * records "now" for the builder's action, and a later computeExecutedTime for the same action
 * turns that into an interval and removes the entry. Both serialisers call computeExecutedTime
 * themselves, so building JSON consumes any pending start time. Session, user, CID and device
 * values are read from ETCommonManager and ETNetworkManager at construction or serialisation time.
 */
package com.cynotro.tapi.logs;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.cynotro.tapi.configuration.DataHolder;
import com.cynotro.tapi.managers.ETCommonManager;
import com.cynotro.tapi.managers.ETNetworkManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holder Object to create a logs object
 */
public class ETLogObject {
    /**
     * Tag for the Log.e message written when a timed action's index cannot be removed.
     */
    private static final String TAG = "LogObject";
    /**
     * Start timestamps in milliseconds, keyed by action ordinal and shared by every Builder. All
     * access synchronizes on this object. There is one slot per action, so a second setStartedTime
     * for the same action before it is consumed overwrites the first start time.
     */
    private static final SparseArray<Long> mServicesStartedTime = new SparseArray<Long>();

    public static class Builder {
        /**
         * Stays null with the no-argument constructor until an action setter is called; while
         * null, ActionString falls back to the numeric mActionID.
         */
        ETLogActions action = null;
        /**
         * An empty value is replaced at serialisation by "<tag>-<status>".
         */
        private String mStatusDetails = "";
        private String mTryNumber = "";
        private String mSessionId;
        private String mUserName;
        /**
         * Defaults to 0, which is the ordinal of the first constant in ETLogActions, so an unset
         * action serialises as that action's id.
         */
        private int mActionID;
        /**
         * Defaults to 0; ETLogStatus indices start at 1, so fromIndex(0) returns null and the
         * status is reported as OK.
         */
        private int mStatusID;
        /**
         * -1 marks "no position" in the PositionID field.
         */
        private int mPositionId = -1;
        /**
         * Both serialisers overwrite this via computeExecutedTime before writing it out, with the
         * elapsed time or -1.
         */
        private long mExecutedInterval = 0L;
        private boolean isReconnect = false;
        private boolean isQa = false;
        /**
         * Written as an escaped error field only when non-null.
         */
        private String errorString = null;
        /**
         * Request identifier, emitted only when non-empty (Custom4 or ClientRequestID).
         */
        private String GUID = null;


        /**
         * Captures the session GUID as it stands now, so a session change after construction is
         * not reflected. mUserName is still null here, so GetUserName resolves the name from login
         * params or the login name.
         */
        public Builder() {

            mSessionId = ETCommonManager.INSTANCE.mSessionGUID;
            mUserName = GetUserName();
        }
        /**
         * The status remains 0 (reported as OK) unless a status setter is called.
         */
        public Builder(ETLogActions action) {
            this.action = action;
            this.mActionID = action.ordinal();
            mSessionId = ETCommonManager.INSTANCE.mSessionGUID;
            this.mUserName = GetUserName();
        }
        public Builder(ETLogActions action, ETLogStatus status) {
            this.action = action;
            this.mActionID = action.ordinal();
            this.mStatusID = status.index();
            mSessionId = ETCommonManager.INSTANCE.mSessionGUID;
            this.mUserName = GetUserName();
        }

        /**
         * Resolution order: an explicit name, then the username from login params when the params
         * exist and the name is non-empty, then mUserNameOnLogin. Any exception during the lookup
         * also falls back to mUserNameOnLogin.
         */
        private String GetUserName() {
            try{
                if (!TextUtils.isEmpty(mUserName))
                    return mUserName;
                else if (ETNetworkManager.INSTANCE.getmLoginParams()!= null && !TextUtils.isEmpty(ETNetworkManager.INSTANCE.getmLoginParams().getmUserName()))
                    return ETNetworkManager.INSTANCE.getmLoginParams().getmUserName();
                else
                    return ETCommonManager.INSTANCE.mUserNameOnLogin;
            }catch (Exception e){
                return ETCommonManager.INSTANCE.mUserNameOnLogin;
            }

        }

        /**
         * Sets the action, the status and the details together. The action must come before
         * setStartedTime, because timing is keyed by the action.
         */
        public Builder setmActionIdAndStatusIdAndStatusDetails(ETLogActions itemEvent, ETLogStatus status, String detials) {
            setmActionIdAndStatusId(itemEvent, status);
            this.mStatusDetails = detials;
            this.action = itemEvent;
            return this;
        }
        public Builder setmActionIdAndStatusId(ETLogActions itemEvent, ETLogStatus status) {
            this.mActionID = itemEvent.ordinal();
            this.mStatusID = status.index();
            this.action = itemEvent;
            return this;
        }
        public Builder setmActionID(ETLogActions itemEvent ) {
            this.mActionID = itemEvent.ordinal();
            this.action = itemEvent;
            return this;
        }
        public Builder setmStatusID(ETLogStatus status) {
            this.mStatusID = status.index();
            return this;
        }
        public Builder setErrorString(String errorString) {
            this.errorString = errorString;
            return this;
        }
        /**
         * setmStatusDetails and setStatusDetials both replace the same field.
         */
        public Builder setmStatusDetails(String detials) {
            this.mStatusDetails = detials;
            return this;
        }
        public Builder setStatusDetials(String detials) {
            this.mStatusDetails = detials;
            return this;
        }
        public Builder setUserName(String username) {
            this.mUserName = username;
            return this;
        }
        public Builder setIsReconnect(boolean isReconncet) {
            this.isReconnect = isReconncet;
            return this;
        }
        public Builder setIsQa(boolean isReconncet) {
            this.isQa = isReconncet;
            return this;
        }

        /**
         * Pass -1 to mean no position.
         */
        public Builder setPositionId(int mPositionId) {
            this.mPositionId = mPositionId;
            return this;
        }
        public Builder setGUID(String GUID) {
            this.GUID = GUID;
            return this;
        }
        public Builder setExecutedInterval(long executedInterval) {
            this.mExecutedInterval = executedInterval;
            return this;
        }

        /**
         * Records the current time under the current mActionID, so the action must already be set.
         * Called on a bare builder, it times action 0. Uses the shared map's lock.
         */
        public Builder setStartedTime() {
            synchronized (mServicesStartedTime) {
                mServicesStartedTime.put(this.mActionID, System.currentTimeMillis());
                return  this;
            }
        }
        /**
         * Appends rather than replaces, e.g. "1" then "2" leaves "12".
         */
        public Builder setTryNumber(String tryNumber) {
            this.mTryNumber += tryNumber;
            return this;
        }
        /**
         * Computes the interval as now minus the recorded start, e.g. a start of 1000 and now 1250
         * give 250, and removes the entry. A second call for the same action, with no new start,
         * then yields -1. Runs under the shared map's lock.
         */
        public Builder computeExecutedTime() {
            synchronized (mServicesStartedTime) {
                try {
                    final Long startedTime = mServicesStartedTime.get(mActionID, null);
                    if (startedTime != null) {
                        mExecutedInterval = System.currentTimeMillis() - startedTime;
                        // The entry is removed by index lookup; a negative index means the key
                        // vanished, which is logged instead of removed.
                        final int index = mServicesStartedTime.indexOfKey(mActionID);
                        if (index >= 0 && index < mServicesStartedTime.size()) {
                            mServicesStartedTime.removeAt(index);
                        } else {
                            Log.e(TAG, "unable to find index for log action " + mActionID);
                        }
                    } else {
                        mExecutedInterval = -1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mExecutedInterval = -1L;
                }
                return this;
            }
        }
        public JSONObject toJSON(String Uid) {
            return getLogJSON(this, Uid);
        }
        public JSONObject toJSON() {
            return getLogJSON(this);
        }
        public JSONObject toJSONSPLUNK() {
            return getLogJSONSplunk(this);
        }
        /**
         * Serialises in the Splunk layout, which consumes any pending start time for this action,
         * and passes the JSON to the shared sender.
         */
        public void send() {
            ETLogsSender.getInstance().sendLogSplunk(toJSONSPLUNK());
        }
    }

    private static JSONObject getLogJSON(final Builder builder) {
        return getLogJSON(builder,"");
    }
    private static JSONObject getLogJSONSplunk(final Builder builder) {
        return getLogJSONSplunk(builder,"");
    }
    /**
     * Builds the "Custom"-keyed layout. Failures in the inner try still let the rest of the object
     * be filled, and a JSONException returns the partly filled object.
     */
    private static JSONObject getLogJSON(final Builder builder,String Uid) {
        JSONObject logJson = new JSONObject();
        String action = "";
        String passedStatus = "";
        // A new formatter per call, because SimpleDateFormat instances are not thread-safe;
        // Locale.US keeps digits and separators fixed across device locales.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
        String currDate = simpleDateFormat.format(System.currentTimeMillis());

        try {

            logJson.put("ApplicationID", 4);
            logJson.put("OS",  Build.VERSION.SDK_INT);
            logJson.put("ApplicationVersion", ETCommonManager.INSTANCE.mApplicationVersion);

            // Uses the live CID only once login params exist; before that it uses mLoginOldCID.
            if (ETNetworkManager.INSTANCE.getmLoginParams() != null)
                logJson.put("CID", String.valueOf(ETNetworkManager.INSTANCE.GetMyCid()));
            else
                logJson.put("CID", ETCommonManager.INSTANCE.mLoginOldCID);

            logJson.put("IsReal", ETNetworkManager.INSTANCE.GetIsReal());

            // Without a session GUID the field is "0" rather than being left out.
            if(builder.mSessionId != null )
                logJson.put("GUID", builder.mSessionId);
            else
                logJson.put("GUID", "0");

            logJson.put("ActionID", builder.mActionID);
            logJson.put("StatusID", builder.mStatusID);
            logJson.put("PositionID", builder.mPositionId);
            // The call removes the stored start time, so serialising the same builder a second
            // time reports -1 unless setStartedTime is called again.
            logJson.put("Custom1", builder.computeExecutedTime().mExecutedInterval);
            logJson.put("Custom2",builder.GetUserName());

            logJson.put("Custom7", ETCommonManager.INSTANCE.getmDeviceGUID());


            if(ETCommonManager.INSTANCE.GetDeviceData() != null)
                logJson.put("Browser", ETCommonManager.INSTANCE.GetDeviceData());
            if (!TextUtils.isEmpty(builder.GUID)) {
                logJson.put("Custom4", builder.GUID);
            }

            try{

                if(builder.action != null) action = builder.action.GetOriginalName();
                else action = String.valueOf(builder.mActionID);


                // Example: status ERR (index 3) becomes "ERR", while index 0 or any unknown index
                // becomes "OK".
                if(ETLogStatus.fromIndex(builder.mStatusID) != null) passedStatus = ETLogStatus.fromIndex(builder.mStatusID).name();
                else passedStatus = ETLogStatus.OK.name();

                // Status names contain no '%', so String.format returns them unchanged.
                logJson.put("Custom5", String.format(passedStatus));
                logJson.put("ActionString", action);
                logJson.put("ClientDateTime", currDate);

            }catch (Exception e){
                e.printStackTrace();
            }


            // Default details example: LOGIN_REQUEST with ERR gives "#1_Login_Request-ERR". If the
            // inner try failed, this falls back to "-".
            String statusDetials = builder.mStatusDetails;
            if (TextUtils.isEmpty(statusDetials))
                statusDetials = action + "-" + passedStatus;




            // Escaping chain: escapeJson first (a quote becomes \"). Any Throwable from it,
            // including NoSuchMethodError, falls through to UTF-8 URL encoding, and a fixed marker
            // is used if both fail.
            String escaped = null;
            if (statusDetials != null) {
                // JSON escaping first, URL encoding as a fallback
                try {
                    escaped = StringEscapeUtils.escapeJson(statusDetials);
                } catch (NoSuchMethodError e) {
                    escaped = null;
                } catch (Throwable th) {
                    escaped = null;
                }

                if (escaped == null) {
                    try {
                        escaped = URLEncoder.encode(statusDetials, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        escaped = null;
                    } catch (Throwable t) {
                        escaped = null;
                    }
                }
                if (escaped == null) {
                    escaped = "ERROR_CANT_PARSE_STATUS";
                }

                if (escaped != null) {
                    logJson.put("StatusDetails", escaped);
                }

            }
            // Same escaping chain for the error text, reusing the escaped variable, and written
            // under Custom11.
            if (builder.errorString != null) {
                try {
                    escaped = StringEscapeUtils.escapeJson(builder.errorString);
                } catch (NoSuchMethodError e) {
                    escaped = null;
                } catch (Throwable t) {
                    escaped = null;
                }
                if (escaped == null) {
                    try {
                        escaped = URLEncoder.encode(builder.errorString, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        escaped = null;
                    } catch (Throwable t) {
                        escaped = null;
                    }
                }
                if (escaped == null) {
                    escaped = "ERROR_CANT_PARSE_ERROR_STRING";
                }

                if (escaped != null) {
                    logJson.put("Custom11", escaped);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return logJson;
    }


    /**
     * Builds the Splunk layout with named keys. Mode is "Real"/"Demo", LoginID carries the session
     * GUID, GUID carries the device GUID, and StatusID holds the status name instead of a number.
     * The outer catch takes any Throwable and returns the partly built object.
     */
    private static JSONObject getLogJSONSplunk(final Builder builder,String Uid) {
        JSONObject logJson = new JSONObject();
        String action = "";
        String passedStatus = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
        String currDate = simpleDateFormat.format(System.currentTimeMillis());

        try {
            logJson.put("OS",  Build.VERSION.SDK_INT);
            logJson.put("ApplicationVersion", ETCommonManager.INSTANCE.mApplicationVersion);

            if (ETNetworkManager.INSTANCE.getmLoginParams() != null)
                logJson.put("CID", String.valueOf(ETNetworkManager.INSTANCE.GetMyCid()));
            else
                logJson.put("CID", ETCommonManager.INSTANCE.mLoginOldCID);

            logJson.put("Mode", ETNetworkManager.INSTANCE.GetIsReal()?"Real":"Demo");

            if(builder.mSessionId != null )
                logJson.put("LoginID", builder.mSessionId);
            else
                logJson.put("LoginID", "0");

            logJson.put("ClientDateTime", currDate);
            logJson.put("ActionID", builder.mActionID);
            logJson.put("PositionID", builder.mPositionId);
            // Consumes the pending start time exactly as in the other layout.
            logJson.put("Interval", builder.computeExecutedTime().mExecutedInterval);
            logJson.put("Username",builder.GetUserName());
            logJson.put("GUID", ETCommonManager.INSTANCE.getmDeviceGUID());


            if(ETCommonManager.INSTANCE.GetDeviceData() != null)
                logJson.put("Browser", ETCommonManager.INSTANCE.GetDeviceData());
            if (!TextUtils.isEmpty(builder.GUID)) {
                logJson.put("ClientRequestID", builder.GUID);
            }


            try{

                if(builder.action != null) action = builder.action.GetOriginalName();
                else action = String.valueOf(builder.mActionID);


                if(ETLogStatus.fromIndex(builder.mStatusID) != null) passedStatus = ETLogStatus.fromIndex(builder.mStatusID).name();
                else passedStatus = ETLogStatus.OK.name();

                logJson.put("StatusID", String.format(passedStatus));
                logJson.put("ActionString", action);
                // Repeats the earlier ClientDateTime key with the same value, which leaves the
                // field unchanged.
                logJson.put("ClientDateTime", currDate);
                logJson.put("ApplicationIdentifier", "AndroidTrader");


            }catch (Exception e){
                e.printStackTrace();
            }


            String statusDetials = builder.mStatusDetails;
            if (TextUtils.isEmpty(statusDetials))
                statusDetials = action + "-" + passedStatus;

            // Debug output shows the raw, unescaped details together with the session id.
            if (DataHolder.IS_SHOW_LOGS) {
                Log.d("LogsSplunkTest", action + "," + passedStatus + "," + statusDetials + "," + builder.mSessionId);
            }

            String escaped = null;
            if (statusDetials != null) {
                // JSON escaping first, URL encoding as a fallback
                try {
                    escaped = StringEscapeUtils.escapeJson(statusDetials);
                } catch (NoSuchMethodError e) {
                    escaped = null;
                } catch (Throwable th) {
                    escaped = null;
                }

                if (escaped == null) {
                    try {
                        escaped = URLEncoder.encode(statusDetials, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        escaped = null;
                    } catch (Throwable t) {
                        escaped = null;
                    }
                }
                if (escaped == null) {
                    escaped = "ERROR_CANT_PARSE_STATUS";
                }

                if (escaped != null) {



                    logJson.put("StatusDetails", escaped);
                }

            }
            // Error text goes through the same escaping chain and is written under ErrorString.
            if (builder.errorString != null) {
                try {
                    escaped = StringEscapeUtils.escapeJson(builder.errorString);
                } catch (NoSuchMethodError e) {
                    escaped = null;
                } catch (Throwable t) {
                    escaped = null;
                }
                if (escaped == null) {
                    try {
                        escaped = URLEncoder.encode(builder.errorString, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        escaped = null;
                    } catch (Throwable t) {
                        escaped = null;
                    }
                }
                if (escaped == null) {
                    escaped = "ERROR_CANT_PARSE_ERROR_STRING";
                }

                if (escaped != null) {
                    logJson.put("ErrorString", escaped);
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return logJson;
    }

}
