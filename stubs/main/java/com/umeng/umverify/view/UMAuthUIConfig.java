// Stand-in for the one-key login SDK (umverify) auth page configuration: the builder keeps every
// value it is given, by setter name.
package com.umeng.umverify.view;

import java.util.HashMap;
import java.util.Map;

public class UMAuthUIConfig {
    private final Map<String, Object> values;

    private UMAuthUIConfig(Map<String, Object> values) {
        this.values = values;
    }

    public Object get(String name) {
        return values.get(name);
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        private Builder put(String name, Object value) {
            values.put(name, value);
            return this;
        }

        public UMAuthUIConfig create() {
            return new UMAuthUIConfig(values);
        }

        public Builder setAppPrivacyOne(String name, String url) {
            return put("AppPrivacyOne", new String[]{name, url});
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            return put("AppPrivacyTwo", new String[]{name, url});
        }

        public Builder setAppPrivacyColor(int baseColor, int protocolColor) {
            return put("AppPrivacyColor", new int[]{baseColor, protocolColor});
        }

        public Builder setNumberColor(int value) {
            return put("NumberColor", value);
        }

        public Builder setNumberSize(int value) {
            return put("NumberSize", value);
        }

        public Builder setPrivacyTextSize(int value) {
            return put("PrivacyTextSize", value);
        }

        public Builder setSwitchAccTextSize(int value) {
            return put("SwitchAccTextSize", value);
        }

        public Builder setSwitchOffsetY_B(int value) {
            return put("SwitchOffsetY_B", value);
        }

        public Builder setSwitchAccTextColor(int value) {
            return put("SwitchAccTextColor", value);
        }

        public Builder setLogBtnTextSize(int value) {
            return put("LogBtnTextSize", value);
        }

        public Builder setLogBtnLayoutGravity(int value) {
            return put("LogBtnLayoutGravity", value);
        }

        public Builder setLogBtnTextColor(int value) {
            return put("LogBtnTextColor", value);
        }

        public Builder setLogBtnHeight(int value) {
            return put("LogBtnHeight", value);
        }

        public Builder setLogBtnWidth(int value) {
            return put("LogBtnWidth", value);
        }

        public Builder setStatusBarColor(int value) {
            return put("StatusBarColor", value);
        }

        public Builder setLogBtnOffsetY_B(int value) {
            return put("LogBtnOffsetY_B", value);
        }

        public Builder setStatusBarUIFlag(int value) {
            return put("StatusBarUIFlag", value);
        }

        public Builder setNavColor(int value) {
            return put("NavColor", value);
        }

        public Builder setProtocolLayoutGravity(int value) {
            return put("ProtocolLayoutGravity", value);
        }

        public Builder setPrivacyOffsetY_B(int value) {
            return put("PrivacyOffsetY_B", value);
        }

        public Builder setProtocolGravity(int value) {
            return put("ProtocolGravity", value);
        }

        public Builder setNumFieldOffsetY_B(int value) {
            return put("NumFieldOffsetY_B", value);
        }

        public Builder setLogoHeight(int value) {
            return put("LogoHeight", value);
        }

        public Builder setLogoWidth(int value) {
            return put("LogoWidth", value);
        }

        public Builder setDialogWidth(int value) {
            return put("DialogWidth", value);
        }

        public Builder setDialogHeight(int value) {
            return put("DialogHeight", value);
        }

        public Builder setLogoOffsetY_B(int value) {
            return put("LogoOffsetY_B", value);
        }

        public Builder setScreenOrientation(int value) {
            return put("ScreenOrientation", value);
        }

        public Builder setPrivacyBefore(String value) {
            return put("PrivacyBefore", value);
        }

        public Builder setSwitchAccText(String value) {
            return put("SwitchAccText", value);
        }

        public Builder setLogBtnText(String value) {
            return put("LogBtnText", value);
        }

        public Builder setLogBtnBackgroundPath(String value) {
            return put("LogBtnBackgroundPath", value);
        }

        public Builder setCheckedImgPath(String value) {
            return put("CheckedImgPath", value);
        }

        public Builder setUncheckedImgPath(String value) {
            return put("UncheckedImgPath", value);
        }

        public Builder setNavText(String value) {
            return put("NavText", value);
        }

        public Builder setPageBackgroundPath(String value) {
            return put("PageBackgroundPath", value);
        }

        public Builder setVendorPrivacyPrefix(String value) {
            return put("VendorPrivacyPrefix", value);
        }

        public Builder setVendorPrivacySuffix(String value) {
            return put("VendorPrivacySuffix", value);
        }

        public Builder setLogoImgPath(String value) {
            return put("LogoImgPath", value);
        }

        public Builder setSwitchAccHidden(boolean value) {
            return put("SwitchAccHidden", value);
        }

        public Builder setPrivacyState(boolean value) {
            return put("PrivacyState", value);
        }

        public Builder setLogBtnToastHidden(boolean value) {
            return put("LogBtnToastHidden", value);
        }

        public Builder setStatusBarHidden(boolean value) {
            return put("StatusBarHidden", value);
        }

        public Builder setLightColor(boolean value) {
            return put("LightColor", value);
        }

        public Builder setNavReturnHidden(boolean value) {
            return put("NavReturnHidden", value);
        }

        public Builder setSloganHidden(boolean value) {
            return put("SloganHidden", value);
        }
    }
}
