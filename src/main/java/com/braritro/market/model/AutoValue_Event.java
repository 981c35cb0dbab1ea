/*
 * Final value class for Event. It passes its many fields straight to $AutoValue_Event and makes
 * Event Parcelable by storing the whole object as one JSON string. Both writing and reading use
 * the Gson held by ApiManager's singleton, so the two directions must agree on that instance's
 * handling of Event. Because the parcel holds a single string, there is no per-field order to keep
 * in step between writeToParcel and CREATOR.
 */
package com.braritro.market.model;

import android.os.Parcel;

import com.braritro.market.manager.ApiManager;

import java.util.List;

/**
 * The final value class of Event; it goes into a Parcel as its JSON.
 */
final class AutoValue_Event extends $AutoValue_Event {
    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            // Reads back the one string that writeToParcel stored and parses it as an Event.
            return ApiManager.getInstance().getGson().fromJson(in.readString(), Event.class);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    /**
     * The argument order must match $AutoValue_Event's constructor, since each value is passed
     * through by position.
     */
    AutoValue_Event(List<ConfigPage> tabApiList, String selectedTab, List<User> sponsorUser, Long timeEnd, int stageStatus, int isJoinStatus, int regNum, String noticeRule, String prizeUser, String prizeUserUrl, int isPrize, Long signUpEnd, Long signUpStart, String content, List<String> picArr, String actionUrl, FeedGoods goods, List<Entity> list, List<Entity> sponsorGoods, List<Entity> sponsorPrize, String title, String type, String entityType, String entityTypeName, String entityTemplate, String entityId, Integer entityFixed, String id, String subTitle, String description, String logo, String pic, String url, Long dateline, Long lastUpdate, ExtraData extraData) {
        super(tabApiList, selectedTab, sponsorUser, timeEnd, stageStatus, isJoinStatus, regNum, noticeRule, prizeUser, prizeUserUrl, isPrize, signUpEnd, signUpStart, content, picArr, actionUrl, goods, list, sponsorGoods, sponsorPrize, title, type, entityType, entityTypeName, entityTemplate, entityId, entityFixed, id, subTitle, description, logo, pic, url, dateline, lastUpdate, extraData);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Passing Event.class makes Gson serialize by the declared Event type rather than by the
        // runtime class AutoValue_Event.
        dest.writeString(ApiManager.getInstance().getGson().toJson(this, Event.class));
    }
}
