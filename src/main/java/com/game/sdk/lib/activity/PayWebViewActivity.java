/*
 * Shows a web page in an AgentWeb-managed WebView below a toolbar with a back arrow. One starter
 * passes a ProtocolType, whose URL and title are looked up in the agreement JSON held by
 * GameSDKHelper. The other passes a URL, title and Referer value and starts the activity for a
 * result under the pay request code. The type field is null in the second case and decides resume
 * behaviour: in URL mode, coming back after a pause finishes the activity with RESULT_OK, while in
 * type mode pause and resume are forwarded to AgentWeb.
 */
package com.game.sdk.lib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.game.sdk.lib.GameSDKHelper;
import com.game.sdk.lib.R;
import com.game.sdk.lib.util.ProtocolType;
import com.game.sdk.lib.util.StConstants;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;

import org.json.JSONObject;

public class PayWebViewActivity extends AppCompatActivity {

    private static final String TAG = "WebViewActivity";

    private AgentWeb agentWeb;
    /**
     * Set in onPause and never cleared, so once true it stays true for this instance.
     */
    private boolean isPaused;
    /**
     * Null when started with a URL, or when the type extra is absent or null; onResume branches on
     * it.
     */
    private ProtocolType type;

    public static void start(Context context, ProtocolType type) {
        Intent intent = new Intent(context, PayWebViewActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * The caller's onActivityResult receives RESULT_OK under ST_REQUEST_CODE_PAY after this
     * activity has been paused and then resumed.
     */
    public static void start(Activity activity, String url, String mTitle, String mReferer) {
        Intent intent = new Intent(activity, PayWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", mTitle);
        intent.putExtra("header", mReferer);
        activity.startActivityForResult(intent, StConstants.ST_REQUEST_CODE_PAY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_activity_web_view);

        Toolbar toolbar = findViewById(R.id.tb_sdk_web_title);
        LinearLayout mWebViewContainer = findViewById(R.id.ll_sdk_web_view_layout);
        setSupportActionBar(toolbar);

        String mUrl = getIntent().getStringExtra("url");
        String mTitle = getIntent().getStringExtra("title");
        String mReferer = getIntent().getStringExtra("header");

        // When a type is present, its URL and title replace the url and title extras. No header
        // extra is sent on this path, so mReferer stays null and is still passed as the Referer
        // value.
        if (getIntent().hasExtra("type")) {
            type = (ProtocolType)getIntent().getSerializableExtra("type");
            if (type != null) {
                JSONObject agreementJsonObject = GameSDKHelper.getInstance().getAgreementJsonObject();
                mUrl = type.getUrlFromJson(agreementJsonObject);
                mTitle = type.getTitle();
            }

        }

        // 设置返回按钮
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // 设置标题
        getSupportActionBar().setTitle(mTitle);

        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(mWebViewContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件 ，如果父控件为 RelativeLayout ，那么第二参数需要传入 RelativeLayout.LayoutParams
                .useDefaultIndicator()// 使用默认进度条
                .additionalHttpHeader(mUrl, "Referer", mReferer)// 设置webview请求头
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)// 打开其他页面时弹窗
                .interceptUnkownUrl() // 拦截找不到相关页面的Url
                .createAgentWeb()// 创建AgentWeb
                .ready()// 设置 WebSettings
                // WebView载入该url地址的页面并显示
                .go(mUrl);

        WebSettings mSettings = agentWeb.getAgentWebSettings().getWebSettings();

        // 页面自适应
        mSettings.setUseWideViewPort(true);
        mSettings.setLoadWithOverviewMode(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar arrow acts like the back key; super is still called and its result is
        // returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In URL mode the first onResume sees isPaused false and forwards resume. Leaving the
        // screen runs onPause, which sets isPaused, and the next onResume sets RESULT_OK and
        // finishes. In type mode the else branch always runs.
        if((type == null) && isPaused) {
            setResult(RESULT_OK);
            finish();
        } else {
            agentWeb.getWebLifeCycle().onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        agentWeb.getWebLifeCycle().onPause();
        isPaused = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the AgentWeb WebView created in onCreate.
        agentWeb.destroy();
    }

}
