/*
 * The viewer's actions on an entity, parcelled by hand and copied through a builder. writeToParcel
 * and CREATOR must agree on the order: six ints as one array, then rating, then ratingFeedUrl.
 * newBuilder(model) clones the given action, or uses a fresh one when model is null, and setters
 * change only that copy. build() returns that same instance.
 */
package com.braritro.market.model;

/**
 * What the logged-in user did to an entity: liked, favorited, followed the author, voted.
 */
public class UserAction implements android.os.Parcelable, Cloneable {
    int like;
    int favorite;
    int followAuthor;
    int collect;
    int vote;
    int follow;
    /** The viewer's rating of the node (0 to 5), for the lists that rate in place. */
    float rating;
    /** The address of the viewer's rating of the node, when there is one. */
    String ratingFeedUrl;

    public int getLike() {
        return like;
    }

    public int getFavorite() {
        return favorite;
    }

    public int getFollowAuthor() {
        return followAuthor;
    }

    public int getCollect() {
        return collect;
    }

    /** 1 when the viewer follows it (a topic). */
    public int getFollow() {
        return follow;
    }

    public int getVote() {
        return vote;
    }

    /**
     * Every field is a primitive or a String, so this shallow clone shares nothing mutable with
     * its source.
     */
    private UserAction copy() {
        try {
            return (UserAction) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // The array positions 0 to 5 must match the indexes read in createFromParcel; adding a
        // counter means changing both places.
        dest.writeIntArray(new int[]{like, favorite, followAuthor, collect, vote, follow});
        dest.writeFloat(rating);
        dest.writeString(ratingFeedUrl);
    }

    public static final Creator<UserAction> CREATOR = new Creator<UserAction>() {
        @Override
        public UserAction createFromParcel(android.os.Parcel in) {
            // Reads in the order writeToParcel wrote: int array, float, string. An array shorter
            // than six ints throws ArrayIndexOutOfBoundsException.
            int[] values = in.createIntArray();
            UserAction action = new UserAction();
            action.like = values[0];
            action.favorite = values[1];
            action.followAuthor = values[2];
            action.collect = values[3];
            action.vote = values[4];
            action.follow = values[5];
            action.rating = in.readFloat();
            action.ratingFeedUrl = in.readString();
            return action;
        }

        @Override
        public UserAction[] newArray(int size) {
            return new UserAction[size];
        }
    };

    public String getRatingFeedUrl() {
        return ratingFeedUrl;
    }

    public float getRating() {
        return rating;
    }

    /** A builder that starts from this action. */
    public Builder builder() {
        return newBuilder(this);
    }

    public static Builder newBuilder() {
        return new Builder(new UserAction());
    }

    public static Builder newBuilder(UserAction model) {
        // A null action gives an all-zero one, so callers can build from an entity that had none.
        return new Builder(model == null ? new UserAction() : model.copy());
    }

    public static final class Builder {
        private final UserAction model;

        Builder(UserAction model) {
            this.model = model;
        }

        public Builder like(int value) {
            model.like = value;
            return this;
        }

        public Builder favorite(int value) {
            model.favorite = value;
            return this;
        }

        public Builder followAuthor(int value) {
            model.followAuthor = value;
            return this;
        }

        public Builder collect(int value) {
            model.collect = value;
            return this;
        }

        public Builder vote(int value) {
            model.vote = value;
            return this;
        }

        public Builder follow(int value) {
            model.follow = value;
            return this;
        }

        /**
         * The Builder has no setters for rating or ratingFeedUrl, so those keep the values copied
         * from the source.
         */
        public UserAction build() {
            return model;
        }
    }
}
