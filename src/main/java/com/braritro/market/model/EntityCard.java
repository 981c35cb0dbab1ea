package com.braritro.market.model;

import java.util.List;

/**
 * A card of the lists: a title, a link and the entities it shows. Every card layout of the API
 * (listCard, imageCarouselCard_1, gridCard...) parses into it.
 */
public class EntityCard extends SimpleEntity implements Card<Entity> {
    List<Entity> entities;

    @Override
    public List<Entity> getEntities() {
        return entities;
    }
}
