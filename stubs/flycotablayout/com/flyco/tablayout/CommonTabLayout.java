// Stand-in for FlycoTabLayout's CommonTabLayout (com.flyco.tablayout): a small working replacement, a row
// of tabs (text, with the entry's icon above it) of which one is selected.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class CommonTabLayout extends LinearLayout {
    private ArrayList<CustomTabEntity> tabs = new ArrayList<>();
    private OnTabSelectListener listener;
    private int currentTab;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * This stub gives an empty list a row with no tabs, where the library's setTabData throws for
     * an empty list.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        tabs = tabEntities;
        removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(tabs.get(i).getTabTitle());
            int position = i;
            tab.setOnClickListener(v -> {
                if (position == currentTab) {
                    if (listener != null) listener.onTabReselect(position);
                    return;
                }
                currentTab = position;
                update();
                if (listener != null) listener.onTabSelect(position);
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        currentTab = Math.min(currentTab, Math.max(tabs.size() - 1, 0));
        update();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * This stub marks the selected tab only by its text style and icon, while the library's
     * CommonTabLayout also draws an indicator under it.
     */
    private void update() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == currentTab;
            tab.setSelected(selected);
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            int icon = selected ? tabs.get(i).getTabSelectedIcon() : tabs.get(i).getTabUnselectedIcon();
            tab.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }
    }
}
