/*
 * Fetches the polling file from the URL given at construction and fills a PollingResponse, which
 * callers read through getResponse after execute. onSetUp sets the result type from the network
 * status and lets the exchange go on only while that type counts as processing. A failure replaces
 * it with FAIL_ABNORMAL_DATA or a type converted from the status code, and a success leaves the
 * type onSetUp set. The parsed document is walked recursively into the message map and the version
 * list.
 */
package com.samsung.android.fotaagent.network.restclient;

import android.content.Context;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.samsung.android.fotaagent.network.request.ObjectRequest;
import com.samsung.android.fotaagent.network.request.PollingOSPHeader;
import com.samsung.android.fotaagent.network.response.PollingResponse;
import com.samsung.android.fotaagent.network.response.ResultType;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the polling (version) file: each text element becomes a message under its path
 * ("versioninfo/Polling/cycle"), and every "version" element joins the version list.
 */
public class PollingRestClient extends ContextRestClient {
    private static final String VERSION = "version";

    private final String mUrl;
    private final PollingResponse mResponse = new PollingResponse();
    /**
     * Counts calls to onRetry and is never reset, so the two-attempt limit covers every execute on
     * this instance.
     */
    private int mRetry;

    public PollingRestClient(Context context, String url) {
        super(context);
        mUrl = url;
    }

    @Override
    public boolean onSetUp() {
        mResponse.setResultType(ResultType.getResultTypeDependingOnNetworkStatus(context, false));
        return ResultType.isProcessing(mResponse.getResultType());
    }

    @Override
    public ObjectRequest onRequest() {
        try {
            ObjectRequest request = new ObjectRequest(new URL(mUrl));
            setProxy(request);
            request.setHeaders(PollingOSPHeader.instance.getHeaders(0));
            return request;
        } catch (MalformedURLException e) {
            IDMDebug.printStackTrace(e);
            mResponse.setResultType(ResultType.FAIL_ABNORMAL_DATA);
            return null;
        }
    }

    @Override
    public boolean onResult(HttpURLConnection urlConnection) {
        try {
            // An empty or unreadable body makes parse throw, and the catch turns that into
            // FAIL_ABNORMAL_DATA.
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(receiveTextStream(urlConnection)))).getDocumentElement();
            Map<String, String> messages = new HashMap<>();
            List<String> versions = new ArrayList<>();
            // The root's own name starts every path, so a cycle element under Polling under the
            // root versioninfo is keyed "versioninfo/Polling/cycle".
            collect(root, root.getNodeName(), messages, versions);
            mResponse.setMessages(messages);
            mResponse.setVersionList(versions);
            return true;
        } catch (Exception e) {
            IDMDebug.printStackTrace(e);
            mResponse.setResultType(ResultType.FAIL_ABNORMAL_DATA);
            return false;
        }
    }

    private static void collect(Element element, String path, Map<String, String> messages, List<String> versions) {
        NodeList children = element.getChildNodes();
        // An element counts as a leaf only when it has no element children; text and comment nodes
        // don't count.
        boolean leaf = true;
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                leaf = false;
                collect((Element) child, path + "/" + child.getNodeName(), messages, versions);
            }
        }
        if (leaf) {
            String text = element.getTextContent().trim();
            // A leaf named version goes to the list, at any depth and in document order, and never
            // into the map; a version element with element children is walked like any other
            // element.
            if (VERSION.equals(element.getNodeName())) {
                versions.add(text);
            } else {
                // A repeated path keeps the last text, and an empty leaf stores "".
                messages.put(path, text);
            }
        }
    }

    @Override
    public void onError(int responseCode, HttpURLConnection urlConnection) {
        mResponse.setResultType(ResultType.convertToResultTypeFrom(responseCode));
    }

    @Override
    public boolean onRetry() {
        mRetry++;
        // After the first failure mRetry becomes 1, so one more attempt runs if the result type
        // allows it; after the second it becomes 2, so execute gives up after two attempts.
        return mRetry < 2 && new ResultType.AllowRetryChecker().retriable(mResponse.getResultType());
    }

    public PollingResponse getResponse() {
        return mResponse;
    }
}
