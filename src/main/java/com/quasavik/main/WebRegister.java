/*
 * Shows a registration web page in a WebView and hands its outcome back through setResult. When
 * online, onCreate shows a progress dialog, exposes a JavaScript bridge as mobile_interface, loads
 * a URL built from configuration and referrer data, and starts a timeout. The page ends the
 * activity through the bridge, either cancelled or with the username and password as extras. A
 * finished page load cancels the timeout; if the timeout expires first, both dialogs are dismissed
 * and the activity ends.
 */
package com.quasavik.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.cynotro.tapi.configuration.DataHolder;
import com.quasavik.commons.ReferrerInfo;

import java.util.Timer;
import java.util.TimerTask;

public class WebRegister extends Activity {

    private WebView webview;
    /**
     * Shared by the no-connection message and load errors; each use resets its title, message and
     * button, and the timeout task dismisses it if it is showing.
     */
    public AlertDialog m_alertDialog;
    /**
     * Milliseconds: 60000 ms gives the page 60 seconds to finish loading before the timeout task
     * ends the activity.
     */
    private static final int TIMEOUT = 60000;
    private ProgressDialog progressBar;
    /**
     * True between onStop and onStart; onReceivedError reads it so no error dialog is shown while
     * the activity is off screen.
     */
    private boolean isStopped = false;
    private static final FrameLayout.LayoutParams ZOOM_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

    /**
     * Assigned only on the connected path in onCreate; the timeout task picks its result code by
     * whether it is set.
     */
    private MyJavaScriptInterface mJavaInterface;
    private Timer mTimeoutTimer;

    /**
     * An instance of this class will be registered as a JavaScript interface
     */
    final class MyJavaScriptInterface {
        /**
         * Called by the page, and by the timeout task, to close the activity with RESULT_CANCELED
         * and no data.
         */
        @JavascriptInterface
        public void mobileSignIn() {

            setResult(RESULT_CANCELED);
            finish();
        }

        /**
         * Hands the credentials the page collected back to the caller as the UserName and Password
         * extras with RESULT_OK.
         */
        @JavascriptInterface
        public void mobileLogIn(String Username, String Password) {
            Intent intent = new Intent();

            intent.putExtra("UserName", Username);
            intent.putExtra("Password", Password);

            setResult(RESULT_OK, intent);
            finish();
        }


    }

    @Override
    protected void onDestroy() {
        if (mTimeoutTimer != null) {
            mTimeoutTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStopped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStopped = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_history);
        webview = (WebView) findViewById(R.id.webview_history);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setBuiltInZoomControls(true);

        webview.setWebViewClient(new InternalWebViewClient());
        final FrameLayout currentDecorView = (FrameLayout) getWindow().getDecorView().findViewById(
                android.R.id.content);
        // Log all console messages
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            @SuppressLint("NewApi")
            public boolean onConsoleMessage(ConsoleMessage cm) {
                Log.d("Registration Error", cm.message() + " -- From line "
                        + cm.lineNumber() + " of "
                        + cm.sourceId());
                return true;
            }

        });
        String affiliate_number = String.valueOf(ReferrerInfo.getAffiliateID());
        String ref = ReferrerInfo.getReferrer();
        // Example: with affiliate ID 12 and referrer text a=b, the URL is the configured base (or
        // the fallback) followed by ?AffiliateID=12&a=b; the referrer text is appended as given.
        String url = DataHolder.getString("SignupWebRegisterUrl", "https://www.brokerly.example/lp/mobile/") + "?AffiliateID=" + affiliate_number + "&" + ref;
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        m_alertDialog = new AlertDialog.Builder(this).create();

        if (isConnected()) {
            progressBar = new ProgressDialog(this);
            progressBar.setTitle("Registration Page");
            progressBar.setMessage("Loading...");
            // Cancel finishes without calling setResult, so the caller gets the default
            // RESULT_CANCELED.
            progressBar.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.alert_dialog_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            progressBar.show();
            mJavaInterface = new MyJavaScriptInterface();
            webview.addJavascriptInterface(mJavaInterface, "mobile_interface");
            webview.loadUrl(url);
            setTimeoutTimer();
        } else {
            m_alertDialog.setTitle(getString(R.string.noConnectionTitle));
            m_alertDialog.setMessage(getString(R.string.noConnectionMessage));
            m_alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // OK reruns onCreate with no saved state, which checks connectivity again and
                    // either loads the page or shows this dialog again.
                    onCreate(null);
                }
            });

            m_alertDialog.show();
        }


    }


    /**
     * True only when an active network exists and reports both connected and available; no active
     * network gives false.
     */
    private boolean isConnected() {
        boolean connected = false;

        ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable())
            connected = true;
        else
            connected = false;

        return connected;
    }

    private class InternalWebViewClient extends WebViewClient {

        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            super.onFormResubmission(view, dontResend, resend);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false keeps every navigation inside this WebView rather than passing links
            // to another app.
            return false;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            // Once any page finishes, the activity no longer times out; cancelling an already
            // cancelled Timer has no effect, so later page loads repeat this without change.
            if (mTimeoutTimer != null) {
                mTimeoutTimer.cancel();
            }
            // dismiss can throw when the dialog's window is no longer attached; every exception
            // here is swallowed so a finishing page never ends the activity with an error.
            try {
                if (progressBar != null && progressBar.isShowing())
                    progressBar.dismiss();
            } catch (IllegalArgumentException e) {

            } catch (Exception e) {

            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {

            m_alertDialog.setTitle("Error");
            m_alertDialog.setMessage(description);
            m_alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            // If show throws, for example because the window is gone, a short toast reports the
            // failure instead.
            if (!isStopped) {
                try {
                    m_alertDialog.show();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Registering with Brokerly's server failed. Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Cancels any earlier timer and schedules a single task TIMEOUT ms later, run on the Timer's
     * own background thread rather than the UI thread.
     */
    private void setTimeoutTimer() {
        if (mTimeoutTimer != null) {
            mTimeoutTimer.cancel();
        }
        Timer timeoutTimer = new Timer();
        mTimeoutTimer = timeoutTimer;
        TimerTask killOperation = new TimerTask() {
            @Override
            public void run() {

                // progressBar is set whenever this runs, because onCreate creates it before
                // calling setTimeoutTimer on the only path that starts the timer.
                if (m_alertDialog.isShowing()) {
                    m_alertDialog.dismiss();
                }

                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
                // mJavaInterface is always set before the timer starts in onCreate, so this ends
                // with RESULT_CANCELED; the other branch uses result code 4.
                if (mJavaInterface != null) {
                    mJavaInterface.mobileSignIn();
                } else {
                    setResult(4);
                    finish();
                }

            }
        };
        timeoutTimer.schedule(killOperation, TIMEOUT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first; only when there is none does the default handling
        // close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
