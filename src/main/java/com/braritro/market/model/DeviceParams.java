package com.braritro.market.model;

/**
 * Parameters of the user's device.
 */
public class DeviceParams extends SimpleEntity {
}
