/*
 * Drives a form that either signs a user in or registers a new account, taking its mode, title and
 * visible fields from the isRegister argument. The confirm button or the Done key checks the
 * fields and posts them with an MD5 of the password. A status above -1 stores the returned user
 * through AppHelper and closes the host activity with RESULT_OK. The two third-party buttons open
 * OpenAuthLoginActivity on an authorize URL, and the listener it calls back packs the returned id,
 * token and expiry into the three openId fields before posting to the open-id login path. Those
 * fields also travel with every password login, every registration and the register screen's
 * intent, and only the latest request handler is kept, cancelled when the view is destroyed.
 */
package com.braritro.market.fragment.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braritro.market.OpenAuthLoginActivity;
import com.braritro.market.R;
import com.braritro.market.UserActivity;
import com.braritro.market.app.AppHelper;
import com.braritro.market.fragment.BaseFragment;
import com.braritro.market.responseInfo.BaseRequestCallBack;
import com.braritro.market.responseInfo.LoginResponseInfo;
import com.braritro.market.util.HttpUtils;
import com.braritro.market.util.StringUtils;
import com.braritro.market.util.UiUtils;
import com.braritro.market.widget.SolidToast;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.util.URIBuilder;

import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;

public class LoginFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Provider keys: they are sent as authType, compared against the authType the auth activity
     * hands back to choose which bundle keys to read, and become openId_type.
     */
    private static final String OPENID_TYPE_QQ = "qq";
    private static final String OPENID_TYPE_WEIBO = "weibo";

    private final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private final String QQ_OAUTH2_AUTHORIZE_URL = "https://graph.qq.com/oauth2.0/authorize";
    private final String WEIBO_APP_ID = "YOUR_WEIBO_APP_ID";
    private final String WEIBO_OAUTH2_AUTHORIZE_URL = "https://api.weibo.com/oauth2/authorize";
    /**
     * Passed both as the redirect_uri query parameter and as the redirectUrl extra, so the
     * authorize request and the auth activity see the same value.
     */
    private final String AUTH_REDIRECT_URL = "http://api.market.example";

    /**
     * Chooses between the login and register layouts; it is read in onCreateView, so it must be
     * set from the arguments in onCreate first.
     */
    private boolean mIsRegister = false;

    private EditText mUsername;
    private EditText mEmail;
    private EditText mPassword;
    private Button mConfirmBtn;

    private HttpHandler<String> mHttpHandler;

    /**
     * Open-auth values, empty until an open-auth login fills them through buildOpenIdParams. They
     * arrive as arguments when this screen is opened as the register screen, and they are posted
     * with every login and register request.
     */
    private String openId_type = "";
    private String openId_auth = "";
    private String openId_state = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fragment stays in login mode with empty openId values.
        if (getArguments() != null) {
            mIsRegister = getArguments().getBoolean("isRegister", false);
            openId_type = getArguments().getString("openId_type", "");
            openId_auth = getArguments().getString("openId_auth", "");
            openId_state = getArguments().getString("openId_state", "");
        }
        setTitle(mIsRegister ? R.string.title_user_register : R.string.title_user_login);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_login, container, false);
        mUsername = (EditText) view.findViewById(R.id.login_username);
        mPassword = (EditText) view.findViewById(R.id.login_password);
        mConfirmBtn = (Button) view.findViewById(R.id.login_confirm);
        TextView register = (TextView) view.findViewById(R.id.login_register);
        ImageView qq = (ImageView) view.findViewById(R.id.login_by_qq);
        ImageView weibo = (ImageView) view.findViewById(R.id.login_by_weibo);

        mUsername.setOnEditorActionListener(this);
        mPassword.setOnEditorActionListener(this);

        int tintColor = UiUtils.getActionBarColor(mContext);

        // Register mode adds the email field and hides the register link and both provider
        // buttons, so their click listeners are set only in login mode.
        if (mIsRegister) {
            mUsername.setHint(mContext.getString(R.string.user_register_name_hint));
            mConfirmBtn.setText(mContext.getString(R.string.btn_register));

            // A plain text class without a password variation, so the chosen password is shown as
            // typed while registering.
            mPassword.setInputType(InputType.TYPE_CLASS_TEXT);

            // mEmail is looked up only here, so it is null in login mode; onEditorAction and
            // onConfirmBtnClick reach it only when mIsRegister is true.
            mEmail = (EditText) view.findViewById(R.id.register_email);
            mEmail.setVisibility(View.VISIBLE);
            mEmail.setOnEditorActionListener(this);

            register.setVisibility(View.GONE);
            qq.setVisibility(View.GONE);
            weibo.setVisibility(View.GONE);
        } else {
            register.setTextColor(tintColor);
            register.setOnClickListener(this);
            qq.setOnClickListener(this);
            weibo.setOnClickListener(this);
        }

        mConfirmBtn.setBackgroundColor(tintColor);
        mConfirmBtn.setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result, such as from the register screen started with request code 1, closes this
        // login screen with OK as well, so the caller sees a single success.
        if (resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    /**
     * Walks focus along the form on Next: username to email when registering or to password when
     * logging in, email to password. Done submits through the confirm button. Next is reported as
     * handled even on the password field, where focus does not move.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (v == mUsername) {
                if (mIsRegister) {
                    mEmail.requestFocus();
                } else {
                    mPassword.requestFocus();
                }
            } else if (v == mEmail) {
                mPassword.requestFocus();
            }

            handled = true;
        } else if (actionId == EditorInfo.IME_ACTION_DONE) {
            mConfirmBtn.performClick();
            handled = true;
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_confirm:
                onConfirmBtnClick();
                break;
            case R.id.login_register:
                // Opens a second copy of this screen in register mode, carrying any open-auth
                // values already gathered so registration can send them too.
                Intent intent = new Intent(mContext, UserActivity.class);
                intent.putExtra("isRegister", true);
                intent.putExtra("userViewType", "dashboard");
                intent.putExtra("openId_type", openId_type);
                intent.putExtra("openId_auth", openId_auth);
                intent.putExtra("openId_state", openId_state);

                // Started through the activity, so its result reaches the activity first.
                getActivity().startActivityForResult(intent, 1);
                break;
            case R.id.login_by_qq:
                onLoginByQQClick();
                break;
            case R.id.login_by_weibo:
                onLoginByWeiboClick();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the fields in form order and focuses the first blank one. In register mode it also
     * rejects passwords with disallowed characters and returns early, before the keyboard is
     * closed.
     */
    private void onConfirmBtnClick() {
        if (mIsRegister) {
            boolean isBlank = StringUtils.isBlank(mUsername.getText().toString());
            if (isBlank) {
                mUsername.requestFocus();
            } else {
                isBlank = StringUtils.isBlank(mEmail.getText().toString());
                if (isBlank) {
                    mEmail.requestFocus();
                } else {
                    isBlank = StringUtils.isBlank(mPassword.getText().toString());
                    if (isBlank) {
                        mPassword.requestFocus();
                    }
                }
            }

            // isBlank holds the result of the last check made, which is true exactly when some
            // field was blank, because a blank field stops the chain.
            if (isBlank) {
                SolidToast.make(getActivity(), mContext.getString(R.string.msg_login_input), Gravity.TOP).show();
                return;
            }

            String password = mPassword.getText().toString();
            // Matches any character that is not a word character (ASCII letter, digit or
            // underscore) nor one of the listed symbols. For example "abc_12!" passes, while "abc
            // 12" fails on the space and "a-b" fails on the hyphen.
            Pattern p = Pattern.compile("[^\\w\\`\\~\\!\\@\\#\\$\\%\\^\\&\\*\\(\\)\\+\\=\\:\\;\\,\\.]");
            Matcher m = p.matcher(password);

            if (m.find()) {
                SolidToast.make(getActivity(), getString(R.string.msg_illegal_password), Gravity.TOP).show();
                return;
            }

            onRegisterRequest();
        } else {
            boolean isBlank = StringUtils.isBlank(mUsername.getText().toString());
            if (isBlank) {
                mUsername.requestFocus();
            } else {
                isBlank = StringUtils.isBlank(mPassword.getText().toString());
                if (isBlank) {
                    mPassword.requestFocus();
                }
            }

            if (isBlank) {
                SolidToast.make(getActivity(), mContext.getString(R.string.msg_login_input), Gravity.TOP).show();
            } else {
                onLoginRequest("/account/login");
            }
        }

        UiUtils.closeKeyboard(mPassword);
    }

    /**
     * Shared by password login and open-id login; only the path differs, and the openId fields go
     * out in both cases, empty for a plain password login.
     */
    private void onLoginRequest(String requestPath) {
        final ProgressDialog dialog = UiUtils.createLoadingDialog(mContext, mContext.getString(R.string.msg_loading));
        dialog.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("login", mUsername.getText().toString());
        // Only the MD5 of the password is posted, never the typed text; registration hashes the
        // same way.
        params.addBodyParameter("password", StringUtils.getMd5(mPassword.getText().toString()));
        params.addBodyParameter("openId_type", openId_type);
        params.addBodyParameter("openId_auth", openId_auth);
        params.addBodyParameter("openId_state", openId_state);

        // The handler is kept so onDestroyView can cancel it. A later request replaces it, so only
        // the newest one is cancelled there.
        mHttpHandler = new HttpUtils().send(HttpRequest.HttpMethod.POST, requestPath, params, new BaseRequestCallBack() {
            @Override
            public void onRequestSuccess(ResponseInfo<String> responseInfo) {
                LoginResponseInfo info = new Gson().fromJson(responseInfo.result, LoginResponseInfo.class);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Status 0 and above is success. -22 gets a modal dialog so the message stays
                // until dismissed, and any other negative status gets a short top toast.
                if (info.getStatus() > -1) {
                    AppHelper.getApplication().setUserLogin(info.getData());
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else if (info.getStatus() == -22) {
                    UiUtils.createSimpleDialog(getActivity(), info.getMessage()).show();
                } else {
                    SolidToast.make(getActivity(), info.getMessage(), Gravity.TOP).show();
                }
            }

            @Override
            public void onRequestFailed(HttpException error, String msg) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                SolidToast.make(getActivity(), mContext.getString(R.string.msg_connection_error), Gravity.TOP).show();
            }
        });
    }

    /**
     * Builds its own spinner dialog and posts username, email and hashed password to the register
     * path; the response is read as a login response, so success also signs the user in.
     */
    private void onRegisterRequest() {
        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setIndeterminate(false);

        dialog.setMessage(mContext.getString(R.string.msg_loading));
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();

        RequestParams params = new RequestParams();
        params.addBodyParameter("username", mUsername.getText().toString());
        params.addBodyParameter("email", mEmail.getText().toString());
        params.addBodyParameter("password", StringUtils.getMd5(mPassword.getText().toString()));
        params.addBodyParameter("openId_type", openId_type);
        params.addBodyParameter("openId_auth", openId_auth);
        params.addBodyParameter("openId_state", openId_state);

        mHttpHandler = new HttpUtils().send(HttpRequest.HttpMethod.POST, "/account/register", params, new BaseRequestCallBack() {
            @Override
            public void onRequestSuccess(ResponseInfo<String> responseInfo) {
                // Both callbacks check isAdded first; if the fragment has left its activity, the
                // reply is dropped and the dialog is not dismissed here.
                if (isAdded()) {
                    dialog.dismiss();
                    LoginResponseInfo info = new Gson().fromJson(responseInfo.result, LoginResponseInfo.class);
                    if (info.getStatus() > -1) {
                        AppHelper.getApplication().setUserLogin(info.getData());
                        Toast.makeText(mContext, R.string.msg_log_in_success, Toast.LENGTH_SHORT).show();
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    } else {
                        // On a refused registration the message shows for 2000 ms and then the
                        // activity is closed after the same delay; getActivity is checked again
                        // because the fragment may have been detached during the wait.
                        SolidToast.make(getActivity(), info.getMessage(), 2000, Gravity.TOP).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        }, 2000L);
                    }
                }
            }

            @Override
            public void onRequestFailed(HttpException error, String msg) {
                if (isAdded()) {
                    dialog.dismiss();
                    SolidToast.make(getActivity(), mContext.getString(R.string.msg_connection_error), Gravity.TOP).show();
                }
            }
        });
    }

    public void onLoginByQQClick() {
        onOpenAuthLoginClick(OPENID_TYPE_QQ, getString(R.string.title_qq_login), QQ_APP_ID, QQ_OAUTH2_AUTHORIZE_URL);
    }

    public void onLoginByWeiboClick() {
        onOpenAuthLoginClick(OPENID_TYPE_WEIBO, getString(R.string.title_weibo_login), WEIBO_APP_ID, WEIBO_OAUTH2_AUTHORIZE_URL);
    }

    /**
     * Starts a provider sign-in, sending the user to the auth activity with an implicit-grant
     * (token) authorize URL.
     */
    private void onOpenAuthLoginClick(String authType, String title, String clientId, String authUrl) {
        // Cleared first so values left from an earlier attempt are not posted if this one fails.
        openId_state = "";
        openId_auth = "";
        openId_type = "";

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("client_id", clientId);
        params.addQueryStringParameter("response_type", "token");
        params.addQueryStringParameter("redirect_uri", AUTH_REDIRECT_URL);
        params.addQueryStringParameter("display", "mobile");

        String queryString = "";

        try {
            // An empty base URI leaves only the encoded query, which is appended to the authorize
            // URL.
            URIBuilder uriBuilder = new URIBuilder("");
            for (NameValuePair nameValuePair : params.getQueryStringParams()) {
                uriBuilder.addParameter(nameValuePair.getName(), nameValuePair.getValue());
            }

            queryString = uriBuilder.build(Charset.defaultCharset()).toString();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        String url = HttpUtils.getSignInUrl(authUrl) + queryString;

        // The listener is handed over statically rather than through the intent, so it must be set
        // before the activity starts and it replaces any earlier one.
        OpenAuthLoginActivity.setOpenAuthListener(new OpenAuthLoginListener());

        Intent intent = new Intent(getActivity(), OpenAuthLoginActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("authType", authType);
        intent.putExtra("redirectUrl", AUTH_REDIRECT_URL);

        getActivity().startActivity(intent);
    }

    /**
     * Receives the outcome of the auth activity and turns a usable token into an open-id login
     * request.
     */
    private class OpenAuthLoginListener implements OpenAuthLoginActivity.OpenAuthListener {
        @Override
        public void onComplete(Bundle values) {
            if (values != null) {
                String authType = values.getString("authType", "");
                String openId = null;
                String accessToken = null;
                String expiresIn = null;
                // The providers name the user id differently, uid versus openid, while token and
                // expiry share their keys.
                if (authType.equals(OPENID_TYPE_WEIBO)) {
                    openId = values.getString("uid");
                    accessToken = values.getString("access_token");
                    expiresIn = values.getString("expires_in");
                } else if (authType.equals(OPENID_TYPE_QQ)) {
                    openId = values.getString("openid");
                    accessToken = values.getString("access_token");
                    expiresIn = values.getString("expires_in");
                }

                if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(expiresIn)) {
                    SolidToast.make(getActivity(), R.string.msg_login_failed, 2000, Gravity.TOP).show();
                } else {
                    // The fields are filled before the request because onLoginRequest reads them
                    // when it builds its parameters.
                    buildOpenIdParams(authType, openId, accessToken, expiresIn);
                    onLoginRequest("/account/loginByOpenId");
                }
            }
        }

        @Override
        public void onError(Exception e) {
            SolidToast.make(getActivity(), e.getMessage(), 2000, Gravity.TOP).show();
        }

        /**
         * A cancelled sign-in leaves the screen as it is, with the openId fields already cleared.
         */
        @Override
        public void onCancel() {
        }
    }

    /**
     * Packs the open-auth result into the three posted fields. For type "qq", openId_auth is the
     * Base64 of "qq", id, token and expiry joined by tabs, and openId_state is characters 8 to 15
     * of the MD5 of type plus openId_auth plus expiry.
     */
    private void buildOpenIdParams(String authType, String openId, String accessToken, String expiresIn) {
        openId_type = authType;
        openId_auth = StringUtils.getBase64(openId_type + "\t" + openId + "\t" + accessToken + "\t" + expiresIn);
        openId_state = StringUtils.getMd5(openId_type + openId_auth + expiresIn).substring(8, 8 * 2);
    }

    /**
     * Cancels the pending request so its callback does not run against this fragment once its view
     * is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mHttpHandler != null) {
            mHttpHandler.cancel(true);
        }
    }
}
