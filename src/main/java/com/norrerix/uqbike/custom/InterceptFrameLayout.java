/*
 * Wraps an existing view in a FrameLayout whose touch interception is a switch: when the flag is
 * on, onInterceptTouchEvent claims every gesture before the children see it, and bindView splices
 * the wrapper into the view's old slot in its parent.
 */
package com.norrerix.uqbike.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 拦截事件的FrameLayout
 */
public class InterceptFrameLayout extends FrameLayout {

    /**
     * Defaults to false, so a new wrapper lets touches through to its children until
     * setIntercept(true) is called.
     */
    private boolean intercept;

    public InterceptFrameLayout(Context context) {
        this(context, null);
    }

    public InterceptFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterceptFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    public boolean isIntercept() {
        return intercept;
    }

    /**
     * 是否拦截事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return intercept;
    }

    /**
     * Removing and re-adding at the same index keeps sibling order in the parent; when the view
     * has no parent, the wrapper is returned empty and unattached.
     */
    public static InterceptFrameLayout bindView(View view){
        InterceptFrameLayout interceptFrameLayout = new InterceptFrameLayout(view.getContext());
        ViewGroup parent = (ViewGroup) view.getParent();
        if(parent!=null){
            int index = parent.indexOfChild(view);
            parent.removeViewAt(index);
            interceptFrameLayout.addView(view);
            parent.addView(interceptFrameLayout, index);
        }
        return interceptFrameLayout;
    }
}
