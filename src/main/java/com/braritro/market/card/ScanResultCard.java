/*
 * Shows one scan result as a swipeable card: either an app (isApk equal to 1) with an icon and
 * extra info, or plain text that is treated as a link or as copyable text. setupInnerViewElements
 * works out the result type and stores it in mResultType, which onClick then uses to download,
 * open the link or copy, so the views must be bound before the action button can act. The continue
 * and action buttons are shown and wired only when the card is marked as a new result.
 */
package com.braritro.market.card;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braritro.market.R;
import com.braritro.market.ScanActivity;
import com.braritro.market.app.AppHelper;
import com.braritro.market.entity.ApkEntity;
import com.braritro.market.util.BitmapUtils;
import com.braritro.market.util.ServiceUtils;
import com.braritro.market.util.StringUtils;
import com.braritro.market.util.UiUtils;

import it.gmariotti.cardslib.library.internal.Card;

public class ScanResultCard extends Card implements View.OnClickListener {

    private String mResult;

    private ApkEntity mEntity = null;

    private int mResultType;

    private boolean mIsNewResult = false;

    private BitmapUtils mBitmapUtils;

    public ScanResultCard(Context context) {
        super(context, R.layout.view_scan_result);
        mBitmapUtils = AppHelper.getBmpUtils();

        setSwipeable(true);
    }

    /**
     * Builds a text result: isApk 0 sends it down the non-app path, and the raw text also becomes
     * the short title.
     */
    public ScanResultCard(Context context, String result, long dateline) {
        this(context);

        mResult = result;
        mEntity = new ApkEntity();
        mEntity.putInt("isApk", 0);
        mEntity.putString("shorttitle", result);
        mEntity.putLong("dateline", dateline);
    }

    public void setIsNewResult(boolean isNewResult) {
        mIsNewResult = isNewResult;
    }

    public ApkEntity getApkInfo() {
        return mEntity;
    }

    public ApkEntity getEntity() {
        return mEntity;
    }

    /**
     * entity must be non-null; its short title becomes the text used by the non-app path.
     */
    public void setEntity(ApkEntity entity) {
        mEntity = entity;
        mResult = entity.getShortTitle();
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        ImageView icon = (ImageView) view.findViewById(R.id.scan_result_icon);
        TextView msg = (TextView) view.findViewById(R.id.scan_result_message);
        TextView extra_msg = (TextView) view.findViewById(R.id.scan_result_extra_message);
        TextView continue_scan_btn = (TextView) view.findViewById(R.id.scan_result_continue_scan_btn);
        TextView result_action_btn = (TextView) view.findViewById(R.id.scan_result_action_btn);
        TextView title = (TextView) view.findViewById(R.id.scan_result_new_title);
        LinearLayout btnLL = (LinearLayout) view.findViewById(R.id.scan_result_btn_layout);

        // Only isApk equal to 1 counts as an app; 0 or any other value takes the text path.
        if (mEntity.getInt("isApk") == 1) {
            msg.setText(mEntity.getShortTitle());
            icon.setVisibility(View.VISIBLE);
            mBitmapUtils.display(icon, mEntity.getLogo());
            extra_msg.setVisibility(View.VISIBLE);
            extra_msg.setText(mEntity.getString("extraInfo"));
            result_action_btn.setText(R.string.btn_download);
            mResultType = 1;

        } else {
            msg.setText(mResult);
            icon.setVisibility(View.GONE);
            extra_msg.setVisibility(View.GONE);

            // Any text beginning with "http://" or "https://" is treated as a link.
            if (mResult.startsWith("http://") || mResult.startsWith("https://")) {
                result_action_btn.setText(R.string.btn_open_url);
                mResultType = 2;

            } else {
                result_action_btn.setText(R.string.btn_copy_text);
                mResultType = 3;
            }
        }

        // Older results show only the message; for a new result the title and button row appear,
        // tinted with the action bar colour, and only then are the click listeners attached.
        if (!mIsNewResult) {
            title.setVisibility(View.GONE);
            btnLL.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            btnLL.setVisibility(View.VISIBLE);

            int color = UiUtils.getActionBarColor(mContext);
            title.setTextColor(color);
            continue_scan_btn.setTextColor(color);
            result_action_btn.setTextColor(color);

            continue_scan_btn.setOnClickListener(this);
            result_action_btn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The card's context must be a ScanActivity, since this button casts it to scroll back
            // to page 0.
            case R.id.scan_result_continue_scan_btn:
                ((ScanActivity) mContext).scrollToPage(0);
                break;

            case R.id.scan_result_action_btn: {
                switch (mResultType) {
                    case 1: {
                        // 下载应用
                        Bundle params = new Bundle();
                        params.putString("entityType", mEntity.getClass().getSimpleName());
                        params.putSerializable("data", mEntity);
                        ServiceUtils.startDownloadService(mContext, "com.braritro.market.action.DOWNLOAD_START", params);
                        break;
                    }

                    case 2: {
                        // 打开链接
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // The whole result string is parsed as the URI to view.
                        intent.setData(Uri.parse(mResult));
                        mContext.startActivity(intent);
                        break;
                    }

                    case 3: {
                        // 复制文本
                        StringUtils.copyText(mContext, mResult);
                        Toast.makeText(mContext, R.string.msg_copy_to_clipboard, Toast.LENGTH_SHORT).show();
                        break;
                    }

                    default:
                        break;
                }
            }
        }
    }

}
