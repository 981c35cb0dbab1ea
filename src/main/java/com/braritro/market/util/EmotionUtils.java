/*
 * Turns emotion image references inside HTML text into drawables. An Html.ImageGetter takes each
 * image src, pulls out the number in the file name before ".gif", and uses it as an index into a
 * fixed table of 96 icon resources. Each icon is drawn square, with its side taken from
 * UiUtils.getPixels(24). The emotion texts are read lazily from a string-array resource and kept
 * in a static field after the first call.
 */
package com.braritro.market.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.braritro.market.R;
import com.braritro.market.app.AppHelper;

public class EmotionUtils {
    /**
     * Position i holds ic_emotion_i, so a parsed index from 0 to 95 picks its icon directly, and
     * getEmotionIndex rejects anything above 95 to stay inside this table.
     */
    private static final Integer mEmotionIcons[] = new Integer[]{
            R.drawable.ic_emotion_0,
            R.drawable.ic_emotion_1,
            R.drawable.ic_emotion_2,
            R.drawable.ic_emotion_3,
            R.drawable.ic_emotion_4,
            R.drawable.ic_emotion_5,
            R.drawable.ic_emotion_6,
            R.drawable.ic_emotion_7,
            R.drawable.ic_emotion_8,
            R.drawable.ic_emotion_9,
            R.drawable.ic_emotion_10,
            R.drawable.ic_emotion_11,
            R.drawable.ic_emotion_12,
            R.drawable.ic_emotion_13,
            R.drawable.ic_emotion_14,
            R.drawable.ic_emotion_15,
            R.drawable.ic_emotion_16,
            R.drawable.ic_emotion_17,
            R.drawable.ic_emotion_18,
            R.drawable.ic_emotion_19,
            R.drawable.ic_emotion_20,
            R.drawable.ic_emotion_21,
            R.drawable.ic_emotion_22,
            R.drawable.ic_emotion_23,
            R.drawable.ic_emotion_24,
            R.drawable.ic_emotion_25,
            R.drawable.ic_emotion_26,
            R.drawable.ic_emotion_27,
            R.drawable.ic_emotion_28,
            R.drawable.ic_emotion_29,
            R.drawable.ic_emotion_30,
            R.drawable.ic_emotion_31,
            R.drawable.ic_emotion_32,
            R.drawable.ic_emotion_33,
            R.drawable.ic_emotion_34,
            R.drawable.ic_emotion_35,
            R.drawable.ic_emotion_36,
            R.drawable.ic_emotion_37,
            R.drawable.ic_emotion_38,
            R.drawable.ic_emotion_39,
            R.drawable.ic_emotion_40,
            R.drawable.ic_emotion_41,
            R.drawable.ic_emotion_42,
            R.drawable.ic_emotion_43,
            R.drawable.ic_emotion_44,
            R.drawable.ic_emotion_45,
            R.drawable.ic_emotion_46,
            R.drawable.ic_emotion_47,
            R.drawable.ic_emotion_48,
            R.drawable.ic_emotion_49,
            R.drawable.ic_emotion_50,
            R.drawable.ic_emotion_51,
            R.drawable.ic_emotion_52,
            R.drawable.ic_emotion_53,
            R.drawable.ic_emotion_54,
            R.drawable.ic_emotion_55,
            R.drawable.ic_emotion_56,
            R.drawable.ic_emotion_57,
            R.drawable.ic_emotion_58,
            R.drawable.ic_emotion_59,
            R.drawable.ic_emotion_60,
            R.drawable.ic_emotion_61,
            R.drawable.ic_emotion_62,
            R.drawable.ic_emotion_63,
            R.drawable.ic_emotion_64,
            R.drawable.ic_emotion_65,
            R.drawable.ic_emotion_66,
            R.drawable.ic_emotion_67,
            R.drawable.ic_emotion_68,
            R.drawable.ic_emotion_69,
            R.drawable.ic_emotion_70,
            R.drawable.ic_emotion_71,
            R.drawable.ic_emotion_72,
            R.drawable.ic_emotion_73,
            R.drawable.ic_emotion_74,
            R.drawable.ic_emotion_75,
            R.drawable.ic_emotion_76,
            R.drawable.ic_emotion_77,
            R.drawable.ic_emotion_78,
            R.drawable.ic_emotion_79,
            R.drawable.ic_emotion_80,
            R.drawable.ic_emotion_81,
            R.drawable.ic_emotion_82,
            R.drawable.ic_emotion_83,
            R.drawable.ic_emotion_84,
            R.drawable.ic_emotion_85,
            R.drawable.ic_emotion_86,
            R.drawable.ic_emotion_87,
            R.drawable.ic_emotion_88,
            R.drawable.ic_emotion_89,
            R.drawable.ic_emotion_90,
            R.drawable.ic_emotion_91,
            R.drawable.ic_emotion_92,
            R.drawable.ic_emotion_93,
            R.drawable.ic_emotion_94,
            R.drawable.ic_emotion_95,
    };

    /**
     * getEmotionText loads this once and keeps it for the whole process, so later calls get the
     * same array no matter which context they pass.
     */
    private static String[] mEmotionText;

    private static Html.ImageGetter mEmotionImageGetter = new Html.ImageGetter() {
        // Html calls this for each img tag it meets and passes the tag's src attribute.
        public Drawable getDrawable(String src) {
            Drawable d = null;
            Context context = AppHelper.getContext();
            int index = getEmotionIndex(src);
            // Any negative index gives back no drawable, including the -1 returned for a src that
            // can't be parsed.
            if (index < 0) {
                return d;
            } else {
                int iconSize = UiUtils.getPixels(24);
                d = context.getResources().getDrawable(getEmotionIcons()[index]);
                // A drawable's bounds start out empty, so they must be set for the image to take
                // up space in the text. Using the same iconSize for both sides makes each icon
                // square.
                d.setBounds(0, 0, iconSize, iconSize);
                return d;
            }
        }
    };

    public static Integer[] getEmotionIcons() {
        return mEmotionIcons;
    }

    public static String[] getEmotionText(Context context) {
        if (mEmotionText == null) {
            mEmotionText = context.getResources().getStringArray(R.array.emotion_array);
        }

        return mEmotionText;
    }

    public static Html.ImageGetter getEmotionImageGetter() {
        return mEmotionImageGetter;
    }

    // The emotion index is the numeric file name before ".gif"
    public static int getEmotionIndex(String src) {
        // -1 is the result for any src that can't be parsed or whose number is above 95.
        int index = -1;

        try {
            int start = src.lastIndexOf(".gif");
            // Steps back from ".gif" to the last "/" before it. With no "/", lastIndexOf returns
            // -1 and start becomes 0, so a bare "7.gif" parses as 7.
            start = src.lastIndexOf("/", start) + 1;
            // For "emotion/12.gif", ".gif" starts at 10 and "/" sits at 7, so start is 8 and
            // substring(8, 10) is "12", giving index 12. Without ".gif" the end index turns
            // negative, substring throws, and the catch leaves the result at -1.
            index = Integer.parseInt(src.substring(start, start + (src.lastIndexOf(".gif") - start)).trim());
            if (index > 95) {
                index = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return index;
    }
}
