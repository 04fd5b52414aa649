// Stand-in for FlycoTabLayout's tab entry: its title, and the icons it shows selected and unselected (0 for none).
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
