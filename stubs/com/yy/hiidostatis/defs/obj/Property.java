// Stand-in for the Hiido analytics SDK's event properties, which are not available here:
// ordered key/value pairs that HiidoSDK.reportTimesEvent logs.
package com.yy.hiidostatis.defs.obj;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Property {
    private final Map<String, String> values = new LinkedHashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public Map<String, String> getValues() {
        return Collections.unmodifiableMap(values);
    }
}
