/*
 * Validates a topic title typed by the user: empty or disallowed input shows a toast, and
 * otherwise the trimmed title is returned to the calling activity.
 */
package com.braritro.market.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.braritro.market.R;
import com.braritro.market.widget.Toast;

public class InputUtils {

    public static void filterTopicString(Context context, String inputTitle) {
        // Titles that are only whitespace count as empty.
        if (TextUtils.isEmpty(inputTitle) || TextUtils.isEmpty(inputTitle.trim())) {
            Toast.show(context, context.getString(R.string.str_feed_input_nothing));
        } else if (StringUtils.containsEmojiOrIllegalCharacter(inputTitle)) {
            Toast.show(context, context.getString(R.string.str_feed_input_illegal));
        } else {
            // The context must be an Activity, or this cast throws.
            Activity activity = (Activity) context;
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("KEY_TOPIC_TITLE", inputTitle.trim()));
            activity.finish();
        }
    }
}
