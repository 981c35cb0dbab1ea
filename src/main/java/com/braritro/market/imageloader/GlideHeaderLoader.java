/*
 * Plugs into Glide a String-keyed loader that fetches each string unchanged as a URL, with a
 * User-Agent taken from the app's data configuration. The Factory builds the loader around Glide's
 * GlideUrl stream loader, and each construction rebuilds the shared static header set.
 * fixChineseCharsetHeaders separately puts the same User-Agent into Glide's default headers by
 * reflection.
 */
package com.braritro.market.imageloader;

import android.text.Html;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;
import com.braritro.market.manager.DataManager;

import java.io.InputStream;
import java.lang.reflect.Field;

class GlideHeaderLoader extends BaseGlideUrlLoader<String> {

    /**
     * This field is static and shared by all loaders; each new loader overwrites it, so getHeaders
     * returns whatever the latest construction built.
     */
    private static Headers HEADERS;

    GlideHeaderLoader(ModelLoader<GlideUrl, InputStream> urlLoader) {
        super(urlLoader);

        // Html.escapeHtml turns non-ASCII characters into numeric entities, which keeps the header
        // value ASCII.
        HEADERS = new LazyHeaders.Builder()
                .addHeader("User-Agent", Html.escapeHtml(DataManager.getInstance().getDataConfig().getUserAgent()))
                .build();
    }

    public static void fixChineseCharsetHeaders() {
        // Reflection replaces Glide's static Headers.DEFAULT. Any failure, such as a missing field
        // or a refused write, is printed and swallowed, leaving Glide's own defaults in place.
        try {
            Field defaultHeaders = Class
                    .forName("com.bumptech.glide.load.model.Headers", true, GlideHeaderLoader.class.getClassLoader())
                    .getDeclaredField("DEFAULT");
            defaultHeaders.setAccessible(true);
            LazyHeaders.Builder builder = new LazyHeaders.Builder();
            builder.setHeader("User-Agent", Html.escapeHtml(DataManager.getInstance().getDataConfig().getUserAgent()));
            defaultHeaders.set(null, builder.build());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public boolean handles(String model) {
        return true;
    }

    @Override
    protected String getUrl(String model, int width, int height, Options options) {
        return model;
    }

    @Override
    protected Headers getHeaders(String model, int width, int height, Options options) {
        return HEADERS;
    }

    public static class Factory implements ModelLoaderFactory<String, InputStream> {

        @Override
        public ModelLoader<String, InputStream> build(MultiModelLoaderFactory factories) {
            return new GlideHeaderLoader(factories.build(GlideUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {

        }
    }
}
