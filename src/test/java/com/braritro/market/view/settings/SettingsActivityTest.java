/*
 * Robolectric checks of SettingsActivity and its MainSettingsFragment. The summary of the
 * automatic night-mode time follows NightModeHelper's times, and a new language finishes the
 * screen and starts MainActivity. choose applies a language the way a ListPreference does when the
 * user picks it, so activities built afterwards resolve their strings in that language.
 */
package com.braritro.market.view.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.preference.ListPreference;

import com.braritro.market.R;
import com.braritro.market.util.NightModeHelper;
import com.braritro.market.view.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** The settings show the night theme's hours as they change; another language starts the main screen again. */
    @Test
    public void settingsFollowTheNightHoursAndRestartForALanguage() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        MainSettingsFragment fragment = (MainSettingsFragment) activity.getContentFragment();
        // With no times set, the summary shows the default hours as "22:00 to 7:00".
        assertEquals("22:00 to 7:00", fragment.findPrefByKey("auto_night_mode_time").getSummary().toString());

        // The times are minutes of the day: 1350 = 22×60+30 gives 22:30, and 425 = 7×60+5 gives
        // 7:05, shown with no leading zero on the hour.
        NightModeHelper.getInstance().setTimes(1350, 425);
        // Idling lets the change reach the preference's summary before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("22:30 to 7:05", fragment.findPrefByKey("auto_night_mode_time").getSummary().toString());

        ((ListPreference) fragment.findPrefByKey("language")).callChangeListener("en");
        // Only the change listener ran, without setValue, and that alone must finish the activity
        // and start MainActivity.
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A language chosen in the settings is stored and holds for each screen opened after it. */
    @Test
    public void theChosenLanguageChangesTheTexts() {
        choose("zh-CN");
        SettingsActivity chinese = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // An activity built after zh-CN was chosen must resolve btn_follow in Chinese.
        assertEquals("关注", chinese.getString(R.string.btn_follow));

        choose("en");
        SettingsActivity english = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Language", ((MainSettingsFragment) english.getContentFragment()).findPrefByKey("language").getTitle().toString());
        assertEquals("Follow", english.getString(R.string.btn_follow));
    }

    private static void choose(String language) {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListPreference preference = (ListPreference) ((MainSettingsFragment) activity.getContentFragment()).findPrefByKey("language");
        // As ListPreference does, the value is stored only when the change listener accepts it.
        if (preference.callChangeListener(language)) preference.setValue(language);
    }
}
