package com.lanbefen.pariebookstoreenglish;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Fetches the catalog XML over HTTP and reads values out of it.
 */
public class XMLParser {

	/**
	 * Returns the body found at url as text. A failed fetch, an error status included, throws.
	 */
	public String getXmlFromUrl(String url) throws IOException {
		InputStream in = new URL(url).openStream();
		try {
			return new String(in.readAllBytes(), "UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * Parses xml into a DOM document.
	 */
	public Document getDomElement(String xml) throws ParserConfigurationException, SAXException, IOException {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml)));
	}

	/**
	 * The text of item's first element named str, or "" when item has none.
	 */
	public String getValue(Element item, String str) {
		NodeList n = item.getElementsByTagName(str);
		return n.getLength() == 0 ? "" : n.item(0).getTextContent();
	}
}
