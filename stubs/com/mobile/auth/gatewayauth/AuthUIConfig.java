// Stand-in for the number auth SDK's page settings: the plain page uses the logo, the background and
// the number's colour and size; the other settings are taken and not used.
package com.mobile.auth.gatewayauth;

import android.graphics.Typeface;

public class AuthUIConfig {
    String logoImgPath;
    String pageBackgroundPath;
    int numberColor;
    int numberSizeDp;

    public static class Builder {
        private final AuthUIConfig config = new AuthUIConfig();

        public Builder setLogoImgPath(String path) { config.logoImgPath = path; return this; }
        public Builder setPageBackgroundPath(String path) { config.pageBackgroundPath = path; return this; }
        public Builder setNumberColor(int color) { config.numberColor = color; return this; }
        public Builder setNumberSizeDp(int size) { config.numberSizeDp = size; return this; }
        /**
         * From here on each setter drops its value, unlike the real builder, which applies it to
         * the auth page.
         */
        public Builder setPrivacyOperatorIndex(int index) { return this; }
        public Builder setPrivacyState(boolean state) { return this; }
        public Builder setCheckboxHidden(boolean hidden) { return this; }
        public Builder setNavHidden(boolean hidden) { return this; }
        public Builder setSwitchAccHidden(boolean hidden) { return this; }
        public Builder setNavReturnHidden(boolean hidden) { return this; }
        public Builder setDialogBottom(boolean bottom) { return this; }
        public Builder setStatusBarHidden(boolean hidden) { return this; }
        public Builder setDialogAlpha(float alpha) { return this; }
        public Builder setNavColor(int color) { return this; }
        public Builder setWebNavColor(int color) { return this; }
        public Builder setLogoOffsetY(int offset) { return this; }
        public Builder setLogoWidth(int width) { return this; }
        public Builder setLogoHeight(int height) { return this; }
        public Builder setNumFieldOffsetY(int offset) { return this; }
        public Builder setLogBtnWidth(int width) { return this; }
        public Builder setLogBtnMarginLeftAndRight(int margin) { return this; }
        public Builder setLogBtnHeight(int height) { return this; }
        public Builder setLogBtnTextSizeDp(int size) { return this; }
        public Builder setNumberTypeface(Typeface typeface) { return this; }
        public Builder setLogBtnOffsetY(int offset) { return this; }
        public Builder setSwitchOffsetY(int offset) { return this; }
        public Builder setSwitchAccText(String text) { return this; }
        public Builder setAuthPageActIn(String in, String out) { return this; }
        public Builder setAuthPageActOut(String in, String out) { return this; }
        public Builder setVendorPrivacyPrefix(String prefix) { return this; }
        public Builder setVendorPrivacySuffix(String suffix) { return this; }
        public Builder setDialogWidth(int width) { return this; }
        public Builder setDialogHeight(int height) { return this; }

        public AuthUIConfig create() {
            return config;
        }
    }
}
