package itemtype;

import adapter.EntityItemFactory;

/**
 * Where the lists start the kinds of their items: a builder of an item kind (EntityItemFactory) for
 * a layout, which the list's adapter registers once built.
 */
public final class ItemTypeRegistry {

    private ItemTypeRegistry() {
    }

    public static EntityItemFactory.Builder item(int layoutId) {
        return EntityItemFactory.newBuilder(layoutId);
    }

    public static EntityItemFactory.Builder register(int layoutId) {
        return EntityItemFactory.newBuilder(layoutId);
    }
}
