/*
 * Shows the splash screen, with a cached image if one exists, while registering or refreshing this
 * device with the server, then opens MainActivity. onCreate checks the network and either asks to
 * retry or calls registerDevice, which sends a register or update request or skips straight to
 * checkStartUp. Both the request callback and its error dialog continue to checkStartUp. That
 * method starts a login-state check without waiting for it, then calls startUp. startUp delays
 * MainActivity so the splash lasts at least mMaxPostDelayed ms from the moment registerDevice
 * started, unless back was pressed.
 */
package com.braritro.market;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.braritro.market.app.AppApplication;
import com.braritro.market.app.AppHelper;
import com.braritro.market.entity.ClientEntity;
import com.braritro.market.responseInfo.BaseRequestCallBack;
import com.braritro.market.responseInfo.ClientResponseInfo;
import com.braritro.market.responseInfo.LoginResponseInfo;
import com.braritro.market.util.DateUtils;
import com.braritro.market.util.HttpUtils;
import com.braritro.market.util.ServiceUtils;
import com.braritro.market.util.UiUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class SplashActivity extends BaseActivity implements DialogInterface.OnClickListener {

    /**
     * Set when registerDevice starts; startUp subtracts it from the current time to get how long
     * the request took.
     */
    private long mStartTimeInMillis = 0;
    /**
     * Minimum splash time in ms, counted from the start of registerDevice; raised to 3000 on
     * mobile data.
     */
    private long mMaxPostDelayed = 300;
    private boolean mIsMobileTypeNetwork = false;
    /**
     * Set by onBackPressed so the delayed runnable in startUp does not open MainActivity after the
     * user chose to exit.
     */
    private boolean mExitBackPressed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        setSwipeBackEnable(false);

        ImageView splashBackgroundView = (ImageView)findViewById(R.id.splash_background);
        Bitmap bmpBackground = getSplashBackgroundImage();
        // Null means splash.jpg is missing, could not be read or could not be decoded; the view
        // then shows the action bar colour under a transparent image.
        if (bmpBackground == null) {
            splashBackgroundView.setBackgroundColor(UiUtils.getActionBarColor(this));
            splashBackgroundView.setImageResource(R.drawable.transparent);
        } else {
            splashBackgroundView.setImageBitmap(bmpBackground);
        }

        if (!AppHelper.checkNetworkAvailable()) {

            // This activity is the dialog listener, so the positive button retries registerDevice
            // and any other button exits through onBackPressed.
            UiUtils.createSimpleDialog(this, getString(R.string.msg_network_unavailable), this).show();

        } else {
            // On mobile data: warn, lengthen the splash and skip the package scan in startUp().
            if (AppHelper.getNetworkState() == AppHelper.NETWORK_TYPE_MOBILE) {

                UiUtils.showBottomToast(this, getString(R.string.msg_use_data_network), 1800);
                mIsMobileTypeNetwork = true;
                mMaxPostDelayed = 3000;

            }

            registerDevice();
        }
    }

    /**
     * Left empty, so this hook applies no theme for the splash.
     */
    @Override
    protected void setAppTheme() {}

    @Override
    public void updateStyles() {
        super.updateStyles();
        AppHelper.configNavigationBarColor(this, mActionBarColor);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            registerDevice();
        } else {
            onBackPressed();
        }
    }

    private Bitmap getSplashBackgroundImage() {
        Bitmap bitmap = null;
        try {
            // The stream is closed in the finally block even if decoding throws; an IOException is
            // printed and null is returned.
            String imageFilePath = AppHelper.getCacheDirPath() + "/splash.jpg";
            File imageFile = new File(imageFilePath);
            if (imageFile.exists()) {
                FileInputStream stream = new FileInputStream(imageFile);
                try {
                    bitmap = BitmapFactory.decodeStream(stream);
                } finally {
                    stream.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Chooses one of three paths from the stored client state, and every path ends in
     * checkStartUp, either directly or through the callback.
     */
    private void registerDevice() {
        mStartTimeInMillis = DateUtils.getTimeInMillis();
        AppApplication app = AppHelper.getApplication();

        // A client id of 0 means the device has never been registered, so the full device
        // description is sent.
        if (app.getClientId() == 0) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("deviceId", AppHelper.getDeviceId(this));
            params.addBodyParameter("manufacturer", android.os.Build.MANUFACTURER);
            params.addBodyParameter("brand", android.os.Build.BRAND);
            params.addBodyParameter("model", android.os.Build.MODEL);
            params.addBodyParameter("sdk", ""+ android.os.Build.VERSION.SDK_INT);
            params.addBodyParameter("rom", android.os.Build.VERSION.RELEASE);
            params.addBodyParameter("version", app.getVersionName());
            new HttpUtils().send(HttpRequest.HttpMethod.POST, "/device/register", params, registerDeviceCallback);
        } else if (DateUtils.getTimestamp() - app.getClientSecretTime() > 86400) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("clientId", ""+app.getClientId());
            params.addBodyParameter("model", android.os.Build.MODEL);
            params.addBodyParameter("sdk", ""+android.os.Build.VERSION.SDK_INT);
            params.addBodyParameter("rom", android.os.Build.VERSION.RELEASE);
            params.addBodyParameter("version", app.getVersionName());
            new HttpUtils().send(HttpRequest.HttpMethod.POST, "/device/update", params, registerDeviceCallback);
        } else {
            checkStartUp();
        }
    }

    private void checkLoginState() {
        new HttpUtils().send(HttpRequest.HttpMethod.GET, "/account/checkLoginState", null, new BaseRequestCallBack() {
            @Override
            public void onRequestSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                LoginResponseInfo loginResponseInfo = gson.fromJson(responseInfo.result, LoginResponseInfo.class);
                // A positive status stores the returned user as logged in; any other status clears
                // the login. A failed request leaves the stored login state unchanged.
                if (loginResponseInfo.getStatus() > 0) {
                    AppHelper.getApplication().setUserLogin(loginResponseInfo.getData());
                } else {
                    AppHelper.getApplication().clearUserLogin();
                }
            }

            @Override
            public void onRequestFailed(HttpException error, String msg) {
            }
        });
    }

    /**
     * Shared by the register and update requests, so both lead into the same startup path.
     */
    private RequestCallBack<String> registerDeviceCallback = new BaseRequestCallBack() {
        @Override
        public void onRequestSuccess(ResponseInfo<String> responseInfo) {
            try {
                Gson gson = new Gson();
                ClientResponseInfo clientResponseInfo = gson.fromJson(responseInfo.result, ClientResponseInfo.class);
                // A status of 0 or below, or a response that fails to parse, stores nothing, yet
                // startup still continues below, so a bad response never blocks the splash.
                if (clientResponseInfo.getStatus() > 0) {
                    ClientEntity clientEntity = clientResponseInfo.getData();
                    AppHelper.getApplication().setClientInfo(clientEntity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            checkStartUp();
        }

        @Override
        public void onRequestFailed(HttpException error, String msg) {
            // The positive button continues startup without client info; any other button calls
            // onTerminate on the application.
            UiUtils.createSimpleDialog(mContext, mContext.getString(R.string.msg_register_device_error), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        checkStartUp();
                    } else {
                        AppHelper.getApplication().onTerminate();
                    }
                }
            }).show();
        }
    };

    private void checkStartUp() {
        // checkLoginState runs asynchronously and startUp does not wait for it, so MainActivity
        // may open before the login state is refreshed.
        if (AppHelper.checkLoginState()) checkLoginState();

        startUp();
    }

    private void startUp() {
        // Example: with a limit of 300 ms and a request that took 120 ms, the delay is 180 ms; a
        // request of 500 ms gives a delay of 0.
        long delayedTime = DateUtils.getTimeInMillis() - mStartTimeInMillis;
        // The package scan service is started only when not on mobile data.
        if (!mIsMobileTypeNetwork)
            ServiceUtils.startPackageService(this, "com.braritro.market.action.PACKAGE_SCAN");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mExitBackPressed) {
                    Intent i = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        }, delayedTime > mMaxPostDelayed ? 0 : mMaxPostDelayed - delayedTime);
    }

    @Override
    public void onBackPressed() {
        // The flag is set before terminating so that a runnable already posted by startUp will not
        // start MainActivity.
        mExitBackPressed = true;
        AppHelper.getApplication().terminate();
    }

}
