package com.braritro.market.model;

/**
 * An item of the user's history.
 */
public class UserHistory extends SimpleEntity {
}
