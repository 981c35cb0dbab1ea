package com.braritro.market;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * The app's colour theme: the theme chosen by id (stored in the preferences) and the colours it
 * gives. Colours come from res/values, a dark theme reads them from res/values-night.
 */
public class AppTheme {

    public static final String THEME_DEFAULT = "default";
    public static final String THEME_NIGHT = "night";
    private static final String KEY_THEME = "theme_id";
    private static final String KEY_LAST_THEME = "last_theme_id";

    public static class ThemeItem {
        public final String id;
        public final String label;
        public final boolean dark;

        ThemeItem(String id, String label, boolean dark) {
            this.id = id;
            this.label = label;
            this.dark = dark;
        }

        public String getLabel() {
            return label;
        }
    }

    private static final ThemeItem[] THEMES = {
            new ThemeItem(THEME_DEFAULT, "默认", false),
            new ThemeItem(THEME_NIGHT, "夜间", true),
    };

    private final Context context;
    private Context themedContext;

    protected AppTheme(Context context) {
        this.context = context.getApplicationContext();
    }

    public static boolean isDarkTheme(String themeId) {
        return THEME_NIGHT.equals(themeId);
    }

    /** The themes to pick from. */
    public java.util.List<ThemeItem> getThemes() {
        return java.util.Arrays.asList(THEMES);
    }

    public ThemeItem getThemItemById(String themeId) {
        for (ThemeItem item : THEMES) {
            if (item.id.equals(themeId)) return item;
        }
        return THEMES[0];
    }

    protected SharedPreferences getPreferences() {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public String getCurrentThemeId() {
        return getPreferences().getString(KEY_THEME, THEME_DEFAULT);
    }

    public String getLastThemeId() {
        return getPreferences().getString(KEY_LAST_THEME, THEME_DEFAULT);
    }

    /**
     * Stores the theme and remembers the one before it, then recreates the activity so that it
     * draws in the new colours.
     */
    public void setThemeId(Activity activity, String themeId) {
        String current = getCurrentThemeId();
        if (current.equals(themeId)) return;
        getPreferences().edit().putString(KEY_LAST_THEME, current).putString(KEY_THEME, themeId).apply();
        themedContext = null;
        if (activity != null) activity.recreate();
    }

    public boolean isDarkTheme() {
        return isDarkTheme(getCurrentThemeId());
    }

    public boolean isNightTheme() {
        return isDarkTheme();
    }

    public boolean isNightMode() {
        return isDarkTheme();
    }

    private Context themed() {
        if (themedContext == null) {
            Configuration config = new Configuration(context.getResources().getConfiguration());
            config.uiMode = (config.uiMode & ~Configuration.UI_MODE_NIGHT_MASK)
                    | (isDarkTheme() ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO);
            themedContext = context.createConfigurationContext(config);
        }
        return themedContext;
    }

    public int getColor(int colorRes) {
        return themed().getResources().getColor(colorRes, null);
    }

    /** The brand list's colours: a selected row's text, an unselected one's. */
    public int selectedTextColor() {
        return getColorAccent();
    }

    public int normalTextColor() {
        return getTextColorSecondary();
    }

    /** The brand list's backgrounds: the selected group's, the others'. */
    public int highlightBackgroundColor() {
        return getContentBackgroundColor();
    }

    public int normalBackgroundColor() {
        return getMainBackgroundColor();
    }

    public int getColorPrimary() {
        return getColor(R.color.theme_primary_color);
    }

    public int getColorPrimaryDark() {
        return getColor(R.color.theme_primary_dark_color);
    }

    public int getColorAccent() {
        return getColor(R.color.theme_accent_color);
    }

    /** The accent colour, as a screen's context shows it. */
    public int getColorAccent(android.content.Context context) {
        return getColorAccent();
    }

    public int getContentBackgroundColor() {
        return getColor(R.color.theme_content_background_color);
    }

    /** The background behind a picture (wallpaper) detail. */
    public int getWallpaperBackgroundColor() {
        return getColor(R.color.wallpaper_background);
    }

    public int getPrimaryCardBackgroundColor() {
        return getContentBackgroundColor();
    }

    public int getMainBackgroundColor() {
        return getColor(R.color.theme_windowBackgroundColor);
    }

    public int getWindowBackgroundColor() {
        return getMainBackgroundColor();
    }

    public int getTextColorPrimary() {
        return getColor(R.color.theme_content_primary_color);
    }

    public int getTextColorSecondary() {
        return getColor(R.color.theme_content_secondary_color);
    }

    public int getTextColorHint() {
        return getColor(R.color.theme_content_tertiary_color);
    }

    public int getDividerColor() {
        return getColor(R.color.theme_division_line_color);
    }

    public int getItemBackground() {
        return getContentBackgroundColor();
    }

    public int getSelectedItemBackground() {
        return getColorAccent();
    }

    /** The translucent accent behind a pressed item. */
    public int getSelectionColor() {
        return (getColorAccent() & 0x00FFFFFF) | 0x33000000;
    }

    public int getTabIndicatorColor(Context context) {
        return getColorAccent();
    }

    public int getStatusBarColor() {
        return getColorPrimaryDark();
    }

    public int getToolbarColor() {
        return getColorPrimary();
    }

    /** The toolbar over a header picture: clear, so that the picture shows. */
    public int getToolbarColorOnImage() {
        return android.graphics.Color.TRANSPARENT;
    }

    /** Tab texts and indicator over a header picture. */
    public int getTabTextColorOnImage() {
        return android.graphics.Color.WHITE;
    }

    public int getTabIndicatorColorOnImage() {
        return android.graphics.Color.WHITE;
    }

    public Drawable getNavLeftBackground(Context context) {
        return new ColorDrawable(getColorPrimary());
    }

    // The same colours under the other names that callers use.
    public int getAccentColor() {
        return getColorAccent();
    }

    public int getNeutralColor() {
        return getTextColorSecondary();
    }

    public int getPrimaryColor() {
        return getColorPrimary();
    }

    public int getBackgroundColor() {
        return getMainBackgroundColor();
    }

    /** The background of the sign on a pinned row. */
    public int getSignBackgroundColor() {
        return getColorAccent();
    }

    /** The tint of the rank badge's picture. */
    public int getBadgeColor() {
        return 0xFFFFFFFF;
    }

    /** The colour of small icons beside texts (counts, actions). */
    public int getIconColor() {
        return getTextColorSecondary();
    }

    public int getTextColor() {
        return getTextColorPrimary();
    }

    public int getPrimaryTextColor() {
        return getTextColorPrimary();
    }

    public int getMainTextColor() {
        return getTextColorPrimary();
    }

    public int getSecondaryTextColor() {
        return getTextColorSecondary();
    }

    /** Whether the status bar is drawn dark (in the primary dark colour) rather than in the primary colour. */
    public boolean isStatusBarDark() {
        return !isDarkMode();
    }

    public int getDarkStatusBarColor() {
        return getColorPrimaryDark();
    }

    /** Icons and title on the toolbar. */
    public int getToolbarWidgetColor() {
        return android.graphics.Color.WHITE;
    }

    public int getBorderColor() {
        return getDividerColor();
    }

    public int getStrokeColor() {
        return getDividerColor();
    }

    /** The colour of what can't be used now (a done button with nothing chosen). */
    public int getDisabledColor() {
        return getUncheckedTextColor();
    }

    /** Text of a control that is checked, and of one that is not. */
    public int getCheckedTextColor() {
        return getColorAccent();
    }

    public int getUncheckedTextColor() {
        return getTextColorHint();
    }

    public boolean isDarkMode() {
        return isDarkTheme();
    }

    public boolean isNight() {
        return isDarkTheme();
    }

    public boolean isDark() {
        return isDarkTheme();
    }

    public int getCardColor() {
        return getContentBackgroundColor();
    }

    public int getCardBackground() {
        return getContentBackgroundColor();
    }

    public int getThemeColor() {
        return getColorPrimary();
    }

    public int getHighlightColor() {
        return getColorAccent();
    }

    // Function forms that Kotlin callers use (theme().accentColor()).
    public int accentColor() {
        return getColorAccent();
    }

    public int primaryColor() {
        return getColorPrimary();
    }

    public int backgroundColor() {
        return getMainBackgroundColor();
    }

    public int textColorPrimary() {
        return getTextColorPrimary();
    }

    public int primaryTextColor() {
        return getTextColorPrimary();
    }

    public int secondaryTextColor() {
        return getTextColorSecondary();
    }

    public int dividerColor() {
        return getDividerColor();
    }
    // Colours of the composer and its pickers.
    public int getDialogBackgroundColor() {
        return getContentBackgroundColor();
    }

    public int textColorSecondary() {
        return getTextColorSecondary();
    }

    // The one-pass login page: a light theme, and the colour of its masked phone number.
    public boolean isLightMode() {
        return !isDarkTheme();
    }

    public int maskNumberColor() {
        return getTextColorPrimary();
    }

    public int textColorTertiary() {
        return getTextColorHint();
    }

    public int colorAccent() {
        return getColorAccent();
    }

    public int tintNormal() {
        return getTextColorSecondary();
    }

    public int contentBackgroundColor() {
        return getContentBackgroundColor();
    }

    public int strokeColor() {
        return getStrokeColor();
    }

    public int getSecondaryColor() {
        return getTextColorSecondary();
    }

    public int getNavigationBarColor() {
        return getMainBackgroundColor();
    }
}
