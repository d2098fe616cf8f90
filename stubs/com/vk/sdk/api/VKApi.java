// Stand-in for the VK Android SDK: only what this SDK calls; not the real library.
package com.vk.sdk.api;

public final class VKApi {
    private VKApi() {
    }

    public static Wall wall() {
        return new Wall();
    }

    public static final class Wall {
        private Wall() {
        }

        public VKRequest post(VKParameters params) {
            return new VKRequest();
        }
    }
}
