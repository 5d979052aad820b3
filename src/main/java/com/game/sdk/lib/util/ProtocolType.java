/*
 * Builds agreement page addresses. Each constant holds a title and a base query URL, and
 * getUrlFromJson appends company name, signing name, mail and address from a config JSON, falling
 * back to defaults. The name and address values are escaped as %u sequences.
 */
package com.game.sdk.lib.util;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * <b>描述:</b>协议类型：根据配置中的公司信息拼接出对应的协议地址
 */
public enum ProtocolType {

  UserProtocol("用户协议", "http://appapi.agreement-host.example/index.do?mod=gameagreement&act=agreement"),
  Privacy("隐私协议", "http://appapi.agreement-host.example/index.do?mod=gameagreement&act=privacy"),
  SDK("第三方信息共享清单", "http://appapi.agreement-host.example/index.do?mod=gameagreement&act=thirdsdk");

  /**
   * 默认公司全称，配置中没有提供的时候用
   */
  private final static String DEFAULT_FULL_COMPANY_NAME = "示例游戏公司";
  /**
   * 默认签署公司名，配置中没有提供的时候用
   */
  private final static String DEFAULT_SIGNING_COMPANY_NAME = "示例游戏";
  /**
   * 默认公司地址
   */
  private final static String DEFAULT_COMPANY_ADDRESS = "示例省示例市示例路1号";
  /**
   * 协议邮箱,默认联系邮箱
   */
  private final static String DEFAULT_COMPANY_MAIL = "work@agreement-host.example";

  private final String title;
  private final String url;

  ProtocolType(String title, String url) {
    this.title = title;
    this.url = url;
  }

  public String getTitle() {
    return title;
  }

  /**
   * A null config returns the bare base URL with no company parameters.
   */
  public String getUrlFromJson(JSONObject object) {
    if (object == null) {
      return url;
    }
    StringBuilder builder = new StringBuilder(url);
    String fullCompanyName = object.optString("fullCompanyName", DEFAULT_FULL_COMPANY_NAME);
    // The signing name falls back first to the full name, then to the default:
    // {"fullCompanyName":"X"} gives signingCompanyName=X. A present but empty fullCompanyName is
    // appended empty and leaves the default signing name in use.
    String signingCompanyName = object.optString("signingCompanyName");
    if (TextUtils.isEmpty(signingCompanyName)) {
      if (!TextUtils.isEmpty(fullCompanyName)) {
        signingCompanyName = fullCompanyName;
      }
    }
    if (TextUtils.isEmpty(signingCompanyName)) {
      signingCompanyName = DEFAULT_SIGNING_COMPANY_NAME;
    }
    String companyMail = object.optString("companyMail", DEFAULT_COMPANY_MAIL);
    String companyAddress = object.optString("companyAddress", DEFAULT_COMPANY_ADDRESS);
    return builder.append("&fullCompanyName=").append(putString2UnicodeString(fullCompanyName))
            .append("&signingCompanyName=").append(putString2UnicodeString(signingCompanyName))
            .append("&companyMail=").append(companyMail)
            .append("&companyAddress=").append(putString2UnicodeString(companyAddress))
            .toString();
  }

  /**
   * Each UTF-16 char becomes %u plus four lowercase hex digits, high byte then low byte, each
   * padded to two digits; 'A' (0x0041) gives %u0041, and null input gives an empty string.
   */
  private String putString2UnicodeString(String realString) {
    if (realString == null) {
      realString = "";
    }
    StringBuilder sb = new StringBuilder(1000);
    sb.setLength(0);
    for (int i = 0; i < realString.length(); i++) {
      char c = realString.charAt(i);
      sb.append("%u");
      String s = Integer.toHexString(c >>> 8);
      if (s.length() == 1) {
        sb.append("0");
      }
      sb.append(s);
      s = Integer.toHexString(c & 0xff);
      if (s.length() == 1) {
        sb.append("0");
      }
      sb.append(s);
    }
    return sb.toString();
  }

}
