// Stand-in for CapaLayout (com.lsxiao.capa): a small working replacement that shows its content children,
// or in their place a line of text for the empty, error and loading states. It starts loading.
package com.lsxiao.capa;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class CapaLayout extends FrameLayout {
    private final TextView stateView;

    public CapaLayout(Context context) {
        this(context, null);
    }

    public CapaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        stateView = new TextView(context);
        stateView.setGravity(Gravity.CENTER);
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        toLoad();
    }

    public void toContent() {
        show(null);
    }

    public void toEmpty() {
        show("Nothing here yet");
    }

    public void toError() {
        show("Could not load");
    }

    public void toLoad() {
        show("Loading…");
    }

    private void show(String state) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != stateView) child.setVisibility(state == null ? VISIBLE : GONE);
        }
        stateView.setVisibility(state == null ? GONE : VISIBLE);
        stateView.setText(state);
    }
}
