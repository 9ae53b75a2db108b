package com.ixtavik.boost.cleaner.lockscreen.lock_screen_entity;

/**
 * One lock screen theme, as the theme list's JSON gives it.
 */
public class ScreenThemeEntity {
    private String themeId;
    private String imgUrl;

    public String getThemeId() {
        return themeId;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
