// Stand-in written for this project: replaces org.ksoap2 (ksoap2-android), which no registry here
// serves. Only what ICEWebServiceHelper and HttpTransportSE call.
package org.ksoap2.serialization;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Writes the request SoapObject (bodyOut) as a SOAP envelope and reads the answer's body element
 * into a SoapObject (bodyIn).
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    private static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public Object bodyOut;
    public Object bodyIn;
    /** .NET (document/literal) style: the parameters are in the method's namespace and untyped. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** Writes the envelope with bodyOut as its body, UTF-8. */
    public void write(OutputStream out) throws IOException {
        SoapObject method = (SoapObject) bodyOut;
        String env = getEnvelopeNamespace();
        XmlSerializer xml = Xml.newSerializer();
        xml.setOutput(out, "UTF-8");
        xml.setPrefix("i", XSI);
        xml.setPrefix("d", XSD);
        xml.setPrefix("v", env);
        xml.startTag(env, "Envelope");
        xml.startTag(env, "Body");
        // .NET: <method xmlns="ns"><param>..</param></method>; otherwise RPC style with typed,
        // unqualified parameters: <n0:method xmlns:n0="ns"><param i:type="d:string">..</param>
        xml.setPrefix(dotNet ? "" : "n0", method.namespace);
        xml.startTag(method.namespace, method.name);
        String paramNamespace = dotNet ? method.namespace : "";
        for (int i = 0; i < method.propertyNames.size(); i++) {
            Object value = method.propertyValues.get(i);
            xml.startTag(paramNamespace, method.propertyNames.get(i));
            if (value == null) {
                xml.attribute(XSI, "nil", "true");
            } else {
                if (!dotNet) {
                    // Every non-null value is typed d:string in this stub, whereas ksoap2 takes
                    // the xsd type from the value's class, so an Integer goes out as d:int.
                    xml.attribute(XSI, "type", "d:string");
                }
                xml.text(value.toString());
            }
            xml.endTag(paramNamespace, method.propertyNames.get(i));
        }
        xml.endTag(method.namespace, method.name);
        xml.endTag(env, "Body");
        xml.endTag(env, "Envelope");
        xml.endDocument();
    }

    /**
     * Reads a SOAP answer: the first element in its Body becomes bodyIn. A Fault is thrown as
     * SoapFault; a document that is not SOAP XML as IOException.
     */
    public void parse(InputStream in) throws IOException {
        Element body = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element root = factory.newDocumentBuilder().parse(in).getDocumentElement();
            for (Element child : children(root)) {
                if ("Body".equals(child.getLocalName())) {
                    body = child;
                }
            }
        } catch (Exception e) {
            throw new IOException("not a SOAP answer: " + e, e);
        }
        if (body == null || children(body).length == 0) {
            throw new IOException("SOAP answer without a body element");
        }
        Element first = children(body)[0];
        if ("Fault".equals(first.getLocalName())) {
            // SOAP 1.1: faultcode/faultstring; SOAP 1.2: Code/Value and Reason/Text
            throw new SoapFault(firstText(first, "faultcode", "Value"), firstText(first, "faultstring", "Text"));
        }
        bodyIn = toSoapObject(first);
    }

    private static SoapObject toSoapObject(Element element) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Element child : children(element)) {
            boolean nested = children(child).length > 0;
            object.addProperty(child.getLocalName(), nested ? toSoapObject(child) : child.getTextContent());
        }
        return object;
    }

    private static Element[] children(Element parent) {
        NodeList nodes = parent.getChildNodes();
        int count = 0;
        Element[] elements = new Element[nodes.getLength()];
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                elements[count++] = (Element) nodes.item(i);
            }
        }
        return java.util.Arrays.copyOf(elements, count);
    }

    private static String firstText(Element parent, String... localNames) {
        for (String localName : localNames) {
            NodeList found = parent.getElementsByTagNameNS("*", localName);
            if (found.getLength() > 0) {
                return found.item(0).getTextContent().trim();
            }
        }
        return null;
    }
}
