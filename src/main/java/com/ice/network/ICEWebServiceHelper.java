/*
 * Sends one SOAP request built from a web-service description bean and a parameter map, and
 * returns the response body as text. It reads the namespace, method, URL, action and SOAP version
 * from the bean and logs them. It then adds every map entry as a request property, wraps the
 * request in a .NET-style envelope and posts it over HTTP. Any failure is caught and logged, and
 * the method then returns null instead of throwing.
 */
package com.ice.network;

import com.ice.bean.ICELinkedMap;
import com.ice.bean.ICEWebServiceBean;
import com.ice.debug.ICELog;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ICEWebServiceHelper {
    private static final String TAG = "ICEWebServiceHelper";

    public static String executeWebService(ICEWebServiceBean webServiceModel, ICELinkedMap<String, String> params) {
        String nameSpace = webServiceModel.getNameSpace();
        String methodName = webServiceModel.getMethodName();
        String url = webServiceModel.getPathUrl();
        String soapAction = webServiceModel.getSoapAction();
        int soapVersion = webServiceModel.getSoapVersion();

        ICELog.i(TAG, "nameSpace:" + nameSpace);
        ICELog.i(TAG, "methodName:" + methodName);
        ICELog.i(TAG, "pathUrl:" + url);
        ICELog.i(TAG, "soapAction:" + soapAction);
        ICELog.i(TAG, "soapVersion:" + soapVersion);

        SoapObject soapObject = new SoapObject(nameSpace, methodName);

        // The params map must not be null, since its key set is read directly; an empty map sends
        // a request with no properties.
        for (String paramName : params.keySet()) {
            soapObject.addProperty(paramName, params.get(paramName));
            ICELog.i(TAG, "参数=>" + paramName + ":" + params.get(paramName));
        }

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(soapVersion);

        envelope.bodyOut = soapObject;
        // With dotNet set, ksoap2 serializes the request in the form ASP.NET services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(soapObject);
        SoapObject object = null;
        HttpTransportSE httpTransport = new HttpTransportSE(url);
        try {
            httpTransport.call(soapAction, envelope);

            // A response body that is not a SoapObject makes this cast throw, and the catch below
            // turns that into a null result.
            object = (SoapObject) envelope.bodyIn;

            ICELog.i(TAG, object.toString());

        } catch (Exception e) {
            e.printStackTrace();
            ICELog.e(TAG, e.toString());
        }

        // Callers get null both for a failed call and for a missing body, so they cannot tell the
        // two apart.
        return object != null ? object.toString() : null;
    }
}
