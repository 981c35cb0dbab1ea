/*
 * A base fragment that shows a paged list from the server, with pull-to-refresh, an empty or error
 * alert panel, and an optional comment bar for posting replies. A load or refresh goes through
 * onDataRequest, which builds the listType and page parameters and hands them to the subclass's
 * onDataLoadStart together with a DataRequestCallBack. The callback passes the response to the
 * subclass's onDataLoadSuccess, then picks toasts, updates the alert panel and clears the loading
 * flag. SimpleListAdapter reads mList directly and asks the subclass for each row view.
 * replyComment posts the comment bar's text, and ReplyCallBack resets the bar afterwards. onCreate
 * must run before onCreateView, and onCreateView before onViewCreated, because each step uses
 * fields the previous one set.
 */
package com.braritro.market.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.braritro.market.BaseActivity;
import com.braritro.market.R;
import com.braritro.market.UserActivity;
import com.braritro.market.app.AppHelper;
import com.braritro.market.responseInfo.BaseRequestCallBack;
import com.braritro.market.util.BitmapUtils;
import com.braritro.market.util.DateUtils;
import com.braritro.market.util.HttpUtils;
import com.braritro.market.util.StringUtils;
import com.braritro.market.util.UiUtils;
import com.braritro.market.widget.CommentBar;
import com.braritro.market.widget.SolidToast;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public abstract class BaseListFragment extends BaseFragment implements View.OnClickListener,
	DialogInterface.OnClickListener, CommentBar.CommentBarFragment, BaseActivity.BackKeyPressListener {

    protected Button mAlertActionButton;
    protected View mAlertLayout;

    protected TextView mAlertMessageView;
    protected BitmapUtils mBmpUtils;
    protected CommentBar mCommentBar;

    /**
     * Only read by getSolidToastMargin to offset top toasts. Both margins stay 0 unless a subclass
     * sets them.
     */
    protected int mTopMargin = 0;
    protected int mBottomMargin = 0;

    protected HttpHandler mHttpHandler;
    protected List mList;
    protected String mListType;

    protected ListView mListView;

    protected PullToRefreshLayout mPullToRefreshLayout;
    protected SimpleListAdapter mAdapter;
    /**
     * Compared with DateUtils.getTimestamp() so that refreshes less than 30 timestamp units apart
     * are skipped. It is also reset after every successful load.
     */
    private long mLastRefreshTime = 0;
    private boolean mEnableDataLoad = true;
    /**
     * Set when a page load returns the "no more" result. From then on onDataRequest ignores both
     * loads and refreshes, and nothing in this class clears it.
     */
    private boolean mDataLoadFinished = false;
    /**
     * When false, attachAlertLayout always hides the panel, even if the list is empty.
     */
    private boolean mAlertEnabled = true;
    protected HttpUtils mHttpUtils;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);

	if (Activity.RESULT_OK == resultCode) {
	    switch (requestCode) {
	    // A result with this request code is passed to the comment bar as the selected image, but
	    // only when the bar exists.
	    case 9162:
		if (mCommentBar != null) {
		    mCommentBar.onImageSelected(data);
		}

		break;
	    }
	}
    }

    public void onClick(DialogInterface dialog, int which) {
	switch (which) {
	case DialogInterface.BUTTON_POSITIVE:
	    // The positive dialog button opens the user dashboard. This cast requires mContext to be
	    // an Activity.
	    Intent intent = new Intent(mContext, UserActivity.class);
	    intent.putExtra("userViewType", "dashboard");
	    ((Activity) mContext).startActivityForResult(intent, 1);

	    break;
	}
    }

    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.comment_bar_attachment:
	    mCommentBar.onSelectImage(this);

	    break;

	case R.id.base_alert_button:
	    // The retry button forces a load through the same path as a user refresh.
	    notifyLoadData(true);
	    break;
	}
    }

    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// The default list type applies only when there are no arguments. If arguments exist without
	// "listType", the field becomes null and no listType parameter is sent.
	mListType = "index";
	if (getArguments() != null) {
	    mListType = getArguments().getString("listType");
	}

	mBmpUtils = AppHelper.getBmpUtils();

	mList = new ArrayList();
	mAdapter = new SimpleListAdapter();
    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
	View rootView = inflater.inflate(R.layout.fragment_list, container, false);

	mListView = (ListView) rootView.findViewById(R.id.base_list);
	mPullToRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.base_fragment_ptr_layout);
	setupAlertLayout(rootView);

	return rootView;
    }

    protected HttpUtils getHttpUtils() {
	if (this.mHttpUtils == null) {
	    this.mHttpUtils = new HttpUtils();
	}

	return this.mHttpUtils;
    }

    public boolean onBackKeyPressed() {
	// Back is consumed only when the emotion panel was open and closing it reports success.
	// Otherwise the activity handles back.
	return ((mCommentBar != null) && (mCommentBar.isEmotionPanelShowing()) && (mCommentBar.toggleEmotionPanel(false)));
    }

    public void onStop() {
	super.onStop();

	// Cancels any request a subclass stored in mHttpHandler, so its callbacks are not delivered
	// after the fragment stops.
	if (this.mHttpHandler != null) {
	    this.mHttpHandler.cancel(true);
	}
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
	super.onViewCreated(view, savedInstanceState);

	if (mListView != null) {
	    mListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
	    if (mAdapter != null) {
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	    }
	    // Starting state: the loading text with no retry button. It is visible only if alerts are
	    // enabled and the list is empty.
	    attachAlertLayout(R.string.msg_loading, View.GONE);
	}
    }

    protected void setAlertEnabled(boolean enabled) {
	this.mAlertEnabled = enabled;
	if (this.mAlertLayout != null) {
	    // The panel is hidden whichever value is passed. Enabling alerts again does not show it
	    // until the next attachAlertLayout call.
	    this.mAlertLayout.setVisibility(View.GONE);
	}
    }

    protected void attachAlertLayout(boolean error, String message) {
	// An error shows "load failed" with a retry button. On success, a message list gets its empty
	// text without a button, and any other list type turns alerts off entirely.
	if (error) {
	    attachAlertLayout(R.string.msg_load_failed, View.VISIBLE);
	} else {
	    if ("messageList".equals(this.mListType)) {
		attachAlertLayout(R.string.msg_no_private_msg, View.GONE);
	    } else {
		setAlertEnabled(false);
	    }
	}
    }

    protected void attachAlertLayout(int messageResId, int actionBtnVisibility) {
	// Requires onCreateView to have run, because the alert views are dereferenced without null
	// checks. A non-empty list always hides the panel.
	if (!this.mAlertEnabled) {
	    this.mAlertLayout.setVisibility(View.GONE);
	} else if (this.mList.size() > 0) {
	    this.mAlertLayout.setVisibility(View.GONE);
	} else {
	    this.mAlertMessageView.setText(messageResId);
	    this.mAlertActionButton.setVisibility(actionBtnVisibility);
	    this.mAlertLayout.setVisibility(View.VISIBLE);
	}
    }

    private void setupAlertLayout(View rootView) {
	this.mAlertLayout = rootView.findViewById(R.id.base_alert_layout);
	this.mAlertMessageView = (TextView) rootView.findViewById(R.id.base_alert_message);
	this.mAlertActionButton = (Button) rootView.findViewById(R.id.base_alert_button);
	this.mAlertActionButton.setOnClickListener(this);
    }

    public void attachCommentBar() {
	if (!isAdded()) {
	    return;
	}
	// Assumes the list view's parent is a FrameLayout, so the bar can overlay it.
	FrameLayout parentView = (FrameLayout) this.mListView.getParent();

	this.mCommentBar = new CommentBar(mContext);
	this.mCommentBar.setInnerOnClickListener(this);

	FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
		ViewGroup.LayoutParams.WRAP_CONTENT);
	layoutParams.gravity = Gravity.BOTTOM;

	// Adding at the last index draws the bar above the list, and bottom gravity pins it to the
	// bottom edge.
	parentView.addView(this.mCommentBar, parentView.getChildCount(), layoutParams);
    }

    protected void onClearBtnClick() {
	this.mCommentBar.onClearBtnClick();
    }

    protected abstract void onDataLoadStart(RequestParams params, DataRequestCallBack requestCallBack);

    /**
     * Return contract used by DataRequestCallBack: null means success, "" means there is no more
     * data, and any other string is an error message to show.
     */
    protected abstract String onDataLoadSuccess(ResponseInfo<String> responseInfo, boolean isRefresh, boolean isForce);

    public void replyComment() {
	// Disabled at once to block duplicate sends. Every exit path, or ReplyCallBack, enables it
	// again.
	this.mCommentBar.getReplyBtn().setEnabled(false);

	EditText editor = this.mCommentBar.getEditor();
	UiUtils.closeKeyboard(editor);
	String message = editor.getText().toString();

	if (!StringUtils.isBlank(message)) {
	    this.mCommentBar.setReplyBtnText(R.string.btn_waiting);
	    RequestParams params = new RequestParams();
	    String commentType = this.mCommentBar.getCommentType();
	    int replyId = this.mCommentBar.getReplyId();
	    boolean isNewFeed = false;

	    String url;
	    // The comment type picks the endpoint. "apk" and "new" may attach the temporary photo and
	    // count as new feeds, "message" sends to a user id, and anything else is a reply that
	    // carries its type and target id.
	    if (commentType.equals("apk")) {
		url = "/apk/comment";
		params.addBodyParameter("tid", "" + replyId);
		if (this.mCommentBar.hasPhoto()) {
		    params.addBodyParameter("imgFile", UiUtils.getTmpPhotoFile());
		}
		isNewFeed = true;
	    } else if (commentType.equals("new")) {
		url = "/feed/newFeed";
		String hintText = editor.getHint().toString();

		// A topic counts as attached when the editor hint equals the activity title, and the hint
		// is then put in front of the text. For example, hint "Games" and text "hi" give "Games
		// hi". Without that, the text must contain "#".
		boolean topicAttached = hintText.equals(getActivity().getTitle().toString());
		if ((topicAttached) || (message.contains("#"))) {
		    if (topicAttached) {
			message = editor.getHint() + " " + message;
		    }
		    if (this.mCommentBar.hasPhoto()) {
			params.addBodyParameter("imgFile", UiUtils.getTmpPhotoFile());
		    }
		    isNewFeed = true;
		} else {
		    // The button and its text are restored before the early return, because no callback
		    // will run.
		    this.mCommentBar.getReplyBtn().setEnabled(true);
		    this.mCommentBar.setReplyBtnText(R.string.btn_reply);

		    SolidToast.make(getActivity(), R.string.msg_no_topic_tags).show();

		    return;
		}
	    } else if (commentType.equals("message")) {
		url = "/message/sendMessage";
		params.addBodyParameter("uid", "" + replyId);
	    } else {
		url = "/feed/reply";
		params.addBodyParameter("rtype", commentType);
		params.addBodyParameter("rid", "" + replyId);
	    }

	    params.addBodyParameter("message", message);

	    getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new ReplyCallBack(isNewFeed));
	} else {
	    // The waiting text was never set on this path, so only enabling the button is needed.
	    this.mCommentBar.getReplyBtn().setEnabled(true);

	    SolidToast.make(getActivity(), getString(R.string.msg_please_input)).showWithMargin(UiUtils.getPixels(42));
	}
    }

    protected String onReplySuccess(ResponseInfo<String> responseInfo, boolean isNewFeed) {
	// Default hook: null means success, so ReplyCallBack clears the bar. Subclasses can return an
	// error text instead.
	return null;
    }

    public void scrollToTop() {
	if (this.mListView != null) {
	    this.mListView.setSelection(0);
	}
    }

    protected int getSolidToastMargin() {
	// The top margin wins over the bottom one. For example, top 0 and bottom 48 give 48.
	return this.mTopMargin > 0 ? this.mTopMargin : this.mBottomMargin > 0 ? this.mBottomMargin : 0;
    }

    protected abstract View setupInnerView(int index, View view, ViewGroup viewGroup);

    protected void onDataRefresh(boolean force) {
	// The adapter is notified before the throttle check, so local changes to mList appear even
	// when no request is made.
	if (this.mAdapter != null) {
	    this.mAdapter.notifyDataSetChanged();
	}

	long currentTime = DateUtils.getTimestamp();
	// With the last refresh at 100 and now 120, the difference 20 is under 30, so no request is
	// made. Only a forced refresh shows the "too fast" toast.
	if (currentTime - this.mLastRefreshTime < 30) {
	    if (force) {
		SolidToast.make(getActivity(), getString(R.string.msg_refresh_too_fast), Gravity.TOP).show();
	    }
	} else {
	    this.mLastRefreshTime = currentTime;
	    onDataRequest(true, force);
	}
    }

    protected void onDataLoad(boolean force) {
	onDataRequest(false, force);
    }

    private void onDataRequest(boolean refresh, boolean force) {
	// Uses the loading flag inherited from BaseFragment. A second request while one is running is
	// dropped, and only a forced refresh tells the user.
	if (isDataLoading()) {
	    if ((refresh) && (force)) {
		SolidToast.make(getActivity(), getString(R.string.msg_loading), Gravity.TOP).show();
	    }
	} else {
	    if ((!this.mEnableDataLoad) || (this.mDataLoadFinished)) {
		return;
	    }
	    if (!AppHelper.checkNetworkAvailable()) {
		attachAlertLayout(R.string.msg_network_error, View.VISIBLE);
		UiUtils.showNetworkErrorToast(mContext);
	    } else {
		// A refresh is turned into a page load when nothing has loaded yet or the list is empty.
		// That way an empty first result can still mark the list finished.
		if (!(isDataLoaded()) || (mList.size() <= 0)) {
		    refresh = false;
		}

		// Set before sending so that overlapping calls are rejected. Both the success and the
		// failure path clear it.
		setDataLoading(true);
		RequestParams params = new RequestParams();
		if (this.mListType != null) {
		    params.addQueryStringParameter("listType", this.mListType);
		}
		if (refresh) {
		    params.addQueryStringParameter("page", "1");
		} else {
		    // Pages are assumed to hold 20 items. For example, 45 items give page 45/20+1 = 3.
		    params.addQueryStringParameter("page", "" + (this.mList.size() / 20 + 1));
		}

		onDataLoadStart(params, new DataRequestCallBack(refresh, force));
	    }
	}
    }

    /**
     * A failure shows the retry panel only when the list is empty, and always shows the server or
     * network message as a bottom toast.
     */
    protected void onDataLoadFailed(HttpException error, String message) {
	attachAlertLayout(R.string.msg_load_failed, View.VISIBLE);
	setDataLoading(false);
	UiUtils.showBottomToast(mContext, message);
    }

    public class DataRequestCallBack extends BaseRequestCallBack {

	private boolean mIsForce = false;
	private boolean mIsRefresh = false;

	public DataRequestCallBack(boolean isRefresh, boolean isForce) {
	    this.mIsRefresh = isRefresh;
	    this.mIsForce = isForce;
	}

	public boolean isForce() {
	    return mIsForce;
	}

	public boolean isRefresh() {
	    return mIsRefresh;
	}

	public void onRequestFailed(HttpException error, String message) {
	    // Results that arrive after the fragment is detached are ignored.
	    if (isAdded()) {
		onDataLoadFailed(error, message);
	    }
	}

	public void onRequestSuccess(ResponseInfo<String> responseInfo) {
	    if (isAdded()) {
		boolean isError = false;
		String message = onDataLoadSuccess(responseInfo, this.mIsRefresh, this.mIsForce);

		try {
		    if (message == null) {
			if (this.mIsForce) {
			    if (this.mIsRefresh) {
				SolidToast.make(getActivity(), getString(R.string.msg_refresh_ok), Gravity.TOP).showWithMargin(
					getSolidToastMargin());
			    } else if (mList.size() / 20 > 1) {
				SolidToast.make(getActivity(), getString(R.string.msg_app_load_success), -1).show();
			    }
			}
		    } else {
			if (message.equals("")) {
			    // Only page loads can end the list. An empty refresh just means nothing new.
			    if ((!this.mIsRefresh) && (!mDataLoadFinished)) {
				mDataLoadFinished = true;
			    }

			    if (this.mIsForce) {
				if (this.mIsRefresh) {
				    SolidToast.make(getActivity(), getString(R.string.msg_no_more), Gravity.TOP).showWithMargin(
					    getSolidToastMargin());
				}
			    } else if ((!this.mIsRefresh) && (mList.size() > 0)) {
				SolidToast.make(getActivity(), getString(R.string.msg_no_more)).show();
			    }
			} else {
			    if (this.mIsForce) {
				int gravity;
				if (!this.mIsRefresh) {
				    gravity = -1;
				} else {
				    gravity = Gravity.TOP;
				}

				SolidToast.make(getActivity(), message, gravity).showWithMargin(
					this.mIsRefresh ? getSolidToastMargin() : 0);
			    }

			    isError = true;
			}
		    }
		} catch (IllegalStateException e) {
		    e.printStackTrace();
		}

		// This runs after every successful response, so the loading flag is always cleared and the
		// throttle window restarts.
		attachAlertLayout(isError, message);
		mLastRefreshTime = DateUtils.getTimestamp();
		setDataLoaded(true);
		setDataLoading(false);
	    }
	}
    }

    /**
     * Reads mList live rather than keeping a copy, so callers must call notifyDataSetChanged after
     * changing the list. Item ids are simply positions.
     */
    public class SimpleListAdapter extends BaseAdapter {
	protected SimpleListAdapter() {
	}

	public int getCount() {
	    return mList == null ? 0 : mList.size();
	}

	public Object getItem(int position) {
	    return mList == null ? null : mList.get(position);
	}

	public long getItemId(int position) {
	    return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
	    return setupInnerView(position, convertView, parent);
	}
    }

    protected class ReplyCallBack extends BaseRequestCallBack {

	private boolean mIsNewFeed;

	public ReplyCallBack(boolean isNewFeed) {
	    this.mIsNewFeed = isNewFeed;
	}

	public void onRequestFailed(HttpException error, String message) {
	    if (isAdded()) {
		mCommentBar.getReplyBtn().setEnabled(true);
		mCommentBar.getReplyBtn().setText(R.string.btn_reply);

		SolidToast.make(getActivity(), message).showWithMargin(UiUtils.getPixels(42));
	    }
	}

	public void onRequestSuccess(ResponseInfo<String> responseInfo) {
	    if (isAdded()) {
		String errorMsg = onReplySuccess(responseInfo, this.mIsNewFeed);

		if (errorMsg == null) {
		    // A null result counts as success: the bar is cleared and a success toast is shown.
		    onClearBtnClick();
		    SolidToast.make(getActivity(), getString(R.string.msg_comment_success)).show();
		} else {
		    SolidToast.make(getActivity(), errorMsg).show();
		}

		// Whether the reply succeeded or not, the button is restored, the emotion panel is closed
		// and the attached photo is dropped.
		mCommentBar.getReplyBtn().setEnabled(true);
		mCommentBar.getReplyBtn().setText(R.string.btn_reply);
		mCommentBar.toggleEmotionPanel(false);
		mCommentBar.onPhotoRemoved();
	    }
	}
    }
}
