package com.braritro.market.model;

import android.os.Parcelable;

/**
 * What a card shows inside it, such as a user (UserCard).
 */
public interface CardContent extends Parcelable {
}
