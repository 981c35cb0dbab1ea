package com.braritro.market.model;

/**
 * A video.
 */
public class Video extends SimpleEntity {
}
