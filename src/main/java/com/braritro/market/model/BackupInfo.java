package com.braritro.market.model;

/**
 * A backup of the user's app list.
 */
public class BackupInfo extends SimpleEntity {
}
