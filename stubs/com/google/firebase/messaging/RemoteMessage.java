/* Stand-in for Firebase's RemoteMessage (a messaging service, not rebuilt): a message's data map, built by a test or run. */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RemoteMessage {
    private final String mTo;
    private final Map<String, String> mData;

    RemoteMessage(String to, Map<String, String> data) {
        mTo = to;
        mData = Collections.unmodifiableMap(new LinkedHashMap<>(data));
    }

    public String getTo() {
        return mTo;
    }

    public Map<String, String> getData() {
        return mData;
    }

    public static class Builder {
        private final String mTo;
        private final Map<String, String> mData = new LinkedHashMap<>();

        public Builder(String to) {
            mTo = to;
        }

        public Builder addData(String key, String value) {
            mData.put(key, value);
            return this;
        }

        public Builder setData(Map<String, String> data) {
            mData.clear();
            mData.putAll(data);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(mTo, mData);
        }
    }
}
