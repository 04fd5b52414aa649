/*
 * Builds the screen layout for the quick-login library's UnifyUiConfig from app resources, and
 * adds an extra text link that hands control back to the caller. The caller passes a Runnable for
 * the other login path; the library's click callback for that custom view does nothing but run it.
 */
package com.norrerix.uqbike.onepasslogin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.utils.LoginUiHelper;
import com.norrerix.uqbike.R;

public class QuickLoginUiConfig {

    /**
     * otherWayRun is captured and only invoked on a click, with no null check, so a null value
     * fails only when the text is tapped.
     */
    public static UnifyUiConfig getUiConfig(Context context, Runnable otherWayRun) {
        // A new text view is created on each call with the given context; its white 14dip label is
        // positioned with RelativeLayout params, so it expects a RelativeLayout container.
        TextView customTextView = new TextView(context);
        customTextView.setText(context.getString(R.string.other_way_to_login));
        customTextView.setTextColor(Color.WHITE);
        customTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        RelativeLayout.LayoutParams textLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.ALIGN_PARENT_TOP);
        // The 300 margin goes through Utils.dip2px to get pixels; against the login button at
        // offset 250 with height 40, which ends at 290, the link's top at 300 falls just below the
        // button when both use dp.
        textLp.topMargin = Utils.dip2px(context, 300);
        customTextView.setLayoutParams(textLp);

        Resources resources = context.getResources();

        // The vertical offsets rise in the order logo 50, masked number 160, slogan 190 and button
        // 250, which stacks the elements downward; the privacy checkbox is hidden but preset to
        // checked, and the config is built against the application context rather than the
        // caller's.
        return new UnifyUiConfig.Builder()
                .setBackgroundImage("login_bg")
                .setStatusBarColor(resources.getColor(R.color.colorPrimary))
                .setStatusBarDarkColor(false)
                .setNavigationBackgroundColor(resources.getColor(R.color.colorPrimary))
                .setNavigationTitle(resources.getString(R.string.login))
                .setNavTitleDpSize(20)
                .setNavigationTitleColor(resources.getColor(R.color.white))
                .setNavigationIconDrawable(resources.getDrawable(R.drawable.icon_back))
                .setNavigationBackIconHeight(20)
                .setLogoIconDrawable(resources.getDrawable(R.mipmap.ic_launcher))
                .setLogoWidth(70)
                .setLogoHeight(70)
                .setLogoTopYOffset(50)
                .setMaskNumberColor(resources.getColor(R.color.white))
                .setMaskNumberDpSize(20)
                .setMaskNumberTopYOffset(160)
                .setSloganDpSize(12)
                .setSloganColor(resources.getColor(R.color.white))
                .setSloganTopYOffset(190)
                .setLoginBtnText(resources.getString(R.string.one_pass_login))
                .setLoginBtnTextColor(Color.WHITE)
                .setLoginBtnBackgroundDrawable(resources.getDrawable(R.drawable.primary_round_shape))
                .setLoginBtnWidth(200)
                .setLoginBtnHeight(40)
                .setLoginBtnTextDpSize(15)
                .setLoginBtnTopYOffset(250)
                .setProtocolText(resources.getString(R.string.user_agreement))
                .setProtocolLink(resources.getString(R.string.url_customer_service))
                .setHidePrivacyCheckBox(true)
                .setPrivacyState(true)
                .setPrivacyDpSize(12)
                .setPrivacyTextGravityCenter(true)
                .setPrivacyMarginRight(16)
                .setPrivacyXOffset(16)
                .setPrivacyBottomYOffset(16)
                .setPrivacyProtocolColor(resources.getColor(R.color.white))
                .setProtocolPageNavBackIconDrawable(resources.getDrawable(R.drawable.icon_back))
                .setProtocolPageNavBackIconHeight(20)
                .setProtocolPageNavColor(resources.getColor(R.color.colorPrimary))
                .setProtocolPageNavTitleDpSize(20)
                .setProtocolPageNavTitleColor(resources.getColor(R.color.white))
                .addCustomView(customTextView, "other_way", 0, new LoginUiHelper.CustomViewListener() {
                    // The context and view passed to the callback are ignored; the click only runs
                    // the caller's Runnable.
                    @Override
                    public void onClick(Context context1, View view) {
                        otherWayRun.run();
                    }
                })
                .build(context.getApplicationContext());
    }
}
