package com.dalnedor.android.connection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Builds XML requests, posts them to a web service and reads the elements of its answers.
 */
public class WSHelper {

    private static final int TIMEOUT = 15000;

    private final Document document;

    public WSHelper() throws Exception {
        document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }

    public Element createElement(String name) {
        return document.createElement(name);
    }

    /**
     * Appends a child with the given text. A null value is written as an empty element marked
     * nil="true" when nillable, and left out otherwise.
     */
    public void addChild(Element parent, String name, String value, boolean nillable) {
        if (value == null && !nillable) {
            return;
        }
        Element child = createElement(name);
        if (value == null) {
            child.setAttribute("nil", "true");
        } else {
            child.setTextContent(value);
        }
        parent.appendChild(child);
    }

    /**
     * Posts the element as the request document (text/xml, UTF-8) and returns the root element of
     * the answer. A reply other than HTTP 200 throws.
     */
    public Element post(String url, Element request) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(request), new StreamResult(body));

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toByteArray());
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            }
        } finally {
            connection.disconnect();
        }
    }

    public static boolean isNull(Element element) {
        return element == null || "true".equals(element.getAttribute("nil"));
    }

    /** First direct child with that name, or null. */
    public static Element getChild(Element element, String name) {
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element && name.equals(node.getNodeName())) {
                return (Element) node;
            }
        }
        return null;
    }

    /** Text of the named child; a missing or nil child gives null, or throws when mandatory. */
    public static String getString(Element element, String name, boolean mandatory) throws Exception {
        Element child = getChild(element, name);
        if (isNull(child)) {
            if (mandatory) {
                throw new Exception("Missing element " + name);
            }
            return null;
        }
        return child.getTextContent();
    }

    public static Integer getInteger(Element element, String name, boolean mandatory) throws Exception {
        String value = getString(element, name, mandatory);
        return value == null || value.trim().isEmpty() ? null : Integer.valueOf(value.trim());
    }
}
