// Stand-in for the ksoap2 library (not on Maven Central): only the members this app calls.
// A SOAP 1.1 envelope: writes bodyOut as the request and reads the returned value from bodyIn.
package org.ksoap2.serialization;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope {
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public boolean dotNet;
	public Object bodyOut;
	public Object bodyIn;

	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The request as SOAP 1.1 XML. */
	public String toXml() {
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		out.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Body>");
		((SoapObject) bodyOut).write(out);
		out.append("</v:Body></v:Envelope>");
		return out.toString();
	}

	/** Parses a reply: bodyIn becomes the text of the first element of the response, or null. */
	public void parse(byte[] reply) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(reply)).getDocumentElement();
		bodyIn = null;
		Element body = child(root);
		Element response = body == null ? null : child(body);
		if (response == null || "Fault".equals(response.getLocalName()))
			throw new java.io.IOException("SOAP fault");
		Element value = child(response);
		if (value != null && !"true".equals(value.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil")))
			bodyIn = value.getTextContent();
	}

	private static Element child(Element parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				return (Element) n;
		return null;
	}

	public Object getResponse() {
		return bodyIn;
	}
}
