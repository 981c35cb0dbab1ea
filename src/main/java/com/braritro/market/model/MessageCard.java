package com.braritro.market.model;

/**
 * A card inside a message.
 */
public class MessageCard extends SimpleEntity {
}
