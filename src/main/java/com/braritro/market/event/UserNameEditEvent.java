package com.braritro.market.event;

/**
 * The user's name was changed.
 */
public class UserNameEditEvent {
}
