package com.braritro.market.model;

/**
 * A notification.
 */
public class Notification extends SimpleEntity {
}
