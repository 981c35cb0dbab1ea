/*
 * Passes an Event's thirty-six values to $$AutoValue_Event and adds GsonTypeAdapter, which maps an
 * Event to a JSON object and back. write puts each value under a fixed member name. read collects
 * members by name, in any order, into local variables and then builds an AutoValue_Event from
 * them. Nested values such as ConfigPage, User, FeedGoods, Entity and ExtraData are handled by
 * whatever adapters the supplied Gson returns for those types, so their JSON shape is decided
 * outside this class. Many member names differ from the getter names, and write and read use the
 * same name for each value.
 */
package com.braritro.market.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

/**
 * Event with its Gson adapter, as the Gson extension of AutoValue makes it.
 */
abstract class $AutoValue_Event extends $$AutoValue_Event {
    /**
     * Forwards all thirty-six values, in the same order, to the parent constructor.
     */
    $AutoValue_Event(List<ConfigPage> tabApiList, String selectedTab, List<User> sponsorUser, Long timeEnd, int stageStatus, int isJoinStatus, int regNum, String noticeRule, String prizeUser, String prizeUserUrl, int isPrize, Long signUpEnd, Long signUpStart, String content, List<String> picArr, String actionUrl, FeedGoods goods, List<Entity> list, List<Entity> sponsorGoods, List<Entity> sponsorPrize, String title, String type, String entityType, String entityTypeName, String entityTemplate, String entityId, Integer entityFixed, String id, String subTitle, String description, String logo, String pic, String url, Long dateline, Long lastUpdate, ExtraData extraData) {
        super(tabApiList, selectedTab, sponsorUser, timeEnd, stageStatus, isJoinStatus, regNum, noticeRule, prizeUser, prizeUserUrl, isPrize, signUpEnd, signUpStart, content, picArr, actionUrl, goods, list, sponsorGoods, sponsorPrize, title, type, entityType, entityTypeName, entityTemplate, entityId, entityFixed, id, subTitle, description, logo, pic, url, dateline, lastUpdate, extraData);
    }

    static final class GsonTypeAdapter extends TypeAdapter<Event> {
        /**
         * Supplies the adapter for every value type, including the nested model types and lists of
         * them; write and read ask it again for each value.
         */
        private final Gson gson;


        GsonTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        /**
         * A null event is written as a JSON null and nothing else. Otherwise the object is written
         * member by member in the order below, and read doesn't depend on that order.
         */
        @Override
        public void write(JsonWriter out, Event value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            // tabApiList goes out under the name tabList; read maps tabList back to tabApiList.
            out.name("tabList");
            gson.getAdapter(new TypeToken<List<ConfigPage>>() {}).write(out, value.getTabApiList());
            out.name("selectedTab");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getSelectedTab());
            out.name("sponsorUser");
            gson.getAdapter(new TypeToken<List<User>>() {}).write(out, value.getSponsorUser());
            // Long values such as time_end may be null and are written through Gson's Long
            // adapter.
            out.name("time_end");
            gson.getAdapter(new TypeToken<Long>() {}).write(out, value.getTimeEnd());
            // stage_status, is_join_status and reg_num come from int getters and are boxed to
            // Integer before writing, so they always carry a number.
            out.name("stage_status");
            gson.getAdapter(new TypeToken<Integer>() {}).write(out, value.getStageStatus());
            out.name("is_join_status");
            gson.getAdapter(new TypeToken<Integer>() {}).write(out, value.getIsJoinStatus());
            out.name("reg_num");
            gson.getAdapter(new TypeToken<Integer>() {}).write(out, value.getRegNum());
            out.name("notice_rule");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getNoticeRule());
            out.name("prize_user");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getPrizeUser());
            out.name("prizeUserUrl");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getPrizeUserUrl());
            // isPrize is written under is_get_prize, not under a name matching its getter.
            out.name("is_get_prize");
            gson.getAdapter(new TypeToken<Integer>() {}).write(out, value.getIsPrize());
            // signUpEnd and signUpStart use time_reg_end and time_reg_start, so the end is written
            // before the start.
            out.name("time_reg_end");
            gson.getAdapter(new TypeToken<Long>() {}).write(out, value.getSignUpEnd());
            out.name("time_reg_start");
            gson.getAdapter(new TypeToken<Long>() {}).write(out, value.getSignUpStart());
            out.name("content");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getContent());
            out.name("picArr");
            gson.getAdapter(new TypeToken<List<String>>() {}).write(out, value.getPicArr());
            out.name("action_url");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getActionUrl());
            // The goods value is written under goods_info by the FeedGoods adapter from gson.
            out.name("goods_info");
            gson.getAdapter(new TypeToken<FeedGoods>() {}).write(out, value.getGoods());
            // list, sponsorGoods and sponsorPrize all use the List<Entity> adapter, so each
            // element is written the way gson's Entity adapter writes it.
            out.name("list");
            gson.getAdapter(new TypeToken<List<Entity>>() {}).write(out, value.getList());
            out.name("sponsorGoods");
            gson.getAdapter(new TypeToken<List<Entity>>() {}).write(out, value.getSponsorGoods());
            out.name("sponsorPrize");
            gson.getAdapter(new TypeToken<List<Entity>>() {}).write(out, value.getSponsorPrize());
            out.name("title");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getTitle());
            out.name("type");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getType());
            out.name("entityType");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getEntityType());
            out.name("entityTypeName");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getEntityTypeName());
            out.name("entityTemplate");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getEntityTemplate());
            out.name("entityId");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getEntityId());
            out.name("entityFixed");
            gson.getAdapter(new TypeToken<Integer>() {}).write(out, value.getEntityFixed());
            out.name("id");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getId());
            out.name("subTitle");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getSubTitle());
            out.name("description");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getDescription());
            out.name("logo");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getLogo());
            out.name("pic");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getPic());
            out.name("url");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getUrl());
            out.name("dateline");
            gson.getAdapter(new TypeToken<Long>() {}).write(out, value.getDateline());
            out.name("lastUpdate");
            gson.getAdapter(new TypeToken<Long>() {}).write(out, value.getLastUpdate());
            // extraData is written under extraDataArr by gson's ExtraData adapter, which decides
            // what JSON value that member holds.
            out.name("extraDataArr");
            gson.getAdapter(new TypeToken<ExtraData>() {}).write(out, value.getExtraData());
            out.endObject();
        }

        /**
         * A top-level JSON null is consumed and gives a null Event.
         */
        @Override
        public Event read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // Object and list values start at null, and the four primitive ints (stageStatus,
            // isJoinStatus, regNum, isPrize) start at 0. A member missing from the input keeps its
            // default. For example, {"reg_num":12,"time_end":null,"foo":[1,2]} gives regNum 12,
            // timeEnd null, stageStatus 0 and every list null, with foo skipped.
            List<ConfigPage> tabApiList = null;
            String selectedTab = null;
            List<User> sponsorUser = null;
            Long timeEnd = null;
            int stageStatus = 0;
            int isJoinStatus = 0;
            int regNum = 0;
            String noticeRule = null;
            String prizeUser = null;
            String prizeUserUrl = null;
            int isPrize = 0;
            Long signUpEnd = null;
            Long signUpStart = null;
            String content = null;
            List<String> picArr = null;
            String actionUrl = null;
            FeedGoods goods = null;
            List<Entity> list = null;
            List<Entity> sponsorGoods = null;
            List<Entity> sponsorPrize = null;
            String title = null;
            String type = null;
            String entityType = null;
            String entityTypeName = null;
            String entityTemplate = null;
            String entityId = null;
            Integer entityFixed = null;
            String id = null;
            String subTitle = null;
            String description = null;
            String logo = null;
            String pic = null;
            String url = null;
            Long dateline = null;
            Long lastUpdate = null;
            ExtraData extraData = null;
            in.beginObject();
            while (in.hasNext()) {
                String jsonName = in.nextName();
                // A member holding JSON null is consumed and skipped. This keeps the default and
                // means the four Integer reads for int values are never unboxed from null.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    continue;
                }
                // Matches exact member names; a name that appears twice leaves the later value in
                // place.
                switch (jsonName) {
                    case "tabList":
                        tabApiList = gson.getAdapter(new TypeToken<List<ConfigPage>>() {}).read(in);
                        break;
                    case "selectedTab":
                        selectedTab = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "sponsorUser":
                        sponsorUser = gson.getAdapter(new TypeToken<List<User>>() {}).read(in);
                        break;
                    case "time_end":
                        timeEnd = gson.getAdapter(new TypeToken<Long>() {}).read(in);
                        break;
                    case "stage_status":
                        // The Integer from Gson is unboxed into the primitive here; the null check
                        // above guarantees it is non-null.
                        stageStatus = gson.getAdapter(new TypeToken<Integer>() {}).read(in);
                        break;
                    case "is_join_status":
                        isJoinStatus = gson.getAdapter(new TypeToken<Integer>() {}).read(in);
                        break;
                    case "reg_num":
                        regNum = gson.getAdapter(new TypeToken<Integer>() {}).read(in);
                        break;
                    case "notice_rule":
                        noticeRule = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "prize_user":
                        prizeUser = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "prizeUserUrl":
                        prizeUserUrl = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "is_get_prize":
                        // is_get_prize is read into isPrize, matching the name write uses.
                        isPrize = gson.getAdapter(new TypeToken<Integer>() {}).read(in);
                        break;
                    case "time_reg_end":
                        signUpEnd = gson.getAdapter(new TypeToken<Long>() {}).read(in);
                        break;
                    case "time_reg_start":
                        signUpStart = gson.getAdapter(new TypeToken<Long>() {}).read(in);
                        break;
                    case "content":
                        content = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "picArr":
                        picArr = gson.getAdapter(new TypeToken<List<String>>() {}).read(in);
                        break;
                    case "action_url":
                        actionUrl = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "goods_info":
                        // goods_info is read by the same FeedGoods adapter that write uses, so
                        // both directions share one JSON shape for the goods.
                        goods = gson.getAdapter(new TypeToken<FeedGoods>() {}).read(in);
                        break;
                    case "list":
                        list = gson.getAdapter(new TypeToken<List<Entity>>() {}).read(in);
                        break;
                    case "sponsorGoods":
                        sponsorGoods = gson.getAdapter(new TypeToken<List<Entity>>() {}).read(in);
                        break;
                    case "sponsorPrize":
                        sponsorPrize = gson.getAdapter(new TypeToken<List<Entity>>() {}).read(in);
                        break;
                    case "title":
                        title = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "type":
                        type = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "entityType":
                        entityType = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "entityTypeName":
                        entityTypeName = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "entityTemplate":
                        entityTemplate = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "entityId":
                        entityId = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "entityFixed":
                        entityFixed = gson.getAdapter(new TypeToken<Integer>() {}).read(in);
                        break;
                    case "id":
                        id = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "subTitle":
                        subTitle = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "description":
                        description = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "logo":
                        logo = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "pic":
                        pic = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "url":
                        url = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "dateline":
                        dateline = gson.getAdapter(new TypeToken<Long>() {}).read(in);
                        break;
                    case "lastUpdate":
                        lastUpdate = gson.getAdapter(new TypeToken<Long>() {}).read(in);
                        break;
                    // extraDataArr is read with the ExtraData adapter that write uses for the same
                    // member.
                    case "extraDataArr":
                        extraData = gson.getAdapter(new TypeToken<ExtraData>() {}).read(in);
                        break;
                    // Unknown members are skipped along with any nested structure, so extra fields
                    // don't stop parsing.
                    default:
                        in.skipValue();
                }
            }
            // Consumes the closing brace so the reader is positioned after this event, which
            // matters when the event sits inside a larger array or object.
            in.endObject();
            // Builds the event from the collected locals in constructor order; the four int
            // defaults of 0 are passed as they stand.
            return new AutoValue_Event(tabApiList, selectedTab, sponsorUser, timeEnd, stageStatus, isJoinStatus, regNum, noticeRule, prizeUser, prizeUserUrl, isPrize, signUpEnd, signUpStart, content, picArr, actionUrl, goods, list, sponsorGoods, sponsorPrize, title, type, entityType, entityTypeName, entityTemplate, entityId, entityFixed, id, subTitle, description, logo, pic, url, dateline, lastUpdate, extraData);
        }
    }
}
