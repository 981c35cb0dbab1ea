/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: appends encoded query
 * parameters to a URI.
 */
package com.lidroid.xutils.http.client.util;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class URIBuilder {
    private final String mBase;
    private final List<String[]> mParams = new ArrayList<>();

    public URIBuilder(String base) {
        mBase = base;
    }

    public URIBuilder addParameter(String name, String value) {
        mParams.add(new String[]{name, value});
        return this;
    }

    public URI build(Charset charset) throws URISyntaxException {
        StringBuilder sb = new StringBuilder(mBase);
        for (String[] p : mParams) {
            sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(p[0], charset))
                    .append('=').append(URLEncoder.encode(p[1] == null ? "" : p[1], charset));
        }
        return new URI(sb.toString());
    }
}
