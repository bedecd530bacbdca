/*
 * Evaluates an XPath expression on an XML string and returns the result as text.
 */
package com.samsung.android.fotaagent.common.util;

import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

public class Xpath {

    /**
     * The text of the first node the path selects, empty when there is none. A null or
     * malformed document throws.
     */
    public static String getResult(String xml, String xpath) throws XPathExpressionException {
        if (xml == null) {
            throw new XPathExpressionException("xml is null");
        }
        // A fresh factory and XPath are made per call. The string result is the text of the first
        // selected node: for "<a><b>1</b><b>2</b></a>" and "/a/b" it is "1".
        return XPathFactory.newInstance().newXPath().evaluate(xpath, new InputSource(new StringReader(xml)));
    }
}
