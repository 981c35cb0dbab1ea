package com.braritro.market.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.braritro.market.UserActivity;

/**
 * User avatars (served by the API under /avatar) and links to a user's page.
 */
public class UserUtils {

    public static String getAvatarUrl(int uid) {
        return HttpUtils.getApiBase() + "/avatar/" + uid + "?size=middle";
    }

    public static String getSmallAvatarUrl(int uid) {
        return HttpUtils.getApiBase() + "/avatar/" + uid + "?size=small";
    }

    public static String getBigAvatarUrl(int uid) {
        return HttpUtils.getApiBase() + "/avatar/" + uid + "?size=big";
    }

    /** A link to the user's page, as HTML for StringUtils.getClickableText. */
    public static String getUserSpan(int uid, String username) {
        return "<a href=\"" + StringUtils.INTERNAL_SCHEME + "://userDetails?id=" + uid + "\">" + TextUtils.htmlEncode(username) + "</a>";
    }

    /** A link to the page of the user of this name, as HTML. */
    public static String getUserNameSpan(String username) {
        return "<a href=\"" + StringUtils.INTERNAL_SCHEME + "://userDetails?name=" + Uri.encode(username) + "\">" + TextUtils.htmlEncode(username) + "</a>";
    }

    public static void showUserDetails(Context context, int uid) {
        showUserDetails(context, "" + uid);
    }

    public static void showUserDetails(Context context, String uid) {
        Intent intent = new Intent(context, UserActivity.class);
        intent.putExtra("userViewType", "home");
        try {
            intent.putExtra("uid", Integer.parseInt(uid));
        } catch (NumberFormatException e) {
            intent.putExtra("username", uid);
        }
        context.startActivity(intent);
    }
}
