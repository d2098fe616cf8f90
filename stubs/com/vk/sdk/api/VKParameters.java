// Stand-in for the VK Android SDK: only what this SDK calls; not the real library.
package com.vk.sdk.api;

import java.util.HashMap;

public class VKParameters extends HashMap<String, Object> {
    /** from("key1", value1, "key2", value2, ...); a value may be any object, e.g. a list. */
    public static VKParameters from(Object... keysAndValues) {
        if (keysAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("keys and values must come in pairs");
        }
        VKParameters params = new VKParameters();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return params;
    }
}
