package holder;

import com.braritro.market.model.Feed;

/**
 * A list holder of a feed card: bindFeed shows a feed, recycle lets go of what the card holds
 * (images, parts) when the list recycles it.
 */
public interface BindableHolder {

    default void bindFeed(Feed feed) {
    }

    default void recycle() {
        onRecycled();
    }

    /** recycle under the name of the goods rows. */
    default void onRecycled() {
    }
}
