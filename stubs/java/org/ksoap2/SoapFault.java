// Stand-in written for this project: replaces org.ksoap2 (ksoap2-android), which no registry here
// serves. Thrown by HttpTransportSE when the service answers with a SOAP Fault.
package org.ksoap2;

import java.io.IOException;

/**
 * A SOAP Fault returned by the service.
 */
public class SoapFault extends IOException {
    public final String faultcode;
    public final String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        // The message here is "code: string", while ksoap2's SoapFault.getMessage() gives the
        // faultstring alone.
        super(faultcode + ": " + faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
