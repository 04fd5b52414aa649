// The quick-login stand-in's own page (see QuickLogin), a plain screen built in code from the app's
// UnifyUiConfig: its title, the masked number, the login button with its text, the protocol text and the
// app's custom views. It answers only when the user acts: the login button hands the token, back cancels,
// a custom view's tap calls its listener with this page and the view.
package com.netease.nis.quicklogin;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.utils.LoginUiHelper;

import java.util.Map;
import java.util.UUID;

public class QuickLoginPage extends Activity {
    private final QuickLogin login = QuickLogin.instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnifyUiConfig config = login.config;
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        column.addView(text(config.title, 20));
        column.addView(text(QuickLogin.mask(login.number), 20));
        Button button = new Button(this);
        button.setText(config.loginBtnText);
        button.setOnClickListener(v -> {
            login.listener.onGetTokenSuccess(QuickLogin.TOKEN_PREFIX + login.number, UUID.randomUUID().toString());
            finish();
        });
        column.addView(button);
        column.addView(text(config.protocolText, 12));

        RelativeLayout page = new RelativeLayout(this);
        page.setBackgroundColor(Color.DKGRAY);
        page.addView(column, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (Map.Entry<View, LoginUiHelper.CustomViewListener> custom : config.customViews.entrySet()) {
            View view = custom.getKey();
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            view.setOnClickListener(v -> custom.getValue().onClick(this, v));
            page.addView(view);
        }
        setContentView(page);
    }

    private TextView text(String text, int sp) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setPadding(0, 24, 0, 24);
        return view;
    }

    @Override
    public void onBackPressed() {
        login.listener.onCancelGetToken();
        finish();
    }
}
