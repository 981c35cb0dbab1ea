/*
 * Shows the conversation with one user, whose id comes from the uid argument, as a chat list
 * fetched with the ukey argument, and lets the signed-in user reply through the comment bar. Rows
 * whose sender name equals the logged-in username go on the right in a white bubble, and the rest
 * go on the left in a bubble chosen by the theme. A successful reply is appended and also set as
 * the activity result, carrying uid, text and dateline for the screen that opened this one. When
 * loading fails the alert offers a login button, and after a successful login the ukey is rebuilt
 * and the list reloaded.
 */
package com.braritro.market.fragment.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.UserActivity;
import com.braritro.market.app.AppHelper;
import com.braritro.market.app.AppPrefs;
import com.braritro.market.entity.MessageEntity;
import com.braritro.market.fragment.BaseListFragment;
import com.braritro.market.responseInfo.MessageResponseInfo;
import com.braritro.market.responseInfo.SingleMsgResponseInfo;
import com.braritro.market.util.DateUtils;
import com.braritro.market.util.ServiceUtils;
import com.braritro.market.util.UiUtils;
import com.braritro.market.util.UserUtils;
import com.braritro.market.widget.CopyDialogClickListener;
import com.braritro.market.widget.RoundedImageView;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

public class MessageDetailFragment extends BaseListFragment implements AdapterView.OnItemLongClickListener {

    /**
     * Left-hand bubble backgrounds indexed by the theme id, so theme ids must fall in 0 to 7 for
     * the eight entries.
     */
    private static final int[] BACKGROUND_ARRAY = {
            R.drawable.bg_border_green,
            R.drawable.bg_border_dark,
            R.drawable.bg_border_blue,
            R.drawable.bg_border_red,
            R.drawable.bg_border_orange,
            R.drawable.bg_border_purple,
            R.drawable.bg_border_teal,
            R.drawable.bg_border_bluegray
    };

    private int mFromUid;
    private String mSelfName;

    private LayoutInflater mInflater;

    private int mThemeId;

    private CopyDialogClickListener mOptionListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate reads the arguments without a null check, so this fragment needs arguments; a
        // missing uid becomes 0.
        mFromUid = getArguments().getInt("uid", 0);
        // Compared with each message's sender name to decide the side; refreshed after a login in
        // onActivityResult.
        mSelfName = AppHelper.getApplication().getLoginUsername();
        mThemeId = AppPrefs.getThemeId();

        mOptionListener = new CopyDialogClickListener(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflater = inflater;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The comment bar is pointed at the other user so replies go to this conversation.
        attachCommentBar();
        mCommentBar.setEditorHint(getString(R.string.hint_reply_message));
        mCommentBar.setCommentType("message");
        mCommentBar.setReplyId(mFromUid);
        mListView.setDivider(null);
        mListView.setSelector(R.drawable.transparent_selector);
        // The bottom padding lets the last messages scroll clear of the attached comment bar.
        mListView.setPadding(0, 0, 0, UiUtils.getPixels(48));
        mListView.setOnItemLongClickListener(this);
    }

    @Override
    protected void onClearBtnClick() {
        super.onClearBtnClick();
        mCommentBar.setEditorHint(getString(R.string.hint_reply_message));
        mCommentBar.setCommentType("message");
        mCommentBar.setReplyId(mFromUid);
    }

    @Override
    protected View setupInnerView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        MessageEntity entity = (MessageEntity) mList.get(position);
        // A null mSelfName never equals a sender name, so with no login every row lands on the
        // left.
        boolean isRightLayout = entity.getFromUsername().equals(mSelfName);

        if (convertView == null) {
            holder = new ViewHolder();
            // One layout serves both sides: it holds both avatars, and the side is picked per row
            // by visibility.
            convertView = mInflater.inflate(R.layout.list_item_message_left, parent, false);

            holder.leftAvatar = (RoundedImageView) convertView.findViewById(R.id.message_from_avatar_left);
            holder.rightAvatar = (RoundedImageView) convertView.findViewById(R.id.message_from_avatar_right);
            holder.detailLayout = (RelativeLayout) convertView.findViewById(R.id.message_detail_layout);
            holder.timestampView = (TextView) convertView.findViewById(R.id.message_timestamp);
            holder.messageView = (TextView) convertView.findViewById(R.id.message_details);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.messageView.setText(entity.getMessages());
        holder.timestampView.setText(DateUtils.getTimeDescription(mContext, entity.getDateline()));

        // Every branch sets both avatars' visibility, the background and both text colors, so a
        // recycled row keeps nothing from its previous message.
        if (isRightLayout) {
            holder.leftAvatar.setVisibility(View.GONE);
            holder.rightAvatar.setVisibility(View.VISIBLE);

            mBmpUtils.display(holder.rightAvatar, UserUtils.getAvatarUrl(entity.getFromUid()), holder.rightAvatar.getRoundedBitmapLoadCallBack());

            holder.detailLayout.setBackgroundResource(R.drawable.bg_border_white);
            holder.messageView.setTextColor(Color.BLACK);
            holder.timestampView.setTextColor(mContext.getResources().getColor(R.color.gray_light));
        } else {
            holder.leftAvatar.setVisibility(View.VISIBLE);
            holder.rightAvatar.setVisibility(View.GONE);

            mBmpUtils.display(holder.leftAvatar, UserUtils.getAvatarUrl(entity.getFromUid()), holder.leftAvatar.getRoundedBitmapLoadCallBack());

            holder.detailLayout.setBackgroundResource(BACKGROUND_ARRAY[mThemeId]);
            holder.messageView.setTextColor(Color.WHITE);
            holder.timestampView.setTextColor(mContext.getResources().getColor(R.color.app_background));
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The reply button goes to the base class's reply flow; the alert button starts login only
        // while it reads the login label.
        if ((v.getId() == R.id.comment_bar_reply_btn)) {
            replyComment();
        } else if (v == mAlertActionButton) {
            if (((Button) v).getText().toString().equals(getString(R.string.btn_login))) {         //登陆
                Intent i = new Intent(mContext, UserActivity.class);
                i.putExtra("userViewType", "dashboard");
                startActivityForResult(i, 1);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The ukey has the form other uid, underscore, own uid; for example uid 42 and login uid 7
        // give "42_7". It is stored in the arguments that onDataLoadStart reads.
        if (resultCode == Activity.RESULT_OK) {  //用于更新ukey,根据ukey显示消息
            Bundle bundle = getArguments();
            bundle.putString("ukey", mFromUid + "_" + AppHelper.getApplication().getLoginUid());
            mSelfName = AppHelper.getApplication().getLoginUsername();

            notifyLoadData(true);
        }
    }

    @Override
    protected void onDataLoadStart(RequestParams params, DataRequestCallBack requestCallBack) {
        params.addQueryStringParameter("ukey", getArguments().getString("ukey"));

        mHttpHandler = getHttpUtils().send(HttpRequest.HttpMethod.GET, "/message/getMessage", params, requestCallBack);
    }

    @Override
    protected String onDataLoadSuccess(ResponseInfo<String> responseInfo, boolean isLoadMore, boolean isRefresh) {
        MessageResponseInfo info = new Gson().fromJson(responseInfo.result, MessageResponseInfo.class);
        if (info.getStatus() > 0) {
            mList = info.getData();
            mAdapter.notifyDataSetChanged();
            // Selecting the size, one past the last index, scrolls to the newest message.
            mListView.setSelection(mList.size());

            ServiceUtils.startPullService(mContext, "com.braritro.market.action.PULL_REFRESH");
            return null;
        } else {
            return (info.getStatus() == 0) ? "" : info.getMessage();
        }
    }

    @Override
    protected void attachAlertLayout(boolean loadFailed, String msg) {
        if (loadFailed) {
            attachAlertLayout(R.string.msg_load_failed, 0);
            mAlertMessageView.setText(msg);
            mAlertActionButton.setText(R.string.btn_login);
            mAlertActionButton.setOnClickListener(this);
        } else {
            setAlertEnabled(false);
        }
    }

    @Override
    protected String onReplySuccess(ResponseInfo<String> responseInfo, boolean isNewlyCreated) {
        SingleMsgResponseInfo info = new Gson().fromJson(responseInfo.result, SingleMsgResponseInfo.class);
        if (info.getStatus() > 0) {
            MessageEntity entity = info.getData();
            mList.add(entity);
            mAdapter.notifyDataSetChanged();
            mListView.setSelection(mListView.getCount());

            Intent intent = new Intent();
            intent.putExtra("uid", mFromUid);
            intent.putExtra("message", entity.getMessages());
            intent.putExtra("dateline", entity.getDateline());
            getActivity().setResult(Activity.RESULT_OK, intent);
            return null;
        } else {
            return (info.getStatus() == 0) ? "" : info.getMessage();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        TextView messageTextView = (TextView) view.findViewById(R.id.message_details);
        MessageEntity entity = (MessageEntity) mList.get(position);
        String text = entity.getMessages();

        UiUtils.openContentDialog(mContext, text, messageTextView.getUrls(), mOptionListener);
        return true;
    }

    private class ViewHolder {
        RoundedImageView leftAvatar;
        RoundedImageView rightAvatar;
        RelativeLayout detailLayout;
        TextView timestampView;
        TextView messageView;
    }
}
