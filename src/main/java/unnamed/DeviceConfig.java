/*
 * Single shared holder of the values the device registers with. init fills them from the device
 * id, model, operator, firmware and push-type readers, and it must run before getInfo returns
 * anything. Both methods are synchronized, so a reader never sees a half-filled map.
 */
package unnamed;

import android.content.Context;

import com.dorbevia.fotaagent.enabler.utils.DeviceUtils;
import com.samsung.android.fotaagent.common.DeviceId;
import com.samsung.android.fotaagent.common.feature.FotaFeature;
import com.samsung.android.fotaagent.common.feature.OperatorFeature;

import java.util.LinkedHashMap;
import java.util.Map;

/** What the device registers with: its id, model, customer code, firmware and push type. */
public enum DeviceConfig {
    instance;

    /**
     * Insertion order is kept, and it fixes the order of the elements in the registration body
     * built from these entries.
     */
    private final Map<String, String> info = new LinkedHashMap<>();

    public synchronized void init(Context context) {
        info.clear();
        info.put("deviceId", DeviceId.readDeviceId(context));
        info.put("model", DeviceUtils.readModelName());
        info.put("customerCode", OperatorFeature.getOperator());
        info.put("firmwareVersion", DeviceUtils.readFirmwareVersion());
        info.put("pushType", FotaFeature.mPushType);
    }

    public synchronized Map<String, String> getInfo() {
        // Callers get a copy, so their changes never reach the shared map.
        return new LinkedHashMap<>(info);
    }
}
