package com.braritro.market.view.feed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.braritro.market.model.Entity;
import com.braritro.market.model.User;
import com.braritro.market.view.feedv8.component.SheetItemUtils;
import com.braritro.market.widget.SimpleTextWatcher;
import com.braritro.market.widget.emotion.EmotionPanel;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The editing helpers of the composers' text: emotion codes, @user mentions, and the topics, apps
 * and users that the pickers hand back.
 */
public class CommentHelper {
    /** An @mention that ends right before the cursor. */
    private static final Pattern AT_USER_BEFORE_CURSOR = Pattern.compile("@[^\\s@]+\\s?$");
    /** An emotion code such as [微笑]. */
    private static final Pattern EMOTION_CODE = Pattern.compile("\\[[^\\[\\]]+\\]");

    /** Inserts text at the cursor (over the selection). */
    private static void insertText(EditText editText, String text) {
        Editable editable = editText.getText();
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editable.replace(Math.min(start, end), Math.max(start, end), text);
    }

    /** "#topic# " for the topic that the node picker answered ("DATA"). */
    public static void processTopicResult(Intent data, EditText editText) {
        Parcelable entity = data.getParcelableExtra("DATA");
        if (entity instanceof Entity && !TextUtils.isEmpty(((Entity) entity).getTitle())) {
            insertText(editText, "#" + ((Entity) entity).getTitle() + "# ");
            SheetItemUtils.addRecentTopic(((Entity) entity).getTitle());
        }
    }

    /** "#app# " for the app picked: an entity of the node picker ("DATA") or an installed package ("pick_result"). */
    public static void processAddAppResult(Intent data, EditText editText) {
        Parcelable entity = data.getParcelableExtra("DATA");
        String title = entity instanceof Entity ? ((Entity) entity).getTitle() : null;
        String packageName = data.getStringExtra("pick_result");
        if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(packageName)) {
            PackageManager pm = editText.getContext().getPackageManager();
            try {
                title = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
            } catch (PackageManager.NameNotFoundException e) {
                title = packageName;
            }
        }
        if (!TextUtils.isEmpty(title)) insertText(editText, "#" + title + "# ");
    }

    /** "@name " for each user that the user picker answered ("USERS"). */
    public static void processAtUserResult(Intent data, EditText editText) {
        ArrayList<Parcelable> users = data.getParcelableArrayListExtra("USERS");
        if (users == null) return;
        StringBuilder builder = new StringBuilder();
        for (Parcelable user : users) {
            if (user instanceof User) builder.append('@').append(((User) user).getUserName()).append(' ');
        }
        insertText(editText, builder.toString());
    }

    /** Turns the emotion codes typed or pasted into the text into their emoji. */
    public static class EmotionTextModifier extends SimpleTextWatcher {
        private boolean modifying;

        @Override
        public void afterTextChanged(Editable s) {
            if (modifying) return;
            Map<String, String> emotions = EmotionPanel.getEmotionCodes();
            Matcher matcher = EMOTION_CODE.matcher(s.toString());
            int offset = 0;
            modifying = true;
            try {
                while (matcher.find()) {
                    String emoji = emotions.get(matcher.group());
                    if (emoji == null) continue;
                    s.replace(matcher.start() - offset, matcher.end() - offset, emoji);
                    offset += matcher.end() - matcher.start() - emoji.length();
                }
            } finally {
                modifying = false;
            }
        }
    }

    /** The delete key removes a whole @mention that ends at the cursor. */
    public static class FastDeleteAtUserKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode != KeyEvent.KEYCODE_DEL || event.getAction() != KeyEvent.ACTION_DOWN) return false;
            EditText editText = (EditText) v;
            int cursor = editText.getSelectionStart();
            if (cursor <= 0 || cursor != editText.getSelectionEnd()) return false;
            Matcher matcher = AT_USER_BEFORE_CURSOR.matcher(editText.getText().subSequence(0, cursor));
            if (!matcher.find()) return false;
            editText.getText().delete(matcher.start(), cursor);
            return true;
        }
    }

    /** Runs the action when the user types the trigger text (e.g. "@"). */
    public static class OnTextInputListener extends SimpleTextWatcher {
        private final String trigger;
        private final Runnable action;

        public OnTextInputListener(String trigger, Runnable action) {
            this.trigger = trigger;
            this.action = action;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (count == trigger.length() && before == 0
                    && TextUtils.equals(s.subSequence(start, start + count), trigger)) {
                action.run();
            }
        }
    }
}
