// Stand-in written for this project: replaces org.ksoap2 (ksoap2-android), which no registry here
// serves. Only what ICEWebServiceHelper calls.
package org.ksoap2;

/**
 * SOAP versions and the envelope namespace each one uses.
 */
public class SoapEnvelope {
    public static final int VER10 = 100;
    public static final int VER11 = 110;
    public static final int VER12 = 120;

    public static final String ENV_11 = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENV_12 = "http://www.w3.org/2003/05/soap-envelope";

    /** One of VER10, VER11, VER12; any other value is treated as SOAP 1.1. */
    public final int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    /** The envelope namespace of this version. */
    public String getEnvelopeNamespace() {
        return version == VER12 ? ENV_12 : ENV_11;
    }
}
