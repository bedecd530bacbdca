/*
 * Content URIs under one authority for the MO node table and the xnode table.
 */
package com.dorbevia.providers.mo;

import android.net.Uri;

public interface IDMMoInterface {
    String IDM_MO_AUTHORITY = "com.dorbevia.providers.dm";
    Uri IDM_MO_CONTENT_URI = Uri.parse("content://" + IDM_MO_AUTHORITY + "/mo");
    Uri IDM_XNODE_CONTENT_URI = Uri.parse("content://" + IDM_MO_AUTHORITY + "/xnode");
}
