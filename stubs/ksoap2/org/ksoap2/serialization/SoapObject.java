// Stand-in for the ksoap2 library (not on Maven Central): only the members this app calls.
// A SOAP request: the method's namespace and name, and its parameters in order.
package org.ksoap2.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

public class SoapObject {
	final String namespace;
	final String name;
	final Map<String, Object> properties = new LinkedHashMap<String, Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		properties.put(name, value);
		return this;
	}

	/** Writes this object as the SOAP body element. */
	void write(StringBuilder out) {
		out.append("<n0:").append(name).append(" xmlns:n0=\"").append(escape(namespace)).append("\">");
		for (Map.Entry<String, Object> e : properties.entrySet()) {
			out.append('<').append(e.getKey()).append('>');
			if (e.getValue() != null)
				out.append(escape(e.getValue().toString()));
			out.append("</").append(e.getKey()).append('>');
		}
		out.append("</n0:").append(name).append('>');
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
