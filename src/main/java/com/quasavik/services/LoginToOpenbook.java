/*
 * Calls the LoginToOpenbook SOAP 1.1 operation with ksoap2, sending UserName and Password, and
 * reduces the reply to a boolean. The call blocks; LoginToOpenbookAsync runs it on a background
 * thread.
 */
package com.quasavik.services;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class LoginToOpenbook {

    private static final String NAMESPACE = "http://tempuri.org/";
    /**
     * Read once when the class loads, so later changes to the LoginToOpenbookAddress setting are
     * not picked up.
     */
    public static final String URL = com.cynotro.tapi.configuration.DataHolder.getString("LoginToOpenbookAddress", "https://socialalerts.brokerly.example/Service1.svc");
    private static final String METHOD_NAME_LOGIN_TO_OPENBOOK = "LoginToOpenbook";
    private static final String LOGIN_TO_OPENBOOK_SOAP_ACTION = "http://tempuri.org/ISocialService/LoginToOpenbook";


    public interface LoginToOpenbokDelegate {
        public void onLoginToOpenbookFinish(Boolean success);

    }

    public boolean loginToOpenbook(String UserName, String Password) {

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_LOGIN_TO_OPENBOOK);
        request.addProperty("UserName", UserName);
        request.addProperty("Password", Password);
        Log.d("LoginToOpenbook", "started");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Makes ksoap2 write the request in the form .NET services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        try {
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.debug = true;

            androidHttpTransport.call(LOGIN_TO_OPENBOOK_SOAP_ACTION, envelope);
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            // Succeeds only when the reply text parses as true, ignoring case; null or any other
            // text fails. A reply that is not a primitive throws ClassCastException, which the
            // catch below also turns into false.
            if (response == null || !Boolean.parseBoolean(response.toString())) {
                Log.e("LoginToOpenbook", "failed");
                return false;
            }

        } catch (Exception exception) {

            Log.e("LoginToOpenbook", "failed");
            return false;
        }
        Log.i("LoginToOpenbook", "success");
        return true;

    }


}
