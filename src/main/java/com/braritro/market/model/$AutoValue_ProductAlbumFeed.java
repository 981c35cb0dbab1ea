/*
 * Converts ProductAlbumFeed values to and from JSON objects through the nested GsonTypeAdapter,
 * covering forty properties. write emits each one under its JSON key, and read fills locals from
 * whichever keys appear and builds a new AutoValue_ProductAlbumFeed. Many JSON keys differ from
 * the property names, mixing camelCase, all-lowercase and underscore forms, and write and read
 * must use identical strings for a value to survive a round trip. Eleven properties are primitive
 * ints that default to 0, while the rest are references that default to null. Nested UserInfo,
 * ExtraData and ProductAlbumListInfoWrapper values are handed to the adapters the held Gson
 * instance supplies.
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
 * ProductAlbumFeed with its Gson adapter, as the Gson extension of AutoValue makes it.
 */
abstract class $AutoValue_ProductAlbumFeed extends $$AutoValue_ProductAlbumFeed {
    /**
     * Forwards all forty values unchanged and in this order. read calls AutoValue_ProductAlbumFeed
     * with the same sequence. Many neighbouring parameters share a type, for example the run of
     * int counts, so a misplaced argument would compile and silently swap values.
     */
    $AutoValue_ProductAlbumFeed(String id, String entityId, String uid, String deprecatedUserAvatar, String deprecatedUserName, String displayUserName, UserInfo userInfo, String feedId, int messageStatus, String messageTitle, Long dateline, int status, String logo, int blockStatus, Long lastUpdate, int type, ExtraData extraData, String message, String extraFromApi, String extraInfo, String entityType, String entityTypeName, String title, String subTitle, String entityTemplate, Integer entityFixed, int itemNum, int likeNum, int buryNum, int feedType, String feedTypeName, String pic, String info, String url, String infoHtml, String description, ProductAlbumListInfoWrapper productAlbumListInfo, int isModified, int enableModify, int productAlbumType) {
        super(id, entityId, uid, deprecatedUserAvatar, deprecatedUserName, displayUserName, userInfo, feedId, messageStatus, messageTitle, dateline, status, logo, blockStatus, lastUpdate, type, extraData, message, extraFromApi, extraInfo, entityType, entityTypeName, title, subTitle, entityTemplate, entityFixed, itemNum, likeNum, buryNum, feedType, feedTypeName, pic, info, url, infoHtml, description, productAlbumListInfo, isModified, enableModify, productAlbumType);
    }

    static final class GsonTypeAdapter extends TypeAdapter<ProductAlbumFeed> {
        /**
         * The only state the adapter holds. Each property's adapter is looked up from it, so
         * nested types and number handling follow the configuration of the Gson instance passed
         * in.
         */
        private final Gson gson;


        GsonTypeAdapter(Gson gson) {
            this.gson = gson;
        }

        @Override
        public void write(JsonWriter out, ProductAlbumFeed value) throws IOException {
            // A null feed is written as a JSON null, which read maps back to null through its own
            // first check.
            if (value == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            out.name("id");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getId());
            out.name("entityId");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getEntityId());
            out.name("uid");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getUid());
            // The two deprecated getters still take part in both directions, under the keys
            // userAvatar and username. Like displayUsername, these keys spell name with a
            // lowercase n, unlike the property names.
            out.name("userAvatar");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getDeprecatedUserAvatar());
            out.name("username");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getDeprecatedUserName());
            out.name("displayUsername");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getDisplayUserName());
            out.name("userInfo");
            gson.getAdapter(new TypeToken<UserInfo>() {}).write(out, value.getUserInfo());
            // The key feedid is all lowercase, and the next two keys use underscores. The switch
            // in read has to match these exact spellings.
            out.name("feedid");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getFeedId());
            // Int properties are boxed for the Integer adapter, so 0 is written as a number and
            // never skipped. After a read, a missing key and an explicit 0 look the same.
            out.name("message_status");
            gson.getAdapter(new TypeToken<Integer>() {}).write(out, value.getMessageStatus());
            out.name("message_title");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getMessageTitle());
            out.name("dateline");
            gson.getAdapter(new TypeToken<Long>() {}).write(out, value.getDateline());
            out.name("status");
            gson.getAdapter(new TypeToken<Integer>() {}).write(out, value.getStatus());
            out.name("logo");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getLogo());
            out.name("block_status");
            gson.getAdapter(new TypeToken<Integer>() {}).write(out, value.getBlockStatus());
            // Here the key is lastupdate in lowercase, whereas the ListCard adapter writes
            // lastUpdate, so the two spellings are not interchangeable.
            out.name("lastupdate");
            gson.getAdapter(new TypeToken<Long>() {}).write(out, value.getLastUpdate());
            out.name("type");
            gson.getAdapter(new TypeToken<Integer>() {}).write(out, value.getType());
            // Stored under extraDataArr, the same key the ListCard adapter uses for its ExtraData.
            out.name("extraDataArr");
            gson.getAdapter(new TypeToken<ExtraData>() {}).write(out, value.getExtraData());
            out.name("message");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getMessage());
            // extra_fromApi mixes an underscore with camelCase, and the case label in read spells
            // it identically.
            out.name("extra_fromApi");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getExtraFromApi());
            out.name("extra_info");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getExtraInfo());
            // The keys from entityType through entityFixed, including title and subTitle, are
            // spelled the same as the ListCard adapter's keys.
            out.name("entityType");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getEntityType());
            out.name("entityTypeName");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getEntityTypeName());
            out.name("title");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getTitle());
            out.name("subTitle");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getSubTitle());
            out.name("entityTemplate");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getEntityTemplate());
            out.name("entityFixed");
            gson.getAdapter(new TypeToken<Integer>() {}).write(out, value.getEntityFixed());
            // The three counts use the all-lowercase keys itemnum, likenum and burynum, while
            // feedType and feedTypeName that follow keep camelCase.
            out.name("itemnum");
            gson.getAdapter(new TypeToken<Integer>() {}).write(out, value.getItemNum());
            out.name("likenum");
            gson.getAdapter(new TypeToken<Integer>() {}).write(out, value.getLikeNum());
            out.name("burynum");
            gson.getAdapter(new TypeToken<Integer>() {}).write(out, value.getBuryNum());
            out.name("feedType");
            gson.getAdapter(new TypeToken<Integer>() {}).write(out, value.getFeedType());
            out.name("feedTypeName");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getFeedTypeName());
            out.name("pic");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getPic());
            out.name("info");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getInfo());
            out.name("url");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getUrl());
            out.name("infoHtml");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getInfoHtml());
            out.name("description");
            gson.getAdapter(new TypeToken<String>() {}).write(out, value.getDescription());
            // The wrapper is written by whatever adapter the Gson instance provides for
            // ProductAlbumListInfoWrapper, so its inner layout is defined there, not here.
            out.name("productAlbumListInfo");
            gson.getAdapter(new TypeToken<ProductAlbumListInfoWrapper>() {}).write(out, value.getProductAlbumListInfo());
            // isModified and enableModify are int properties written as numbers, not booleans, and
            // read expects numbers for them as well.
            out.name("isModified");
            gson.getAdapter(new TypeToken<Integer>() {}).write(out, value.getIsModified());
            out.name("enableModify");
            gson.getAdapter(new TypeToken<Integer>() {}).write(out, value.getEnableModify());
            out.name("productAlbumType");
            gson.getAdapter(new TypeToken<Integer>() {}).write(out, value.getProductAlbumType());
            out.endObject();
        }

        @Override
        public ProductAlbumFeed read(JsonReader in) throws IOException {
            // Returns null for a JSON null instead of failing at beginObject, mirroring the null
            // handling in write.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            String id = null;
            String entityId = null;
            String uid = null;
            String deprecatedUserAvatar = null;
            String deprecatedUserName = null;
            String displayUserName = null;
            UserInfo userInfo = null;
            String feedId = null;
            // Primitive int locals start at 0. A feed that omits message_status, status,
            // block_status, type, the three counts, feedType, isModified, enableModify or
            // productAlbumType reads each of them as 0.
            int messageStatus = 0;
            String messageTitle = null;
            Long dateline = null;
            int status = 0;
            String logo = null;
            int blockStatus = 0;
            Long lastUpdate = null;
            int type = 0;
            ExtraData extraData = null;
            String message = null;
            String extraFromApi = null;
            String extraInfo = null;
            String entityType = null;
            String entityTypeName = null;
            String title = null;
            String subTitle = null;
            String entityTemplate = null;
            Integer entityFixed = null;
            int itemNum = 0;
            int likeNum = 0;
            int buryNum = 0;
            int feedType = 0;
            String feedTypeName = null;
            String pic = null;
            String info = null;
            String url = null;
            String infoHtml = null;
            String description = null;
            // The nested wrapper local defaults to null like the other references and is set only
            // when productAlbumListInfo is present with a non-null value.
            ProductAlbumListInfoWrapper productAlbumListInfo = null;
            int isModified = 0;
            int enableModify = 0;
            int productAlbumType = 0;
            // Requires the next token to be an object start; an array or plain value here makes
            // beginObject throw.
            in.beginObject();
            while (in.hasNext()) {
                String jsonName = in.nextName();
                // Skipping JSON nulls here keeps the int assignments below from throwing. The
                // Integer adapter would return null for a null token, and unboxing that into an
                // int would raise a NullPointerException. So {"likenum":null} leaves likeNum at 0,
                // and a null after an earlier value keeps the earlier value.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    continue;
                }
                switch (jsonName) {
                    case "id":
                        id = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "entityId":
                        entityId = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "uid":
                        uid = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    // Input keys map back to differently named locals here: userAvatar and
                    // username fill the deprecated avatar and name fields, and displayUsername
                    // fills displayUserName.
                    case "userAvatar":
                        deprecatedUserAvatar = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "username":
                        deprecatedUserName = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "displayUsername":
                        displayUserName = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "userInfo":
                        userInfo = gson.getAdapter(new TypeToken<UserInfo>() {}).read(in);
                        break;
                    case "feedid":
                        feedId = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    // The Integer result is unboxed into an int. A value the Integer adapter
                    // cannot read as an int, such as 1.5, makes it throw, and the whole feed read
                    // fails with no partial result.
                    case "message_status":
                        messageStatus = gson.getAdapter(new TypeToken<Integer>() {}).read(in);
                        break;
                    case "message_title":
                        messageTitle = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "dateline":
                        // dateline and lastupdate are read as boxed Long, so unlike the int fields
                        // they stay null when the key is missing.
                        dateline = gson.getAdapter(new TypeToken<Long>() {}).read(in);
                        break;
                    case "status":
                        status = gson.getAdapter(new TypeToken<Integer>() {}).read(in);
                        break;
                    case "logo":
                        logo = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "block_status":
                        blockStatus = gson.getAdapter(new TypeToken<Integer>() {}).read(in);
                        break;
                    case "lastupdate":
                        lastUpdate = gson.getAdapter(new TypeToken<Long>() {}).read(in);
                        break;
                    case "type":
                        type = gson.getAdapter(new TypeToken<Integer>() {}).read(in);
                        break;
                    case "extraDataArr":
                        extraData = gson.getAdapter(new TypeToken<ExtraData>() {}).read(in);
                        break;
                    case "message":
                        message = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "extra_fromApi":
                        extraFromApi = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "extra_info":
                        extraInfo = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "entityType":
                        entityType = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "entityTypeName":
                        entityTypeName = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "title":
                        title = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "subTitle":
                        subTitle = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "entityTemplate":
                        entityTemplate = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    // entityFixed is a boxed Integer, so unlike the counts below it stays null
                    // when absent and can be told apart from 0.
                    case "entityFixed":
                        entityFixed = gson.getAdapter(new TypeToken<Integer>() {}).read(in);
                        break;
                    case "itemnum":
                        itemNum = gson.getAdapter(new TypeToken<Integer>() {}).read(in);
                        break;
                    case "likenum":
                        likeNum = gson.getAdapter(new TypeToken<Integer>() {}).read(in);
                        break;
                    case "burynum":
                        buryNum = gson.getAdapter(new TypeToken<Integer>() {}).read(in);
                        break;
                    case "feedType":
                        feedType = gson.getAdapter(new TypeToken<Integer>() {}).read(in);
                        break;
                    case "feedTypeName":
                        feedTypeName = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "pic":
                        pic = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "info":
                        info = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "url":
                        url = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "infoHtml":
                        infoHtml = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "description":
                        description = gson.getAdapter(new TypeToken<String>() {}).read(in);
                        break;
                    case "productAlbumListInfo":
                        productAlbumListInfo = gson.getAdapter(new TypeToken<ProductAlbumListInfoWrapper>() {}).read(in);
                        break;
                    case "isModified":
                        isModified = gson.getAdapter(new TypeToken<Integer>() {}).read(in);
                        break;
                    case "enableModify":
                        enableModify = gson.getAdapter(new TypeToken<Integer>() {}).read(in);
                        break;
                    case "productAlbumType":
                        productAlbumType = gson.getAdapter(new TypeToken<Integer>() {}).read(in);
                        break;
                    default:
                        // Any other key's value is skipped whole, nested structures included, so
                        // unrecognised fields are ignored. A key spelled differently from the
                        // cases above also lands here and is dropped without error.
                        in.skipValue();
                }
            }
            // Consumes the closing brace so the reader is left just after this object for any
            // enclosing adapter.
            in.endObject();
            // Builds the result from the locals in constructor order. An empty object {} reaches
            // this point with every reference null and every int 0.
            return new AutoValue_ProductAlbumFeed(id, entityId, uid, deprecatedUserAvatar, deprecatedUserName, displayUserName, userInfo, feedId, messageStatus, messageTitle, dateline, status, logo, blockStatus, lastUpdate, type, extraData, message, extraFromApi, extraInfo, entityType, entityTypeName, title, subTitle, entityTemplate, entityFixed, itemNum, likeNum, buryNum, feedType, feedTypeName, pic, info, url, infoHtml, description, productAlbumListInfo, isModified, enableModify, productAlbumType);
        }
    }
}
