package com.braritro.market.model;

/**
 * A configured page (tab): its title, the URL of its list and its name (pageName).
 */
public class ConfigPage extends SimpleEntity {
    String pageName;

    public String getPageName() {
        return pageName;
    }
}
