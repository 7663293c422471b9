// Stand-in for the cretin auto-update library (net.UpdateHttp): the OkHttp connection creator used for downloads.
package com.cretin.www.cretinautoupdatelibrary.net;

import okhttp3.OkHttpClient;

public class UpdateHttp {
    public static class ClientManager {
        private final OkHttpClient.Builder builder;

        public ClientManager(OkHttpClient.Builder builder) {
            this.builder = builder;
        }

        public OkHttpClient create() {
            return builder.build();
        }
    }
}
