package com.braritro.market.model;

/**
 * A title card.
 */
public class TitleCard extends SimpleEntity {
}
