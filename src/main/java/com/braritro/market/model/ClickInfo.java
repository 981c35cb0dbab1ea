package com.braritro.market.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What a click on an app's action button acts on: the app's package, the url to download, the
 * extras of the download, the keys of its download states. ClickInfoBuilder makes one.
 */
public abstract class ClickInfo {

    /** Handles the click instead of the default action. */
    public interface ClickHandleListener {
    }

    public abstract String getPackageName();

    public abstract String getTargetUrl();

    public abstract Extra getTargetExtra();

    public abstract int getTargetFlag();

    public abstract String getUninstallKey();

    public abstract List<String> getDownloadKeys();

    public abstract ClickHandleListener getClickHandleListener();

    public static Builder newBuilder() {
        return new ClickInfoBuilder();
    }

    /** A click that downloads url. */
    public static Builder newBuilder(String url) {
        return newBuilder().targetUrl(url);
    }

    /** A click on an entity: it downloads the entity's url. */
    public static Builder newBuilder(Entity entity) {
        return entity.getUrl() == null ? newBuilder() : newBuilder(entity.getUrl());
    }

    public abstract static class Builder {
        public abstract Builder packageName(String value);

        public abstract Builder targetUrl(String value);

        public abstract Builder targetExtra(Extra value);

        public abstract Builder targetFlag(int value);

        public abstract Builder uninstallKey(String value);

        public abstract Builder downloadKeys(List<String> value);

        public abstract Builder clickHandleListener(ClickHandleListener listener);

        /** The keys that are given; null ones are left out. */
        public Builder downloadKeys(String... keys) {
            List<String> list = new ArrayList<>();
            for (String key : keys) {
                if (key != null) list.add(key);
            }
            return downloadKeys(list);
        }

        public abstract ClickInfo build();
    }
}
