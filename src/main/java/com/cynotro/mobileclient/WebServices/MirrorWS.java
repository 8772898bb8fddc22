/*
 * Wraps a SOAP web service for managing mirrors: changing a mirror's amount, unregistering it,
 * pausing it, editing its copy stop-loss, and fetching validation limits. Each public method
 * builds a SoapObject for one operation and wraps it in a SOAP 1.1 envelope. It posts the envelope
 * over HttpTransportSE to the shared URL, using a SOAP action of namespace plus method name, then
 * copies fields out of the response. The four update methods send the AppConfig real flag and the
 * cashier session ID held by the RemoteParameters singleton, and return a MirrorAmountResponse.
 * Exceptions raised during the call or while reading the reply are reported through BugSenseHelper
 * and swallowed, so callers receive a default-filled result instead of an exception.
 */
package com.cynotro.mobileclient.WebServices;

import com.cynotro.mobileclient.Helpers.BugSenseHelper;
import com.cynotro.mobileclient.Singletons.RemoteParameters;
import com.cynotro.mobileclient.commons.AppConfig;
import com.cynotro.mobileclient.commons.Definitions;
import com.cynotro.mobileclient.commons.Validations.Validations;
import com.cynotro.mobileclient.commons.Validations.ValidationsProperties;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MirrorWS {
	/**
	 * Endpoint settings are read from Definitions once, when the class loads, and are shared by
	 * every call.
	 */
	private final static String				NAMESPACE									= Definitions.getMainSoapNameSpace();
	private final static String				URL											= Definitions.getMirrorWSAddress();
	private final static String				UPDATE_MIRROR_AMOUNT_METHOD_NAME			= Definitions.getMirrorWsChangeMirrorAmour();
	private final static String				UPDATE_AMOUNT_SOAP_ACTION					= NAMESPACE + UPDATE_MIRROR_AMOUNT_METHOD_NAME;

	private final static String				UNREGISTER_MIRROR_METHOD_NAME				= Definitions.getMirrorWsUnregisterMirror();
	private final static String				UNREGISTER_MIRROR_SOAP_ACTION				= NAMESPACE + UNREGISTER_MIRROR_METHOD_NAME;

	private final static String				PAUSE_MIRROR_METHOD_NAME					= Definitions.getMirrorWsPauseMirror();
	private final static String				PAUSE_MIRROR_SOAP_ACTION					= NAMESPACE + PAUSE_MIRROR_METHOD_NAME;

	private final static String				CSL_MIRROR_METHOD_NAME						= Definitions.getMirrorWsCSLMirror();
	private final static String				CSL_MIRROR_SOAP_ACTION						= NAMESPACE + CSL_MIRROR_METHOD_NAME;

	private final static String				VALIDATIONS_MIRROR_METHOD_NAME				= Definitions.getMirrorValidations();
	private final static String				VALIDATIONS_MIRROR_SOAP_ACTION				= NAMESPACE + VALIDATIONS_MIRROR_METHOD_NAME;

	/**
	 * Result shared by the four update calls. Fields keep their defaults (0, null, false) when the
	 * call fails, the response is null, or a field is absent or unparsable, so Success false
	 * covers both a refusal from the server and a failed call.
	 */
	public static class MirrorAmountResponse{
		public int		Code			= 0;
		public String	Message			= null;
		public boolean	Success			= false;
	}

	/**
	 * The amount is sent in cents exactly as given, with no conversion here, and languageID is
	 * fixed at 1.
	 */
	public MirrorAmountResponse UpdateMirrorAmount(int AmountInCents, int MirrorID) {
		MirrorAmountResponse ret = new MirrorAmountResponse();

		SoapObject request = new SoapObject(NAMESPACE, UPDATE_MIRROR_AMOUNT_METHOD_NAME);
		request.addProperty("isReal", AppConfig.isReal);
		// The session ID is read at call time from the singleton, so it must already be set there
		// before any update method is called.
		request.addProperty("sessionID", RemoteParameters.getInstance().m_sCashierSessionID);
		request.addProperty("mirrorID", MirrorID);
		request.addProperty("amount", AmountInCents);
		request.addProperty("languageID", 1);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// dotNet mode changes how ksoap2 serializes the parameters so that they match the format a
		// .NET service expects.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		try {

			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(UPDATE_AMOUNT_SOAP_ACTION, envelope);
			SoapObject result = null;

			// getResponse returns the first element of the reply body. The cast assumes a complex
			// object, so a primitive reply throws ClassCastException, which is caught below and
			// reported.
			result = (SoapObject) envelope.getResponse();
			if (result != null) {

				// Each field is parsed in its own try, so one malformed value only affects itself:
				// for example, a Code of "abc" leaves Code at 0 while Message and Success are
				// still read.
				if (result.getProperty("Code") != null) {
					try {
						ret.Code = Integer.parseInt(result.getProperty("Code").toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (result.getProperty("Message") != null) {
					try {
						ret.Message = result.getProperty("Message").toString();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (result.getProperty("Success") != null) {
					try {
						// parseBoolean does not throw; any text other than "true"
						// (case-insensitive) yields false.
						ret.Success = Boolean.parseBoolean(result.getProperty("Success").toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (final Exception ex) {
			// Failures in the transport call or the cast land here, and ret is returned with its
			// defaults.
			new BugSenseHelper.Builder("MirrorWS", "UpdateMirrorAmount", ex).send();
		}
		return ret;
	}

	/**
	 * Follows the same request and parsing flow as UpdateMirrorAmount, but sends no amount.
	 */
	public MirrorAmountResponse UnregisterMirror(int MirrorID) {
		MirrorAmountResponse ret = new MirrorAmountResponse();

		SoapObject request = new SoapObject(NAMESPACE, UNREGISTER_MIRROR_METHOD_NAME);
		request.addProperty("isReal", AppConfig.isReal);
		request.addProperty("sessionID", RemoteParameters.getInstance().m_sCashierSessionID);
		request.addProperty("mirrorID", MirrorID);
		request.addProperty("languageID", 1);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		try {

			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(UNREGISTER_MIRROR_SOAP_ACTION, envelope);
			SoapObject result = null;

			result = (SoapObject) envelope.getResponse();
			if (result != null) {

				if (result.getProperty("Code") != null) {
					try {
						ret.Code = Integer.parseInt(result.getProperty("Code").toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (result.getProperty("Message") != null) {
					try {
						ret.Message = result.getProperty("Message").toString();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (result.getProperty("Success") != null) {
					try {
						ret.Success = Boolean.parseBoolean(result.getProperty("Success").toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (final Exception ex) {
			new BugSenseHelper.Builder("MirrorWS", "UnregisterMirror", ex).send();
		}
		return ret;
	}
	
	/**
	 * Sends the isPause flag exactly as given; unlike the amount and unregister calls, it sends no
	 * languageID.
	 */
	public MirrorAmountResponse PauseMirror(int MirrorID,boolean isPause) {
		MirrorAmountResponse ret = new MirrorAmountResponse();

		SoapObject request = new SoapObject(NAMESPACE, PAUSE_MIRROR_METHOD_NAME);
		request.addProperty("isReal", AppConfig.isReal);
		request.addProperty("sessionID", RemoteParameters.getInstance().m_sCashierSessionID);
		request.addProperty("mirrorID", MirrorID);
		request.addProperty("isPause", isPause);


		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		try {

			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(PAUSE_MIRROR_SOAP_ACTION, envelope);
			SoapObject result = null;

			result = (SoapObject) envelope.getResponse();
			if (result != null) {

				if (result.getProperty("Code") != null) {
					try {
						ret.Code = Integer.parseInt(result.getProperty("Code").toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (result.getProperty("Message") != null) {
					try {
						ret.Message = result.getProperty("Message").toString();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (result.getProperty("Success") != null) {
					try {
						ret.Success = Boolean.parseBoolean(result.getProperty("Success").toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (final Exception ex) {
			new BugSenseHelper.Builder("MirrorWS", "UnregisterMirror", ex).send();
		}
		return ret;
	}
	
	/**
	 * The stop-loss is sent as 100 minus newCsl, so a caller passing 40 sends "60.0";
	 * String.valueOf on a double always includes a decimal part.
	 */
	public MirrorAmountResponse EditCSLMirror(int MirrorID,double newCsl) {
		MirrorAmountResponse ret = new MirrorAmountResponse();

		SoapObject request = new SoapObject(NAMESPACE, CSL_MIRROR_METHOD_NAME);
		request.addProperty("isReal", AppConfig.isReal);
		request.addProperty("sessionID", RemoteParameters.getInstance().m_sCashierSessionID);
		request.addProperty("mirrorID", MirrorID);
		// The value is added through an explicit PropertyInfo holding a string because ksoap2
		// cannot serialize a double unless a marshal is registered for it.
		PropertyInfo p=new PropertyInfo();
		p.setName("copyStopLossPercentage");
		p.setValue(String.valueOf(100 - newCsl));
		request.addProperty(p);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		try {

			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(CSL_MIRROR_SOAP_ACTION, envelope);
			SoapObject result = null;

			result = (SoapObject) envelope.getResponse();
			if (result != null) {

				if (result.getProperty("Code") != null) {
					try {
						ret.Code = Integer.parseInt(result.getProperty("Code").toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (result.getProperty("Message") != null) {
					try {
						ret.Message = result.getProperty("Message").toString();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (result.getProperty("Success") != null) {
					try {
						ret.Success = Boolean.parseBoolean(result.getProperty("Success").toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (final Exception ex) {
			new BugSenseHelper.Builder("MirrorWS", "UnregisterMirror", ex).send();
		}
		return ret;
	}

	/**
	 * Fetches mirror validation limits for both real and demo modes in one call. Unlike the update
	 * methods, the request carries no parameters, no session ID and no real flag.
	 */
	public Validations GetMirrorValidations() {
		// This container is returned even on failure. Its real or demo settings stay unset if the
		// call fails or if that block is missing or not a complex object.
		Validations valContainer = new Validations();

		SoapObject request = new SoapObject(NAMESPACE, VALIDATIONS_MIRROR_METHOD_NAME);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		try {

			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(VALIDATIONS_MIRROR_SOAP_ACTION, envelope);
			SoapObject result = null;

			result = (SoapObject) envelope.getResponse();
			if (result != null) {
				Object realOBJ = result.getProperty("Real");
				// Only a nested SoapObject is parsed; a primitive value under Real leaves the real
				// settings unset.
				if ((realOBJ != null) && (realOBJ instanceof SoapObject)) {
					valContainer.setReal(ParstValidationsToProperties((SoapObject) realOBJ));
				}

				Object demoOBJ = result.getProperty("Demo");
				if ((demoOBJ != null) && (demoOBJ instanceof SoapObject)) {
					valContainer.setDemo(ParstValidationsToProperties((SoapObject) demoOBJ));
				}
			}
		} catch (final Exception ex) {
			new BugSenseHelper.Builder("MirrorWS", "UnregisterMirror", ex).send();
		}
		return valContainer;
	}

	/**
	 * Copies each known limit from one Real or Demo block into a ValidationsProperties. A field
	 * missing from the block is never set, while a field that is present but unparsable is
	 * explicitly set to null; for example, a MaxAmountAbsolute of "n/a" leads to
	 * setMaxAmountAbsolute(null).
	 */
	private ValidationsProperties ParstValidationsToProperties(SoapObject realOBJ) {
		ValidationsProperties valProperties = new ValidationsProperties();
		SoapObject real = realOBJ;
		if (real.getProperty("MirrorType") != null) {
			try {
				// Integer fields use Integer.parseInt, so a value such as "5.0" also ends up as
				// null.
				valProperties.setMirrorType(Integer.parseInt(real.getProperty("MirrorType").toString()));
			} catch (Exception e) {
				valProperties.setMirrorType(null);
			}
		}
		if (real.getProperty("MaxAmountAbsolute") != null) {
			try {
				valProperties.setMaxAmountAbsolute(Double.parseDouble(real.getProperty("MaxAmountAbsolute").toString()));
			} catch (Exception e) {
				valProperties.setMaxAmountAbsolute(null);
			}
		}
		if (real.getProperty("MaxAmountPercentage") != null) {
			try {
				valProperties.setMaxAmountPercentage(Double.parseDouble(real.getProperty("MaxAmountPercentage").toString()));
			} catch (Exception e) {
				valProperties.setMaxAmountPercentage(null);
			}
		}
		if (real.getProperty("MaxNumOfActiveMirrors") != null) {
			try {
				valProperties.setMaxNumOfActiveMirrors(Integer.parseInt(real.getProperty("MaxNumOfActiveMirrors").toString()));
			} catch (Exception e) {
				valProperties.setMaxNumOfActiveMirrors(null);
			}
		}
		if (real.getProperty("SmallAmountsRangePercentage") != null) {
			try {
				valProperties.setSmallAmountsRangePercentage(Double.parseDouble(real.getProperty("SmallAmountsRangePercentage").toString()));
			} catch (Exception e) {
				valProperties.setSmallAmountsRangePercentage(null);
			}
		}
		if (real.getProperty("MaxMirrorSLPercentage") != null) {
			try {
				valProperties.setMaxMirrorSLPercentage(Double.parseDouble(real.getProperty("MaxMirrorSLPercentage").toString()));
			} catch (Exception e) {
				valProperties.setMaxMirrorSLPercentage(null);
			}
		}
		if (real.getProperty("MinMirrorSLPercentage") != null) {
			try {
				valProperties.setMinMirrorSLPercentage(Double.parseDouble(real.getProperty("MinMirrorSLPercentage").toString()));
			} catch (Exception e) {
				valProperties.setMinMirrorSLPercentage(null);
			}
		}
		if (real.getProperty("DeafultMirrorSLPercentage") != null) {
			try {
				valProperties.setDeafultMirrorSLPercentage(Double.parseDouble(real.getProperty("DeafultMirrorSLPercentage").toString()));
			} catch (Exception e) {
				valProperties.setDeafultMirrorSLPercentage(null);
			}
		}
		// MinAmountAbsolute is parsed as an integer, unlike MaxAmountAbsolute, which is a double,
		// so a decimal value here fails and becomes null.
		if (real.getProperty("MinAmountAbsolute") != null) {
			try {
				valProperties.setMinAmountAbsolute((Integer.parseInt(real.getProperty("MinAmountAbsolute").toString())));
			} catch (Exception e) {
				valProperties.setMinAmountAbsolute(null);
			}
		}
		return valProperties;
	}
}
