// Stand-in written for this project: replaces org.ksoap2 (ksoap2-android), which no registry here
// serves. Only what ICEWebServiceHelper calls.
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a SOAP envelope to a URL over HTTP(S) and reads the answer into the envelope.
 */
public class HttpTransportSE {
    private static final int TIMEOUT = 20000;
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /**
     * Sends envelope.bodyOut with the given action and sets envelope.bodyIn from the answer.
     * Throws SoapFault when the service answers with a Fault, IOException on any other failure
     * (including an HTTP error status).
     */
    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        envelope.write(request);
        String action = soapAction == null ? "" : soapAction;

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            if (envelope.version == SoapEnvelope.VER12) {
                // SOAP 1.2 carries the action in the content type
                connection.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8;action=\"" + action + "\"");
            } else {
                connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
                connection.setRequestProperty("SOAPAction", "\"" + action + "\"");
            }
            connection.setFixedLengthStreamingMode(request.size());
            try (OutputStream out = connection.getOutputStream()) {
                request.writeTo(out);
            }

            int status = connection.getResponseCode();
            if (status / 100 == 2) {
                try (InputStream in = connection.getInputStream()) {
                    envelope.parse(in);
                }
                return;
            }
            // SOAP 1.1 services send a Fault with status 500: report the Fault when there is one
            InputStream error = connection.getErrorStream();
            if (error != null) {
                try (InputStream in = error) {
                    envelope.parse(in);
                } catch (SoapFault fault) {
                    throw fault;
                } catch (IOException notSoap) {
                    // no Fault in the answer: the HTTP status below is the error
                }
            }
            // A plain IOException in this stub; ksoap2-android throws HttpResponseException here,
            // an IOException subclass whose getStatusCode() gives the status.
            throw new IOException("HTTP request failed, HTTP status: " + status);
        } finally {
            connection.disconnect();
        }
    }
}
