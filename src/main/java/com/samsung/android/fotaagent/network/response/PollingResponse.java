/*
 * Polling response that adds a list of version strings to the shared message map and result code.
 */
package com.samsung.android.fotaagent.network.response;

import java.util.ArrayList;
import java.util.List;

public class PollingResponse extends BaseResponse {
    private final List<String> versionList = new ArrayList<String>();

    public List<String> getVersionList() {
        return versionList;
    }

    public void setVersionList(List<String> versionList) {
        // Replaces the whole list with a copy of the argument's elements.
        this.versionList.clear();
        this.versionList.addAll(versionList);
    }
}
