/*
 * Lets the logged-in user replace their avatar in three steps: pick an image, crop it, upload it.
 * onCreateView shows the current avatar and wires both buttons. The change button opens the image
 * picker, and onActivityResult hands the picked image to the crop step. When the crop finishes,
 * onActivityResult stores the cropped file in mLoadingImageFile. The upload button POSTs that file
 * to /account/changeAvatar and, on a positive status, finishes the activity with RESULT_OK. Until
 * a crop has succeeded, upload does nothing.
 */
package com.braritro.market.fragment.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.braritro.market.R;
import com.braritro.market.app.AppHelper;
import com.braritro.market.fragment.BaseFragment;
import com.braritro.market.responseInfo.BaseRequestCallBack;
import com.braritro.market.responseInfo.BaseResponseInfo;
import com.braritro.market.util.BitmapUtils;
import com.braritro.market.util.HttpUtils;
import com.braritro.market.util.UiUtils;
import com.braritro.market.util.UserUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

public class AvatarFragment extends BaseFragment implements View.OnClickListener {
    private Button mUploadBtn;
    private Button mChangeBtn;
    private ImageView mPreviewImage;
    private BitmapUtils mBitmapUtils;
    /**
     * Stays null until a non-empty crop file arrives, and goes back to null if a later crop file
     * is missing or empty. While it is null, the upload button is ignored.
     */
    private File mLoadingImageFile;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_avatar, container, false);

        mUploadBtn = (Button) v.findViewById(R.id.avatar_upload_btn);
        mPreviewImage = (ImageView) v.findViewById(R.id.avatar_preview);
        mChangeBtn = (Button) v.findViewById(R.id.avatar_change);

        mPreviewImage.setTag(R.id.image_toggle_force_display, 1); // 强制显示图片

        // 加载显示当前头像
        mBitmapUtils = AppHelper.getBmpUtils();
        // Loads the avatar URL of the logged-in user id.
        mBitmapUtils.display(mPreviewImage, UserUtils.getAvatarUrl(AppHelper.getApplication().getLoginUid()));

        // Gives the change button the same colour as the action bar.
        int color = UiUtils.getActionBarColor(mContext);
        mChangeBtn.setBackgroundColor(color);
        mChangeBtn.setOnClickListener(this);
        mUploadBtn.setOnClickListener(this);
        getActivity().setTitle(R.string.title_change_avatar);
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the preview and the chosen file stay as they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 9162) { // 选择图片返回
                // Requires non-null data, because its Uri is passed straight to the crop step.
                UiUtils.startImageZoom(getActivity(), data.getData());
            } else if (requestCode == 6709) { // 截图完毕返回
                try {
                    File file = new File(UiUtils.getTmpCropPath());
                    // The crop counts as failed if the temp file is missing or has zero bytes. If
                    // an exception is thrown instead, any file chosen earlier stays selected.
                    if (file.exists() && file.length() > 0) {
                        mBitmapUtils.display(mPreviewImage, UiUtils.getTmpCropPath());
                        // 储存带上传的文件
                        mLoadingImageFile = file;
                    } else {
                        Toast.makeText(mContext, R.string.msg_choose_picture_failed, Toast.LENGTH_SHORT).show();
                        mLoadingImageFile = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, R.string.msg_choose_picture_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar_upload_btn:
                if (mLoadingImageFile != null) {
                    // The button label acts as the busy indicator. It is restored on failure, but
                    // the button stays clickable.
                    mUploadBtn.setText(R.string.msg_please_wait);
                    RequestParams params = new RequestParams();
                    // The cache is cleared before the request, so it is dropped whether or not the
                    // upload succeeds.
                    AppHelper.getApplication().clearUserAvatarCache();  // 提前清楚当前头像缓存
                    params.addBodyParameter("imgFile", mLoadingImageFile);

                    new HttpUtils().send(HttpRequest.HttpMethod.POST, "/account/changeAvatar", params, new BaseRequestCallBack() {
                        @Override
                        public void onRequestSuccess(ResponseInfo<String> responseInfo) throws Exception {
                            Gson gson = new Gson();
                            BaseResponseInfo info = gson.fromJson(responseInfo.result, BaseResponseInfo.class);
                            // A positive status is success. RESULT_OK tells the calling activity
                            // to refresh its avatar, and this screen closes.
                            if (info.getStatus() > 0) {
                                Toast.makeText(mContext, R.string.msg_change_avatar_success, Toast.LENGTH_SHORT).show();
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            } else {
                                Toast.makeText(mContext, R.string.msg_load_failed, Toast.LENGTH_SHORT).show();
                                mUploadBtn.setText(R.string.btn_upload);

                            }
                        }

                        @Override
                        public void onRequestFailed(HttpException error, String msg) {
                            Toast.makeText(mContext, R.string.msg_load_failed, Toast.LENGTH_SHORT).show();
                            mUploadBtn.setText(R.string.btn_upload);
                        }
                    });
                }
                break;

            case R.id.avatar_change:
                // The chosen image comes back through onActivityResult.
                UiUtils.showImagePicker(getActivity());
                break;
        }
    }
}
