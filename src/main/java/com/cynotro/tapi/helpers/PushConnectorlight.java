/*
 * Manages one Lightstreamer push connection and its subscriptions. ConnectToPush stores the
 * listener, token and item lists, replaces the background handler thread and the client, and calls
 * start. On a new thread, start stops the held client, opens the connection with login metadata,
 * and then posts SubscribeRunnalbe, which subscribes rate items in merge mode with eight price
 * fields and then other items in distinct mode. A static phase counter marks each connection
 * generation, and checkPhase drops work that carries an older value. Both inner listeners forward
 * to the caller's mainListener; the rates listener turns item updates into onItemRateUpdate.
 */
package com.cynotro.tapi.helpers;

import android.content.res.Resources;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.cynotro.tapi.ETDefinitions;
import com.cynotro.tapi.helpers.lightStreamer.LightstreamerClient;
import com.cynotro.tapi.helpers.lightStreamer.LightstreamerConnectionStatus;
import com.cynotro.tapi.helpers.lightStreamer.LightstreamerListener;
import com.cynotro.tapi.logs.ETLogActions;
import com.cynotro.tapi.logs.ETLogsSender;
import com.cynotro.tapi.managers.ETCommonManager;
import com.cynotro.tapi.managers.ETNetworkManager;
import com.lightstreamer.ls_client.PushConnException;
import com.lightstreamer.ls_client.PushServerException;
import com.lightstreamer.ls_client.PushUserException;
import com.lightstreamer.ls_client.SubscrException;
import com.lightstreamer.ls_client.UpdateInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds one client at a time in ls. ConnectToPush sets up the handler, the client and
 * stringFields, so StartRelogin and AddSubscription depend on it having run.
 */
public class PushConnectorlight {


    /**
     * Current client, replaced on each ConnectToPush. The subscribe runnable and AddSubscription
     * threads read it without locking.
     */
    private LightstreamerClient ls;

    /**
     * Eight field names requested for every rate item; the entries stay null until ConnectToPush
     * fills them.
     */
    String[] stringFields = new String[8];
    /**
     * Caller's listener that both inner listeners forward to. ConnectToPush creates a client only
     * when it is non-null.
     */
    LightstreamerListener mainListener = null;
    String mStsToken = null;
    /**
     * Rate items subscribed again on each connection. AddSubscription appends to it from its own
     * thread, so reads and writes lock on this instance.
     */
    ArrayList<String> mSubscribeToRates = null;
    /**
     * Items subscribed in distinct mode on each connection; ConnectToPush replaces a null list
     * with an empty one.
     */
    ArrayList<String> mSubscribeToOther = null;

    /**
     * A single reusable runnable, so handler.removeCallbacks can cancel a pending subscribe; its
     * ph is reset before each post.
     */
    SubscribeRunnalbeClass SubscribeRunnalbe = new SubscribeRunnalbeClass();


    /**
     * Receives connection status and distinct-item events, forwards them unchanged to
     * mainListener, and logs them; its onItemRateUpdate does nothing.
     */
    LightstreamerListener mTradingListener = new LightstreamerListener() {
        @Override
        public void onStatusChange(int ph, int status, String ex) {
            mainListener.onStatusChange(ph, status, ex);
            Log.d("cynoTroPush", "onStatusChange phase=" + ph + ",status=" + status);

        }

        @Override
        public void onItemUpdate(int ph, int itemPos, String itemName, UpdateInfo update) {
            mainListener.onItemUpdate(ph, itemPos, itemName, update);
            Log.d("cynoTroPush", "onItemUpdate phase=" + ph + ",itemPos=" + itemPos + ",itemName=" + itemName + ",update=" + update);

        }

        @Override
        public void onItemRateUpdate(int ph, int itemPos, String itemName, UpdateInfo update) {

        }

        @Override
        public void onLostUpdate(int ph, int itemPos, String itemName, int lostUpdates) {
            mainListener.onLostUpdate(ph, itemPos, itemName, lostUpdates);
            Log.d("cynoTroPush", "onLostUpdate phase=" + ph + ",itemPos=" + itemPos + ",itemName=" + itemName + ",lostUpdates=" + lostUpdates);

        }

        @Override
        public void onReconnectRequest(int phase) {
            mainListener.onReconnectRequest(phase);
            Log.d("cynoTroPush", "onReconnectRequest=" + phase);

        }
    };

    /**
     * Receives merge-mode rate items. Its onItemUpdate is passed on as
     * mainListener.onItemRateUpdate, so the caller can tell price updates from other items.
     * Status, lost-update and reconnect events pass through unchanged.
     */
    LightstreamerListener mRatesListener = new LightstreamerListener() {
        @Override
        public void onStatusChange(int ph, int status, String ex) {
            mainListener.onStatusChange(ph, status, ex);
            Log.d("cynoTroPush", "Rate onStatusChange phase=" + ph + ",status=" + status);

        }

        @Override
        public void onItemUpdate(int ph, int itemPos, String itemName, UpdateInfo update) {
            mainListener.onItemRateUpdate(ph, itemPos, itemName, update);
            Log.d("cynoTroPush", "Rate onItemUpdate phase=" + ph + ",itemPos=" + itemPos + ",itemName=" + itemName + ",update=" + update);

        }

        @Override
        public void onItemRateUpdate(int ph, int itemPos, String itemName, UpdateInfo update) {

        }

        @Override
        public void onLostUpdate(int ph, int itemPos, String itemName, int lostUpdates) {
            mainListener.onLostUpdate(ph, itemPos, itemName, lostUpdates);
            Log.d("cynoTroPush", "Rate onLostUpdate phase=" + ph + ",itemPos=" + itemPos + ",itemName=" + itemName + ",lostUpdates=" + lostUpdates);

        }

        @Override
        public void onReconnectRequest(int phase) {
            mainListener.onReconnectRequest(phase);
            Log.d("cynoTroPush", "Rate onReconnectRequest=" +phase);
            }
    };

    /**
     * Posts SubscribeRunnalbe on a dedicated HandlerThread. ConnectToPush quits the previous
     * looper and creates a new one each time.
     */
    Handler handler = null;

    /**
     * Generation counter, shared by all instances because it is static. ConnectToPush (when it
     * replaces a client), StartRelogin and each start run increment it, and work tagged with an
     * older value is dropped.
     */
    private static AtomicInteger phase = new AtomicInteger(0);
    /**
     * Single field name passed to the LightstreamerClient constructor.
     */
    private static final String[] fields = new String[]{"message"};

    /**
     * True only when ph equals the latest generation. For example, a start thread tagged 3 does
     * nothing once a relogin has moved phase to 4.
     */
    public static boolean checkPhase(int ph) {
        return ph == phase.get();
    }

    /**
     * Field names for rate subscriptions; ConnectToPush copies them into stringFields in this
     * order.
     */
    public static final class SubSucribeStrings {
        public static final String IsInstrumentActive = "IsInstrumentActive";
        public static final String InstrumentID = "InstrumentID";
        public static final String Ask = "Ask";
        public static final String Bid = "Bid";
        public static final String ConversionRateBid = "ConversionRateBid";
        public static final String ConversionRateAsk = "ConversionRateAsk";
        public static final String LastExecution = "LastExecution";
        public static final String NewUnitMargin = "NewUnitMargin";
    }

    /**
     * Error codes compared with PushUserException.getErrorCode() in the subscribe runnable and in
     * PushErrorHandle.
     */
    public static class eSubscriptionError {
        static final int None = 0;
        static final int TopicNotSupplied = -2;
        static final int TokenNotSupplied = -3;
        static final int Unauthorized = -4;
        static final int SubscriptionNotAllowed = -5;
        static final int AlreadySubscribedToTopic = -6;
        static final int SubscriptionNotExists = -7;
        static final int SubscriptionNameError = -8;
        static final int TooManySubscriptions = -9;
        static final int AllTopicsInvalid = -10;
        static final int TokenDied = -11;

    }


    /**
     * Push server address. A non-null urlToConnect overwrites it, and StartRelogin reuses it.
     */
    String mainUrl = ETDefinitions.ET_PUSH_URL();

    /**
     * Returns the live list, including items added by AddSubscription, not a copy.
     */
    public ArrayList<String> getmSubscribeToRates() {
        return mSubscribeToRates;
    }

    /**
     * The connection stays unstarted when mainListener or mStsToken is null, but the arguments and
     * the new handler thread are still stored.
     */
    public void ConnectToPush(ArrayList<String> mSubscribeToRates, ArrayList<String> mSubscribeToOther, LightstreamerListener mainListener, String mStsToken, String urlToConnect) {


        if (urlToConnect != null)
            mainUrl = urlToConnect;
        this.mainListener = mainListener;
        this.mStsToken = mStsToken;
        this.mSubscribeToRates = mSubscribeToRates;
        this.mSubscribeToOther = mSubscribeToOther;


        // Cancels a pending subscribe and quits the old looper, so each call leaves only one
        // handler thread.
        if (handler != null) {
            handler.removeCallbacks(SubscribeRunnalbe);
            handler.getLooper().quit();
        }
        HandlerThread thread = new HandlerThread("MyHandlerThread");
        thread.start();

        handler = new Handler(thread.getLooper());

        stringFields[0] = SubSucribeStrings.IsInstrumentActive;
        stringFields[1] = SubSucribeStrings.InstrumentID;
        stringFields[2] = SubSucribeStrings.Ask;
        stringFields[3] = SubSucribeStrings.Bid;
        stringFields[4] = SubSucribeStrings.ConversionRateBid;
        stringFields[5] = SubSucribeStrings.ConversionRateAsk;
        stringFields[6] = SubSucribeStrings.LastExecution;
        stringFields[7] = SubSucribeStrings.NewUnitMargin;
        if (this.mainListener != null && mStsToken != null) {

            // Null lists become empty so that SubscribeRunnalbe can call toArray on them.
            if (this.mSubscribeToRates == null)
                this.mSubscribeToRates = new ArrayList<String>();

            if (this.mSubscribeToOther == null)
                this.mSubscribeToOther = new ArrayList<String>();

            // create the main Lightstreamer client instance. The generation moves on before the
            // old client stops, so its close report fails checkPhase.
            if (ls != null) {
                phase.incrementAndGet();
                ls.stop();
            }
            ls = new LightstreamerClient(fields);
            // Subscription waits 2500 ms after the connect call; StartRelogin uses 1 ms instead.
            start(phase.get(), 2500, mainUrl);
        }
    }

    /**
     * Stops the held client and cancels a pending subscribe, but leaves the phase and the handler
     * thread as they are. start calls it before each new connection.
     */
    public void Dissconnect() {
        if (ls != null)
            ls.stop();

        if (handler != null)
            handler.removeCallbacks(SubscribeRunnalbe);
    }

    /**
     * Returns fixed text, not an id obtained from the client.
     */
    public String GetConnectionId() {
        return "connectionID";
    }

    /**
     * Always true: it reports that the work was queued, not that the subscription succeeded.
     */
    public boolean AddSubscription(final int instrumentID) {
        AddSubscription(instrumentID, null);
        return true;
    }

    /**
     * Subscribes one instrument on a new thread and returns true at once. The item name is
     * "Instrument:<id>", so 12 gives "Instrument:12". If ls is null, or any exception occurs, the
     * rest is skipped without notice. On success the item joins mSubscribeToRates, so the next
     * connection subscribes it again, and listener, if given, is told.
     */
    public boolean AddSubscription(final int instrumentID, final ISubscribe listener) {

        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                if (ls != null) {
                    boolean didSubscribe = true;
                    String mInstrumentID = "Instrument:" + instrumentID;
                    ArrayList<String> subscribeTo = new ArrayList<String>();
                    subscribeTo.add(mInstrumentID);
                    String[] stringArray = subscribeTo.toArray(new String[subscribeTo.size()]);
                    try {
                        // Uses phase 0 rather than the current generation, with the rates listener
                        // and the eight stringFields.
                        ls.subscribeMerge(0, mRatesListener, stringArray, stringFields);

                    } catch (SubscrException e) {
                        didSubscribe = false;
                    } catch (PushServerException e) {
                        didSubscribe = false;
                    } catch (PushUserException e) {
                        didSubscribe = false;
                    } catch (PushConnException e) {
                        didSubscribe = false;
                    }catch(Exception e)
                    {
                        didSubscribe = false;
                    }

                    if (didSubscribe) {
                        // Takes the lock that SubscribeRunnalbe holds while copying, so the list
                        // isn't changed during its toArray.
                        synchronized (PushConnectorlight.this) {
                            if (mSubscribeToRates == null)
                                mSubscribeToRates = new ArrayList<String>();

                            mSubscribeToRates.add(mInstrumentID);
                        }
                        if (listener != null) {
                            listener.SubscribeSuccess();
                        }
                    }
                }
            }
        });
        th.start();
        return true;

    }

    /**
     * Advances the generation so older work is skipped and the new start passes its phase check,
     * then subscribes after 1 ms instead of 2500 ms. ConnectToPush must have run first so handler
     * is set.
     */
    public synchronized void StartRelogin() {
        phase.incrementAndGet();
        start(phase.get(), 1, mainUrl);
    }

    /**
     * Connects on a new thread named after ph. Through setData the thread holds ph and the client
     * that was current when start was called, so it starts that client even if ls is replaced
     * later. It acts only if ph is still current. It then takes a fresh generation for the client
     * and schedules the subscribe only if nothing has moved phase on meanwhile.
     */
    private void start(int ph, final int subscribeDelay, String urlToConnect) throws Resources.NotFoundException {
        Thread th = new Thread(new Runnable() {
            int ph;
            LightstreamerClient ls;

            @Override
            public void run() {

                try {
                    if (checkPhase(ph)) {
                        // Stops the held client and drops any pending subscribe before the new
                        // connection begins.
                        Dissconnect();
                        // launch the connection to the server
                        synchronized (ETCommonManager.INSTANCE) {

                            HashMap<String, String> hash = new HashMap<>();
                            hash.put("ApplicationName", "AndroidTrader");
                            hash.put("AccountType", ETCommonManager.INSTANCE.mAcountType);
                            hash.put("ClientTime", ETCommonManager.INSTANCE.mAcountType);

                            // Login-specific keys are sent only when login params exist; otherwise
                            // only the application name, AccountType and ClientTime keys go.
                            if (ETNetworkManager.INSTANCE.getmLoginParams() != null) {
                                hash.put("GCID", String.valueOf(ETNetworkManager.INSTANCE.getmLoginParams().getGcid()));
                                hash.put("Username", String.valueOf(ETNetworkManager.INSTANCE.getmLoginParams().getmUserName()));
                                hash.put("RealCID", String.valueOf(ETNetworkManager.INSTANCE.getmLoginParams().getRealCid()));
                                hash.put("DemoCID", String.valueOf(ETNetworkManager.INSTANCE.getmLoginParams().getDemoCid()));
                                hash.put("ApplicationVersion", String.valueOf(ETCommonManager.INSTANCE.mApplicationVersion));
                                hash.put("ApplicationIdentifier", String.valueOf("AndroidTrader"));
                                hash.put("Guid", String.valueOf(ETCommonManager.INSTANCE.mSessionGUID));

                            }
                            // New generation for this connection. ls.start receives it, and any
                            // earlier work still tagged with an older value now fails checkPhase.
                            this.ph = phase.incrementAndGet();
                            ls.start(this.ph, urlToConnect, mStsToken, hash, mTradingListener);
                        }
                        // Here ph resolves to this thread's field, so the runnable gets the
                        // generation just passed to ls.start. If a connect or relogin ran in
                        // between, phase has moved on and the post is skipped.
                        if (checkPhase(this.ph)) {
                            SubscribeRunnalbe.setPh(ph);
                            handler.postDelayed(SubscribeRunnalbe, subscribeDelay);
                        }
                    }


                } catch (PushConnException pce) {
                    // Connect failures reach mainListener as status changes through
                    // mTradingListener: connection, server and user errors map to
                    // CONNECTION_ERROR, SERVER_ERROR and ERROR respectively.
                    pce.printStackTrace();
                    mTradingListener.onStatusChange(this.ph, LightstreamerConnectionStatus.CONNECTION_ERROR, pce.getMessage());
                } catch (PushServerException pse) {
                    pse.printStackTrace();
                    mTradingListener.onStatusChange(this.ph, LightstreamerConnectionStatus.SERVER_ERROR, pse.getMessage());
                } catch (PushUserException pue) {
                    pue.printStackTrace();
                    mTradingListener.onStatusChange(this.ph, LightstreamerConnectionStatus.ERROR, pue.getMessage());

                }
            }

            // Stores the values on the runnable and returns it, so they can be set inline while
            // the Thread is built.
            public Runnable setData(int ph, LightstreamerClient ls) {
                this.ph = ph;
                this.ls = ls;
                return this;
            }
        }.setData(ph, this.ls));
        th.setName("cynoTro.Lightstreamer.start-" + ph);
        th.start();
    }

    /**
     * Runs on the handler thread. It subscribes rate items first (merge mode, stringFields, rates
     * listener) and then other items (distinct mode, trading listener), both under the phase set
     * by setPh. Any failure of the rate step, except an Unauthorized user error, is logged and
     * reported, and ends the run before the distinct step.
     */
    public class SubscribeRunnalbeClass implements Runnable {

        /**
         * Generation passed with both subscriptions; start sets it just before posting.
         */
        public int ph = 0;

        public void setPh(int ph) {
            this.ph = ph;
        }

        @Override
        public void run() {
            String[] stringArrayRates;
            // Copies under the same lock that AddSubscription takes when appending.
            synchronized (PushConnectorlight.this) {
                stringArrayRates = mSubscribeToRates.toArray(new String[mSubscribeToRates.size()]);
            }
            // Not locked: in this class mSubscribeToOther is only assigned in ConnectToPush.
            String[] stringArrayOther = mSubscribeToOther.toArray(new String[mSubscribeToOther.size()]);
            try {
                ls.subscribeMerge(ph, mRatesListener, stringArrayRates, stringFields);
            } catch (SubscrException e) {
                e.printStackTrace();
                try {
                    // Failures of log delivery are caught so that they cannot skip the status
                    // report below.
                    ETLogsSender.SendError(null, null, ETLogActions.PUSH_EXCEPTION_EXTENDED, -1, ETDefinitions.ET_LOGS_SUBSCRIBE, e.getMessage());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                mTradingListener.onStatusChange(ph, LightstreamerConnectionStatus.ERROR, e.getMessage());
                return;
            } catch (PushServerException e) {
                e.printStackTrace();
                try {
                    ETLogsSender.SendError(null, null, ETLogActions.PUSH_EXCEPTION_EXTENDED, -1, ETDefinitions.ET_LOGS_SUBSCRIBE, e.getMessage());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                mTradingListener.onStatusChange(ph, LightstreamerConnectionStatus.ERROR, e.getMessage());
                return;
            } catch (PushUserException e) {
                if (e != null && e.getErrorCode() == eSubscriptionError.Unauthorized) {
                    // unauthorized is only logged; the distinct subscription still goes ahead
                    ETLogsSender.SendError(null, null, ETLogActions.PUSH_EXCEPTION_EXTENDED, -1, ETDefinitions.ET_LOGS_SUBSCRIBE, e.getMessage());
                } else {
                    e.printStackTrace();
                    try {
                        ETLogsSender.SendError(null, null, ETLogActions.PUSH_EXCEPTION_EXTENDED, -1, ETDefinitions.ET_LOGS_SUBSCRIBE, e.getMessage());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    // Other user error codes go to PushErrorHandle, which reports only some of
                    // them.
                    PushErrorHandle(ph, e.getErrorCode(), e.getMessage());
                    return;
                }
            } catch (PushConnException e) {
                e.printStackTrace();
                try {
                    ETLogsSender.SendError(null, null, ETLogActions.PUSH_EXCEPTION_EXTENDED, -1, ETDefinitions.ET_LOGS_SUBSCRIBE, e.getMessage());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                mTradingListener.onStatusChange(ph, LightstreamerConnectionStatus.ERROR, e.getMessage());
                return;
            } catch (IndexOutOfBoundsException e) {
                // Index errors are handled like the other failures: logged, reported as ERROR, and
                // the run ends.
                e.printStackTrace();
                try {
                    ETLogsSender.SendError(null, null, ETLogActions.PUSH_EXCEPTION_EXTENDED, -1, ETDefinitions.ET_LOGS_SUBSCRIBE, e.getMessage());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                mTradingListener.onStatusChange(ph, LightstreamerConnectionStatus.ERROR, e.getMessage());
                return;
            }
            try {
                // Reached only if the rate step succeeded or failed with Unauthorized. Its
                // failures are reported the same way, but nothing follows, so no return is needed.
                ls.subscribeDistinct(ph, mTradingListener, stringArrayOther);
            } catch (SubscrException e) {
                e.printStackTrace();
                try {
                    ETLogsSender.SendError(null, null, ETLogActions.PUSH_EXCEPTION_EXTENDED, -1, ETDefinitions.ET_LOGS_SUBSCRIBE, e.getMessage());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                mTradingListener.onStatusChange(ph, LightstreamerConnectionStatus.ERROR, e.getMessage());
            } catch (PushServerException e) {
                e.printStackTrace();
                try {
                    ETLogsSender.SendError(null, null, ETLogActions.PUSH_EXCEPTION_EXTENDED, -1, ETDefinitions.ET_LOGS_SUBSCRIBE, e.getMessage());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                mTradingListener.onStatusChange(ph, LightstreamerConnectionStatus.ERROR, e.getMessage());
            } catch (PushUserException e) {
                if (e != null && e.getErrorCode() == eSubscriptionError.Unauthorized) {
                    ETLogsSender.SendError(null, null, ETLogActions.PUSH_EXCEPTION_EXTENDED, -1, ETDefinitions.ET_LOGS_SUBSCRIBE, e.getMessage());
                } else {
                    e.printStackTrace();
                    try {
                        ETLogsSender.SendError(null, null, ETLogActions.PUSH_EXCEPTION_EXTENDED, -1, ETDefinitions.ET_LOGS_SUBSCRIBE, e.getMessage());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    PushErrorHandle(ph, e.getErrorCode(), e.getMessage());
                }
            } catch (PushConnException e) {
                e.printStackTrace();
                try {
                    ETLogsSender.SendError(null, null, ETLogActions.PUSH_EXCEPTION_EXTENDED, -1, ETDefinitions.ET_LOGS_SUBSCRIBE, e.getMessage());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                mTradingListener.onStatusChange(ph, LightstreamerConnectionStatus.ERROR, e.getMessage());
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                try {
                    ETLogsSender.SendError(null, null, ETLogActions.PUSH_EXCEPTION_EXTENDED, -1, ETDefinitions.ET_LOGS_SUBSCRIBE, e.getMessage());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                mTradingListener.onStatusChange(ph, LightstreamerConnectionStatus.ERROR, e.getMessage());
            }
        }
    }

    public interface ISubscribe {
        public void SubscribeSuccess();
    }


    /**
     * Reports CONNECTION_ERROR for codes -11, -10, -9, -5 and -4. Any other code, such as
     * AlreadySubscribedToTopic (-6), produces no status change.
     */
    private void PushErrorHandle(int ph, int errorCode, String err) {
        switch (errorCode) {
            case eSubscriptionError.TokenDied:
                mTradingListener.onStatusChange(ph, LightstreamerConnectionStatus.CONNECTION_ERROR, err);
                break;
            case eSubscriptionError.AllTopicsInvalid:
                mTradingListener.onStatusChange(ph, LightstreamerConnectionStatus.CONNECTION_ERROR, err);
                break;
            case eSubscriptionError.TooManySubscriptions:
                mTradingListener.onStatusChange(ph, LightstreamerConnectionStatus.CONNECTION_ERROR, err);
                break;
            case eSubscriptionError.SubscriptionNotAllowed:
                mTradingListener.onStatusChange(ph, LightstreamerConnectionStatus.CONNECTION_ERROR, err);
                break;
            case eSubscriptionError.Unauthorized:
                mTradingListener.onStatusChange(ph, LightstreamerConnectionStatus.CONNECTION_ERROR, err);
                break;
        }
    }

    /**
     * On a new thread, stops the client that was current at the call, but only if ph is still the
     * current generation when the thread runs.
     */
    private void stop(int ph) {

        Thread th = new Thread(new Runnable() {
            int ph;
            LightstreamerClient ls;

            @Override
            public void run() {
                if (checkPhase(this.ph))
                    ls.stop();
            }

            public Runnable setData(int ph, LightstreamerClient ls) {
                this.ph = ph;
                this.ls = ls;
                return this;
            }
        }.setData(ph, this.ls));
        th.setName("StockListDemo.Lightstreamer.stop-" + ph);
        th.start();
    }


}
