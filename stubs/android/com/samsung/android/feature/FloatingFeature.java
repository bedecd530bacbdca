package com.samsung.android.feature;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the vendor framework's FloatingFeature: the device's feature values, read as the
 * vendor's does from /system/etc/floating_feature.xml (one element per key, the value as its
 * text). A device without the file has no features set.
 */
public class FloatingFeature {

    static final String FEATURE_FILE = "/system/etc/floating_feature.xml";

    private static FloatingFeature instance;
    private final Map<String, String> features = new HashMap<>();

    private FloatingFeature() {
        File file = new File(FEATURE_FILE);
        if (!file.isFile()) {
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            NodeList nodes = root.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    features.put(node.getNodeName(), node.getTextContent().trim());
                }
            }
        } catch (Exception e) {
            features.clear();
        }
    }

    public static synchronized FloatingFeature getInstance() {
        if (instance == null) {
            instance = new FloatingFeature();
        }
        return instance;
    }

    public String getString(String key) {
        String value = features.get(key);
        return value == null ? "" : value;
    }

    public boolean getEnableStatus(String key, boolean defaultValue) {
        String value = features.get(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }
}
