/*
 * Menu item record kept in the inherited key-value store: each getter and its setter use the same
 * string key, so renaming a key on one side alone splits them apart.
 */
package com.braritro.market.entity;

public class MenuItemEntity extends BaseEntity {
    public long getId() {
        return getLong("id");
    }

    public String getTitle() {
        // The only getter here that passes a second argument to getString.
        return getString("title", "");
    }

    public int getIcon() {
        return getInt("icon");
    }

    public int getTextColor() {
        return getInt("textColor");
    }

    /**
     * Holds an int resource id, as the Chinese setter comment below says.
     */
    public int getBackgroundResource() {
        return getInt("backgroundResource");
    }

    public void setId(long id) {
        putLong("id", id);
    }

    public void setTitle(String title) {
        putString("title", title);
    }

    public void setIcon(int icon) {
        putInt("icon", icon);
    }

    public void setTextColor(int textColor) {
        putInt("textColor", textColor);
    }

    /**
     * 设置背景资源
     * @param backgroundResource 背景资源 id
     */
    public void setBackgroundResource(int backgroundResource) {
        putInt("backgroundResource", backgroundResource);
    }
}
