// Stand-in written for this project: replaces org.ksoap2 (ksoap2-android), which no registry here
// serves. Only what ICEWebServiceHelper and the envelope need.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * An XML element of a SOAP body: namespace, name and its named properties in order (a name may
 * repeat, as in arrays). A property value is a String (text element), a nested SoapObject or null.
 */
public class SoapObject {
    final String namespace;
    final String name;
    final List<String> propertyNames = new ArrayList<>();
    final List<Object> propertyValues = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        propertyNames.add(name);
        propertyValues.add(value);
        return this;
    }

    /** The value of the first property of that name, null when there is none. */
    public Object getProperty(String name) {
        // A missing name gives null in this stub, unlike ksoap2, whose getProperty(String) throws
        // a RuntimeException.
        int index = propertyNames.indexOf(name);
        return index < 0 ? null : propertyValues.get(index);
    }

    /** name{prop=value; nested=inner{...}; } */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(name).append('{');
        for (int i = 0; i < propertyNames.size(); i++) {
            text.append(propertyNames.get(i)).append('=').append(propertyValues.get(i)).append("; ");
        }
        return text.append('}').toString();
    }
}
