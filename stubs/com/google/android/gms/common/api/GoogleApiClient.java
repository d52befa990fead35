/* Stand-in for Google Play services' GoogleApiClient (sign-in service, not rebuilt): keeps the APIs it is built with and reports itself connected. */
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private final Context mContext;
    private final List<Api<?>> mApis;
    private boolean mConnected;

    GoogleApiClient(Context context, List<Api<?>> apis) {
        mContext = context;
        mApis = apis;
    }

    public Context getContext() {
        return mContext;
    }

    public boolean hasApi(Api<?> api) {
        return mApis.contains(api);
    }

    public void connect() {
        mConnected = true;
    }

    public void disconnect() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context mContext;
        private final List<Api<?>> mApis = new ArrayList<>();
        private boolean mAutoManage;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            mAutoManage = true;
            return this;
        }

        public Builder addApi(Api<?> api) {
            mApis.add(api);
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            mApis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(mContext, mApis);
            if (mAutoManage) {
                client.connect();
            }
            return client;
        }
    }
}
