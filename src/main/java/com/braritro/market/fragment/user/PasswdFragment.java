/*
 * Lets a signed-in user change their password through a three-field form. onCreateView wires up
 * the fields and the button, and onEditorAction moves focus through the fields and submits from
 * the last one. onClick checks that no field is blank, then posts MD5 digests to
 * /account/changePassword behind a loading dialog. On a positive status the stored login is
 * cleared and UserActivity is started. The host activity then finishes with RESULT_OK.
 */
package com.braritro.market.fragment.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.braritro.market.R;
import com.braritro.market.UserActivity;
import com.braritro.market.app.AppHelper;
import com.braritro.market.fragment.BaseFragment;
import com.braritro.market.responseInfo.BaseRequestCallBack;
import com.braritro.market.responseInfo.BaseResponseInfo;
import com.braritro.market.util.HttpUtils;
import com.braritro.market.util.StringUtils;
import com.braritro.market.util.UiUtils;
import com.braritro.market.widget.SolidToast;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

public class PasswdFragment extends BaseFragment implements TextView.OnEditorActionListener,View.OnClickListener {

    /**
     * The old, new and confirmation inputs. They are set in onCreateView and read by both listener
     * methods.
     */
    private EditText mOriginPwdText;
    private EditText mNewPwdText;
    private EditText mConfirmPwdText;
    private Button mConfirmBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_passwd, container, false);
        mOriginPwdText = (EditText)view.findViewById(R.id.user_change_pwd_origin);
        mNewPwdText = (EditText)view.findViewById(R.id.user_change_pwd_new);
        mConfirmPwdText = (EditText)view.findViewById(R.id.user_change_pwd_confirm);
        mConfirmBtn = (Button)view.findViewById(R.id.user_change_pwd_confirm_btn);
        mOriginPwdText.setOnEditorActionListener(this);
        mNewPwdText.setOnEditorActionListener(this);
        mConfirmPwdText.setOnEditorActionListener(this);
        mConfirmBtn.setOnClickListener(this);
        // The submit button takes the action bar colour that UiUtils reports for this context.
        mConfirmBtn.setBackgroundColor(UiUtils.getActionBarColor(mContext));
        return view;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true marks the action as handled. Any other action or field returns false, so
        // the default IME handling still runs.
        boolean consumed = true;
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (v == mOriginPwdText) {
                mNewPwdText.requestFocus();
            } else if (v == mNewPwdText) {
                mConfirmPwdText.requestFocus();
            } else {
                consumed = false;
            }
        } else if (actionId == EditorInfo.IME_ACTION_DONE){
            // Done on the confirm field goes through performClick, so it follows the same checks
            // as a tap on the button.
            if (v == mConfirmPwdText) {
                mConfirmBtn.performClick();
            } else {
                consumed = false;
            }
        } else {
            consumed = false;
        }
        return consumed;
    }

    @Override
    public void onClick(View v) {
        // Fields are checked in order, and checking stops at the first blank one, which gets
        // focus; isTextBlank then holds that field's result. E.g. an old password of abc and a new
        // one of two spaces focuses the new field and shows the prompt without checking the
        // confirm field.
        if (v == mConfirmBtn) {
            UiUtils.closeKeyboard(mOriginPwdText);
            boolean isTextBlank = StringUtils.isBlank(mOriginPwdText.getText().toString());
            if (isTextBlank) {
                mOriginPwdText.requestFocus();
            } else {
                isTextBlank = StringUtils.isBlank(mNewPwdText.getText().toString());
                if (isTextBlank) {
                    mNewPwdText.requestFocus();
                } else {
                    isTextBlank = StringUtils.isBlank(mConfirmPwdText.getText().toString());
                    if (isTextBlank) {
                        mConfirmPwdText.requestFocus();
                    }
                }
            }
            if (isTextBlank) {
                SolidToast.make(getActivity(), getString(R.string.msg_change_pwd_input)).show();
            } else {
                RequestParams params = new RequestParams();
                // All three values are sent as digests from StringUtils.getMd5, not as typed text.
                // The confirmation goes as password2 and is not compared on the client.
                params.addBodyParameter("oldpassword", StringUtils.getMd5(mOriginPwdText.getText().toString()));
                params.addBodyParameter("password",StringUtils.getMd5(mNewPwdText.getText().toString()));
                params.addBodyParameter("password2",StringUtils.getMd5(mConfirmPwdText.getText().toString()));
                // Declared final so the anonymous callback can dismiss it on both the success and
                // failure paths.
                final ProgressDialog dialog = UiUtils.createLoadingDialog(mContext,mContext.getString(R.string.msg_loading));
                dialog.show();
                new HttpUtils().send(HttpRequest.HttpMethod.POST, "/account/changePassword", params, new BaseRequestCallBack() {
                    @Override
                    public void onRequestSuccess(ResponseInfo<String> responseInfo) {
                        BaseResponseInfo response = new Gson().fromJson(responseInfo.result,BaseResponseInfo.class);
                        if (response.getStatus() > 0) {
                            // The saved login is cleared first, so UserActivity starts without the
                            // old session.
                            AppHelper.getApplication().clearUserLogin();
                            Toast.makeText(mContext, R.string.msg_change_pwd_success_and_login,Toast.LENGTH_LONG).show();
                            Intent loginIntent = new Intent(mContext,UserActivity.class);
                            loginIntent.putExtra("userViewType","dashboard");
                            mContext.startActivity(loginIntent);
                            // getActivity returns null once the fragment is detached, so the
                            // result and finish are skipped then. The toast and the new activity
                            // still go through mContext.
                            Activity activity = getActivity();
                            if (activity != null) {
                                activity.setResult(Activity.RESULT_OK);
                                activity.finish();
                            }
                        } else {
                            SolidToast.make(mContext, response.getMessage()).show();
                        }
                        // The dialog is dismissed after either branch, and isShowing keeps an
                        // already closed dialog from being dismissed again.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onRequestFailed(HttpException error, String msg) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }
}
