package com.zalvidor.shentu.ywxst14.wxapi;

/**
 * The activity WeChat calls back after a WeChat Pay request; handled like every other response.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
