package com.bytedance.sdk.dp;

/** Stand-in for the content SDK's settings (not served by any registry). */
public class DPSdkConfig {

    public interface InitListener {
        void onInitComplete(boolean success, String message);
    }

    private InitListener initListener;

    public InitListener getInitListener() {
        return initListener;
    }

    public static class Builder {
        private final DPSdkConfig config = new DPSdkConfig();

        /**
         * This stub drops the debug, privacy-controller and app-log settings; the real builder
         * keeps them for init.
         */
        public Builder debug(boolean debug) {
            return this;
        }

        public Builder privacyController(IDPPrivacyController controller) {
            return this;
        }

        public Builder needInitAppLog(boolean need) {
            return this;
        }

        public Builder initListener(InitListener listener) {
            config.initListener = listener;
            return this;
        }

        public DPSdkConfig build() {
            return config;
        }
    }
}
