// Stand-in for the Sinovoice (hcicloud) speech SDK's parameter list; the SDK is not served by any
// registry. Parameters join into "key=value,key=value".
package com.sinovoice.hcicloudsdk.common.asr;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AsrParam {
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public String getStringConfig() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
