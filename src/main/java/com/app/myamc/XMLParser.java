package com.app.myamc;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

// Fetches the backend's XML replies and reads their records.
public class XMLParser {

    // The reply's body; when the call fails, a message that says so, which the callers show.
    public String getXmlFromUrl(String url) {
        String xml = new ServiceHandler().makeServiceCall(url, ServiceHandler.GET);
        return xml == null ? "Network Connection Not Available" : xml;
    }

    // The parsed document, or null when the text is not XML.
    public Document getDomElement(String xml) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            return null;
        }
    }

    // The text of e's first element named tag, "" when there is none.
    public String getValue(Element e, String tag) {
        NodeList nodes = e.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
    }
}
