/*
 * Hosts a third-party login page in a WebView and reports the outcome through one static listener.
 * onCreate reads the page URL, auth type and redirect prefix from the launching intent, clears
 * cookies and starts loading behind a progress dialog, with the page kept invisible until a load
 * finishes. When a load starts on the redirect prefix, or on the QQ proxy page for the "qq" type,
 * the URL's parameters go to onComplete or onError and the activity closes. A back press calls
 * onCancel and a load error calls onError, and each of these also closes the activity.
 */
package com.braritro.market;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.braritro.market.util.StringUtils;

public class OpenAuthLoginActivity extends BaseActivity {

  public interface OpenAuthListener {
    /**
     * Notify the onCancel has been triggered.
     */
    void onCancel();

    /**
     * Notify the login has been triggered success
     */
    void onComplete(Bundle values);

    /**
     * Notify the error has been triggered
     */
    void onError(Exception e);
  }

  /**
   * Static so the caller can register it before starting the activity; it outlives any one
   * instance and is shared by all of them.
   */
  private static OpenAuthListener mOpenAuthListener;

  public static void setOpenAuthListener(OpenAuthListener listener) {
    mOpenAuthListener = listener;
  }

  private String mRedirectUrl;
  private String mUrl;
  private String mAuthType;
  private WebView mWebView;
  private ProgressDialog mSpinner;
  private RelativeLayout mWebViewContainer;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_web_view);

    // The dialog must exist before any load callback, because finish, onBackPressed and
    // onPageFinished all use it.
    mSpinner = new ProgressDialog(this);
    mSpinner.setMessage("Loading...");
    // Any key event that reaches the dialog, not only back, goes to onBackPressed, which cancels
    // the login and closes the activity; returning false leaves the key unconsumed.
    mSpinner.setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        onBackPressed();
        return false;
      }
    });
    // 这里可以简单的添加Loading
    mSpinner.show();

    // 清理掉之前记录的Cookie
    CookieManager.getInstance().removeAllCookie();

    // url is loaded, authType enables the QQ case and is copied into the result, and redirectUrl
    // is the prefix that ends the flow; onPageStarted calls methods on the last two, so both
    // extras must be present.
    mUrl = getIntent().getStringExtra("url");
    mAuthType = getIntent().getStringExtra("authType");
    mRedirectUrl = getIntent().getStringExtra("redirectUrl");

    setTitle(getIntent().getStringExtra("title"));

    setupWebView();
  }

  @Override
  public void finish() {
    // Checked because onPageFinished may already have dismissed the dialog.
    if (mSpinner.isShowing()) {
      mSpinner.dismiss();
    }
    super.finish();
  }

  @Override
  public void onBackPressed() {
    // Teardown is wrapped so a failure in stopLoading or destroy still lets the cancel callback
    // and finish run.
    try {
      mSpinner.dismiss();
      if (mWebView != null) {
        mWebView.stopLoading();
        mWebView.destroy();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (mOpenAuthListener != null) mOpenAuthListener.onCancel();
    finish();
  }

  @SuppressLint("setJavaScriptEnabled")
  private void setupWebView() {
    mWebView = (WebView) findViewById(R.id.webView);

    mWebView.setVerticalScrollBarEnabled(false);
    mWebView.setHorizontalScrollBarEnabled(false);
    mWebView.getSettings().setJavaScriptEnabled(true);

    // The client is set before loadUrl so the very first page start is already checked against the
    // redirect prefix.
    mWebView.setWebViewClient(new WeiboLoginWebViewClient());
    mWebView.loadUrl(mUrl);
    // Stays hidden until onPageFinished shows it, while the spinner covers the wait.
    mWebView.setVisibility(View.INVISIBLE);

  }

  /**
   * For the "qq" auth type, reaching this page counts the same as reaching the redirect URL.
   */
  private static final String QQ_LOGIN_PROXY_URL = "http://qzs.qq.com/open/connect/widget/mobile/login/proxy.htm";

  /**
   * 微博登录授权WebViewClient
   */
  private class WeiboLoginWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      boolean ret = false;
      if (url.startsWith("sms:")) {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.putExtra("address", url.replace("sms:", ""));
        sendIntent.setType("vnd.android-dir/mms-sms");
        startActivity(sendIntent);
        ret = true;
      } else {
        ret = super.shouldOverrideUrlLoading(view, url);
      }
      return ret;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      super.onReceivedError(view, errorCode, description, failingUrl);
      // Any load error ends the flow: its description becomes the exception message, then the
      // activity closes.
      mOpenAuthListener.onError(new Exception(description));
      finish();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      // Checked when a load starts, so the redirect page is never rendered; loading is stopped as
      // soon as its parameters are read.
      if (
          url.startsWith(mRedirectUrl) ||
              (
                  mAuthType.equals("qq") && url.startsWith(QQ_LOGIN_PROXY_URL)
              )
          ) {
        // handleRedirectUrl returns early without a listener, but stopLoading and finish still
        // run.
        handleRedirectUrl(view, url);
        view.stopLoading();
        finish();
        return;
      }
      super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      if (mSpinner.isShowing()) {
        mSpinner.dismiss();
      }
      // Runs after every finished page, not only the first.
      mWebView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      // 证书错误时由默认实现取消加载
      super.onReceivedSslError(view, handler, error);
    }

  }

  /**
   * 从URL中获取参数和相关的信息，并分发给监听器
   *
   * @param url 回调的URL
   */
  private void handleRedirectUrl(WebView view, String url) {

    // With no listener the URL is not parsed at all.
    if (mOpenAuthListener == null) return;

    Bundle values = StringUtils.parseUrl(url);
    String errorCode = values.getString("error_code");
    String errorMessage = values.getString("error");

    // 授权失败, 或者用户拒绝了应用请求
    if (errorCode != null || errorMessage != null) {
      mOpenAuthListener.onError(new Exception(errorMessage));
    } else {
      // Added so the listener can tell which provider produced the values.
      values.putString("authType", mAuthType);
      mOpenAuthListener.onComplete(values);
    }
  }
}
