/* Stand-in for the Google Mobile Ads SDK class of this name: the SDK isn't available here. It only
 * records the network extras and test devices, and describes them in toString() for the logs. */
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdRequest {
    private final Map<Class<?>, Bundle> extras;
    private final List<String> testDevices;

    private AdRequest(Builder builder) {
        extras = new LinkedHashMap<>(builder.extras);
        testDevices = new ArrayList<>(builder.testDevices);
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("AdRequest{extras=");
        if (extras.isEmpty()) s.append("none");
        String sep = "";
        for (Map.Entry<Class<?>, Bundle> e : extras.entrySet()) {
            s.append(sep).append(e.getKey().getSimpleName()).append('{');
            String pairSep = "";
            for (String key : e.getValue().keySet()) {
                s.append(pairSep).append(key).append('=').append(e.getValue().get(key));
                pairSep = ", ";
            }
            s.append('}');
            sep = ", ";
        }
        return s.append(", testDevices=").append(testDevices).append('}').toString();
    }

    public static class Builder {
        private final Map<Class<?>, Bundle> extras = new LinkedHashMap<>();
        private final List<String> testDevices = new ArrayList<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            extras.put(adapterClass, networkExtras);
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
