package com.braritro.market.widget.emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import android.widget.FrameLayout;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The panel of emotions under an editor. */
public class EmotionPanel extends FrameLayout {
    /** The emotions: their codes in a text, and the emoji each stands for. */
    private static final Map<String, String> EMOTION_CODES = new LinkedHashMap<>();

    static {
        String[][] emotions = {{"[微笑]", "😀"}, {"[笑哭]", "😂"}, {"[喜欢]", "😍"}, {"[酷]", "😎"},
                {"[大哭]", "😭"}, {"[赞]", "👍"}, {"[庆祝]", "🎉"}, {"[爱心]", "❤"}};
        for (String[] emotion : emotions) EMOTION_CODES.put(emotion[0], emotion[1]);
    }

    public EmotionPanel(Context context) {
        super(context);
    }

    public EmotionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Gets the emotions picked in the panel (a composer's content). */
    public interface Callback {
        void onEmotionSelected(EmotionItem emotion);
    }

    /** Fills the panel with the emotions of the group; a tap hands the emotion (its emoji, and its code as realText) to callback. */
    public void attach(final Callback callback, String group) {
        removeAllViews();
        GridLayout grid = new GridLayout(getContext());
        grid.setColumnCount(4);
        for (final Map.Entry<String, String> entry : EMOTION_CODES.entrySet()) {
            TextView item = new TextView(getContext());
            item.setText(entry.getValue());
            item.setTextSize(24);
            item.setGravity(Gravity.CENTER);
            item.setPadding(24, 24, 24, 24);
            item.setOnClickListener(v -> callback.onEmotionSelected(new EmotionItem(
                    entry.getKey().substring(1, entry.getKey().length() - 1), entry.getValue(), entry.getKey(), 0)));
            grid.addView(item);
        }
        addView(grid);
    }

    public static Map<String, String> getEmotionCodes() {
        return Collections.unmodifiableMap(EMOTION_CODES);
    }

    /** Fills the panel with the emotions; a tap inserts one at the editor's cursor. */
    public void setupWithEditText(final EditText editText) {
        removeAllViews();
        GridLayout grid = new GridLayout(getContext());
        grid.setColumnCount(4);
        for (final String emoji : EMOTION_CODES.values()) {
            TextView item = new TextView(getContext());
            item.setText(emoji);
            item.setTextSize(24);
            item.setGravity(Gravity.CENTER);
            item.setPadding(24, 24, 24, 24);
            item.setOnClickListener(v -> editText.getText().replace(
                    Math.max(Math.min(editText.getSelectionStart(), editText.getSelectionEnd()), 0),
                    Math.max(Math.max(editText.getSelectionStart(), editText.getSelectionEnd()), 0), emoji));
            grid.addView(item);
        }
        addView(grid);
    }
}
