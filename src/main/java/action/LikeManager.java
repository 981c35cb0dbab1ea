package action;

import com.braritro.market.event.FeedLikeEvent;
import com.braritro.market.event.LikeChangeEvent;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Entity;
import com.braritro.market.model.Feed;
import com.braritro.market.model.LikeResult;
import com.braritro.market.network.Result;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

/**
 * Likes and unlikes a feed or an album (albums share the feeds' ids) through the API; a success
 * tells the pages that show it (LikeChangeEvent, and FeedLikeEvent for a feed).
 */
public class LikeManager {
    private static final LikeManager INSTANCE = new LikeManager();

    public static LikeManager getInstance() {
        return INSTANCE;
    }

    public Observable<Result<LikeResult>> like(Entity entity) {
        return send(entity, true);
    }

    public Observable<Result<LikeResult>> unlike(Entity entity) {
        return send(entity, false);
    }

    private Observable<Result<LikeResult>> send(Entity entity, boolean like) {
        String id = entity.getId();
        DataManager data = DataManager.getInstance();
        return (like ? data.likeFeed(id) : data.unlikeFeed(id)).doOnNext(result -> {
            if (result.checkResult() != null || result.getData() == null) return;
            EventBus.getDefault().post(new LikeChangeEvent(id, like, result.getData()));
            if (entity instanceof Feed) EventBus.getDefault().post(new FeedLikeEvent(id, like, result.getData()));
        });
    }
}
