/*
 * Stand-in for FlycoTabLayout (com.flyco.tablayout), which no registry serves: a tab of a
 * CommonTabLayout, its title and icons.
 */
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
