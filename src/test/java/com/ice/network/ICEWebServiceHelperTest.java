/*
 * Tests ICEWebServiceHelper.executeWebService against a MockWebServer that plays a SOAP service.
 * The dispatcher pulls mobileCode out of the request body and answers with a result holding that
 * code and the received SOAPAction header. For an empty code it answers with a SOAP Fault, which
 * the helper must turn into null.
 */
package com.ice.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ice.bean.ICELinkedMap;
import com.ice.bean.ICEWebServiceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ICEWebServiceHelperTest {
    /**
     * %s receives the body element, so result and fault responses share the same envelope.
     */
    private static final String ENV = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>%s</soap:Body></soap:Envelope>";

    /** Job 20: a SOAP call answers the service's result as text; a Fault gives null. */
    @Test
    public void webServiceAnswersOrNullOnFault() throws Exception {
        MockWebServer server = new MockWebServer();
        // The service looks a number up: it answers with the number and the action it was sent,
        // and with a Fault (HTTP 500) when the number is empty.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // [^<]* captures the element's text; a missing element and an empty one both lead
                // to the Fault.
                Matcher code = Pattern.compile("<mobileCode>([^<]*)</mobileCode>").matcher(request.getBody().readUtf8());
                if (!code.find() || code.group(1).isEmpty()) {
                    return new MockResponse().setResponseCode(500).setBody(String.format(ENV,
                            "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>no code</faultstring></soap:Fault>"));
                }
                // &amp; is XML-escaped, so the parsed result reads "&"; the SOAPAction header is
                // echoed so the test can check what the helper sent.
                return new MockResponse().setBody(String.format(ENV, "<getMobileCodeInfoResponse xmlns=\"http://WebXml.com.cn/\">"
                        + "<getMobileCodeInfoResult>" + code.group(1) + " &amp; " + request.getHeader("SOAPAction")
                        + "</getMobileCodeInfoResult></getMobileCodeInfoResponse>"));
            }
        });
        server.start(InetAddress.getByName("localhost"), 0);
        // The arguments are namespace, method name and endpoint URL. The assertion below expects
        // the SOAPAction to be the namespace and method joined, in quotes.
        ICEWebServiceBean bean = new ICEWebServiceBean("http://WebXml.com.cn/", "getMobileCodeInfo",
                server.url("/WebServices/MobileCodeWS.asmx").toString());
        ICELinkedMap<String, String> params = new ICELinkedMap<>();
        params.put("mobileCode", "1380013");
        params.put("userID", "");

        // The helper returns the response object's text form: the element name, then each property
        // as name=value; inside braces.
        assertEquals("getMobileCodeInfoResponse{getMobileCodeInfoResult=1380013 & \"http://WebXml.com.cn/getMobileCodeInfo\"; }",
                ICEWebServiceHelper.executeWebService(bean, params));
        params.put("mobileCode", "");
        // The same bean and params, now with an empty code, produce the Fault, and null comes
        // back.
        assertNull(ICEWebServiceHelper.executeWebService(bean, params));
        server.shutdown();
    }
}
