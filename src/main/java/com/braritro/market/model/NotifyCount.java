package com.braritro.market.model;

/**
 * The unread counts that the API answers after a conversation is read; AppNotification takes
 * them over.
 */
public class NotifyCount {
}
