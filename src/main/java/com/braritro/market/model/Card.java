package com.braritro.market.model;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * An entity that holds a list of other entities, shown together as one card.
 */
public interface Card<T extends Entity> extends Entity {
    @Nullable
    List<T> getEntities();
}
