/*
 * Hosts a WebView that loads the "webUrl" argument, copies each page title into the activity and
 * shows a progress bar while a page loads. Links starting with "http" stay inside the WebView.
 * Other links are held back behind an alert that offers to open them outside the app, and a user
 * preference can silence that alert. Downloads go through HttpUtils, and the id of the last one is
 * kept so a menu toggle can resume it. The options menu reads and writes AppPrefs flags for
 * downloads and image loading. onCreateView must set up mWebView before onViewCreated, the menu
 * callbacks and onDestroy use it.
 */
package com.braritro.market.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.braritro.market.BaseActivity;
import com.braritro.market.R;
import com.braritro.market.app.AppHelper;
import com.braritro.market.app.AppPrefs;
import com.braritro.market.util.HttpUtils;
import com.braritro.market.util.StringUtils;
import com.braritro.market.util.UiUtils;
import com.braritro.market.widget.NumberProgressBar;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class WebViewFragment extends BaseFragment implements View.OnClickListener {

    private WebView mWebView;
    private NumberProgressBar mProgressBar;
    private HttpUtils mHttpUtils;
    private RelativeLayout mAlertLayout;
    private Button mAlertOpenBtn;

    /**
     * Id returned by the last download request, with 0 meaning there is none. Turning off the
     * data-download restriction resumes it when it is above 0, and the id returned by that resume
     * replaces it.
     */
    private long mPendingDownloadId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
        mHttpUtils = new HttpUtils();

        if(getActivity()!=null) {
            // The cast requires the host activity to be a BaseActivity. The swipe-back edge is
            // narrowed to 16 only when the gesture is enabled, and a null layout is skipped.
            SwipeBackLayout swipeBackLayout = ((BaseActivity) getActivity()).getSwipeBackLayout();
            if (swipeBackLayout != null && swipeBackLayout.isGestureEnabled()) {
                swipeBackLayout.setEdgeSize(16);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_webview, container, false);
        mWebView = (WebView) view.findViewById(R.id.webview_content);
        mProgressBar = (NumberProgressBar) view.findViewById(R.id.webview_progress);
        mAlertLayout = (RelativeLayout) view.findViewById(R.id.webview_external_alert_layout);
        // Both alert buttons are looked up inside the alert layout, and this fragment handles
        // their clicks in onClick.
        mAlertOpenBtn = (Button)mAlertLayout.findViewById(R.id.webview_external_open_btn);
        Button disableBtn = (Button) mAlertLayout.findViewById(R.id.webview_external_disable_btn);

        // The bar starts out shown, so its tag starts at 1 to match the state that
        // onProgressChanged checks.
        mProgressBar.setTag(1);
        mAlertOpenBtn.setBackgroundColor(UiUtils.getActionBarColor(mContext));
        mAlertOpenBtn.setOnClickListener(this);
        disableBtn.setOnClickListener(this);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAppCachePath(AppHelper.getCacheDirPath());
        settings.setAppCacheEnabled(true);
        settings.setBuiltInZoomControls(true);
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Only the key-up of BACK is acted on. It returns true only when the WebView has
                // history to go back to, so otherwise the activity handles back as usual.
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if(mWebView.canGoBack()) {
                        mWebView.goBack();
                        handled = true;
                    }

                }
                return handled;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                getActivity().setTitle(title);
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                mProgressBar.setProgress(progress);
                // the tag records whether the progress bar is currently shown (1) or hidden (0)
                if(0!=progress && 100!=progress){
                    // The tag check skips the visibility call when the bar is already in the
                    // wanted state.
                    if(mProgressBar.getTag()==Integer.valueOf(0)) {
                        mProgressBar.setVisibility(View.VISIBLE);
                        mProgressBar.setTag(1);
                    }

                }else{
                    if(mProgressBar.getTag()==Integer.valueOf(1)) {
                        mProgressBar.setVisibility(View.GONE);
                        mProgressBar.setTag(0);
                    }

                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean hasProcessed = false;

                if (url != null) {
                    // This prefix matches both http and https, and those links load in this same
                    // WebView. Any other scheme is returned as handled, so the WebView never loads
                    // it itself.
                    if(url.startsWith("http")) {
                        view.loadUrl(url);
                    }else{
                        // The URL is kept on the open button's tag so that onClick can start it
                        // externally. When the preference is set the link is dropped and no alert
                        // is shown.
                        if(!AppPrefs.getBoolean("webview_disable_external_client_request", false)) {
                            mAlertOpenBtn.setTag(url);
                            mAlertLayout.setVisibility(View.VISIBLE);
                        }
                        hasProcessed = true;
                    }
                }

                return hasProcessed;
            }
        });
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    // The file name is guessed from the URL, the Content-Disposition header and
                    // the MIME type together.
                    String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
                    // If any exception is thrown, the previous pending id is left as it was and a
                    // short toast reports the failure.
                    mPendingDownloadId = mHttpUtils.download(mContext, url, filename, mimetype);
                } catch (Exception e) {
                    e.printStackTrace();

                    Toast.makeText(mContext, R.string.msg_cannot_download, Toast.LENGTH_SHORT).show();
                }

            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be set on this fragment. A missing "webUrl" leaves the WebView blank.
        String url = getArguments().getString("webUrl");
        if(url!=null){
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.webview, menu);
        // The search item is dropped from the inflated menu, so it never shows on this screen.
        menu.removeItem(R.id.base_action_search);

        MenuItem downloadMenu = menu.findItem(R.id.menu_disallow_data_download);
        // Downloads are disallowed by default (true), while image blocking is off by default
        // (false).
        downloadMenu.setChecked(AppPrefs.getBoolean("webview_disallow_data_download", true));

        MenuItem noImageMenu = menu.findItem(R.id.menu_disable_image_load);
        noImageMenu.setChecked(AppPrefs.getBoolean("webview_disable_image_load", false));
        // Image blocking is a per-WebView setting, so the saved preference is applied again each
        // time the menu is built.
        if(noImageMenu.isChecked()){
            mWebView.getSettings().setBlockNetworkImage(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id){
            case R.id.menu_refresh:
                mWebView.reload();
                break;
            case R.id.menu_share:
                // getUrl is null before any page has loaded. In that case share, copy and
                // open-in-browser do nothing.
                if(mWebView.getUrl()!=null){
                    String title = getString(R.string.action_share);
                    StringUtils.share(mContext, title, title, mWebView.getUrl());
                }
                break;
            case R.id.menu_copy_link:
                if(mWebView.getUrl()!=null){
                    StringUtils.copyText(mContext, mWebView.getUrl());
                    Toast.makeText(mContext, R.string.msg_copy_to_clipboard, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.menu_view_in_browser:
                if(mWebView.getUrl()!=null){
                    HttpUtils.startExternalIntent(mContext, mWebView.getUrl());
                }
                break;
            case R.id.menu_disallow_data_download:
                // Options-menu items do not toggle their own check state, so each toggle flips it
                // here and saves the new value.
                boolean checked = !item.isChecked();
                item.setChecked(checked);
                AppPrefs.putBoolean("webview_disallow_data_download", checked);

                // Resuming happens only when the restriction is switched off and a download is
                // pending.
                if(!checked && mPendingDownloadId>0) {
                    mPendingDownloadId = mHttpUtils.download(mContext, mPendingDownloadId);
                }
                break;

            case R.id.menu_disable_image_load:
                checked = !item.isChecked();
                item.setChecked(checked);
                AppPrefs.putBoolean("webview_disable_image_load", checked);
                mWebView.getSettings().setBlockNetworkImage(checked);
                break;
            case R.id.menu_clear_cache:
                // Passing true also deletes the cached files on disk, not just the in-memory
                // cache.
                mWebView.clearCache(true);
                Toast.makeText(mContext, R.string.msg_clear_cache_success, Toast.LENGTH_SHORT).show();
                break;
        }
        // The base class's result is returned even for items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mWebView.destroy();
    }

    @Override
    public void onClick(View v) {
       if(v.getId() == R.id.webview_external_open_btn){
           // The tag holds the non-http URL stored by shouldOverrideUrlLoading. The alert is
           // hidden whether or not a URL was opened.
           if(v.getTag()!=null) {
               HttpUtils.startExternalIntent(mContext, v.getTag().toString());
           }
           mAlertLayout.setVisibility(View.GONE);
       }else if(v.getId() == R.id.webview_external_disable_btn){
           // Once this is set, later non-http links are swallowed silently without the alert.
           AppPrefs.putBoolean("webview_disable_external_client_request", true);
           mAlertLayout.setVisibility(View.GONE);
       }
    }
}
