// Stand-in for NetEase quick login's UI settings for its own login screen. The stand-in's page
// (QuickLoginPage) is plain: it keeps what that page shows (the title, the login button's text, the
// protocol text and the custom views with their listeners); the other settings are taken and not kept.
package com.netease.nis.quicklogin.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.netease.nis.quicklogin.utils.LoginUiHelper;

import java.util.LinkedHashMap;
import java.util.Map;

public class UnifyUiConfig {
    public final String title;
    public final String loginBtnText;
    public final String protocolText;
    /** The custom views in the order they were added, each with its click listener. */
    public final Map<View, LoginUiHelper.CustomViewListener> customViews;

    private UnifyUiConfig(Builder builder) {
        title = builder.title;
        loginBtnText = builder.loginBtnText;
        protocolText = builder.protocolText;
        customViews = builder.customViews;
    }

    public static class Builder {
        private String title;
        private String loginBtnText;
        private String protocolText;
        private final Map<View, LoginUiHelper.CustomViewListener> customViews = new LinkedHashMap<>();

        public Builder setBackgroundImage(String value) { return this; }
        public Builder setStatusBarColor(int value) { return this; }
        public Builder setStatusBarDarkColor(boolean value) { return this; }
        public Builder setNavigationBackgroundColor(int value) { return this; }
        public Builder setNavigationTitle(String value) { title = value; return this; }
        public Builder setNavTitleDpSize(int value) { return this; }
        public Builder setNavigationTitleColor(int value) { return this; }
        public Builder setNavigationIconDrawable(Drawable value) { return this; }
        public Builder setNavigationBackIconHeight(int value) { return this; }
        public Builder setLogoIconDrawable(Drawable value) { return this; }
        public Builder setLogoWidth(int value) { return this; }
        public Builder setLogoHeight(int value) { return this; }
        public Builder setLogoTopYOffset(int value) { return this; }
        public Builder setMaskNumberColor(int value) { return this; }
        public Builder setMaskNumberDpSize(int value) { return this; }
        public Builder setMaskNumberTopYOffset(int value) { return this; }
        public Builder setSloganDpSize(int value) { return this; }
        public Builder setSloganColor(int value) { return this; }
        public Builder setSloganTopYOffset(int value) { return this; }
        public Builder setLoginBtnText(String value) { loginBtnText = value; return this; }
        public Builder setLoginBtnTextColor(int value) { return this; }
        public Builder setLoginBtnBackgroundDrawable(Drawable value) { return this; }
        public Builder setLoginBtnWidth(int value) { return this; }
        public Builder setLoginBtnHeight(int value) { return this; }
        public Builder setLoginBtnTextDpSize(int value) { return this; }
        public Builder setLoginBtnTopYOffset(int value) { return this; }
        public Builder setProtocolText(String value) { protocolText = value; return this; }
        public Builder setProtocolLink(String value) { return this; }
        public Builder setHidePrivacyCheckBox(boolean value) { return this; }
        public Builder setPrivacyState(boolean value) { return this; }
        public Builder setPrivacyDpSize(int value) { return this; }
        public Builder setPrivacyTextGravityCenter(boolean value) { return this; }
        public Builder setPrivacyMarginRight(int value) { return this; }
        public Builder setPrivacyXOffset(int value) { return this; }
        public Builder setPrivacyBottomYOffset(int value) { return this; }
        public Builder setPrivacyProtocolColor(int value) { return this; }
        public Builder setProtocolPageNavBackIconDrawable(Drawable value) { return this; }
        public Builder setProtocolPageNavBackIconHeight(int value) { return this; }
        public Builder setProtocolPageNavColor(int value) { return this; }
        public Builder setProtocolPageNavTitleDpSize(int value) { return this; }
        public Builder setProtocolPageNavTitleColor(int value) { return this; }
        /**
         * The id and position are dropped, so the page places every custom view the same way,
         * unlike the SDK, which uses the position to place it; a view added twice keeps one entry
         * with its last listener.
         */
        public Builder addCustomView(View view, String id, int position, LoginUiHelper.CustomViewListener listener) {
            customViews.put(view, listener);
            return this;
        }

        public UnifyUiConfig build(Context context) {
            return new UnifyUiConfig(this);
        }
    }
}
