package com.braritro.market.model;

/**
 * A configured page (tab).
 */
public class ConfigPage extends SimpleEntity {
}
