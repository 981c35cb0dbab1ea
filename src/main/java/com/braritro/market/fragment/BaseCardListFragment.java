/*
 * Provides a base fragment for a paged card list with pull-to-refresh, an empty-state alert panel
 * and an optional bottom comment bar for posting replies. Pull gestures, reaching the list bottom
 * while idle and the alert button call notifyRefreshData or notifyLoadData, and onDataRefresh and
 * onDataLoad both end in onDataRequest. onDataRequest adds the listType and page query parameters
 * and hands them to the subclass's onDataLoadStart with a DataRequestCallBack. When the request
 * finishes, the subclass parses it in onDataLoadSuccess, and its returned string decides the
 * toasts, the end-of-data flag and the alert panel. mCardList, mExcludedCardCount and the
 * inherited loading flags are shared by paging, the empty-state checks and the callbacks.
 */
package com.braritro.market.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.braritro.market.BaseActivity;
import com.braritro.market.R;
import com.braritro.market.adapter.SimpleCardArrayAdapter;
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

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.view.CardListView;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Subclasses supply onDataLoadStart to send the request and onDataLoadSuccess to parse it into
 * mCardList. They may override onReplySuccess for comment posting.
 */
public abstract class BaseCardListFragment extends BaseFragment implements AbsListView.OnScrollListener, OnRefreshListener, View.OnClickListener, BaseActivity.BackKeyPressListener, CommentBar.CommentBarFragment {

	/**
	 * Taken from the "listType" argument in onCreate. It selects the empty-state text and is sent
	 * as a query parameter.
	 */
	protected String mListType;

	protected int mTopMargin = 0;
	protected int mBottomMargin = 0;
	protected int mScrollTopMargin = 0;
	/**
	 * Only written by onScroll, which stores totalItemCount here when the visible count differs
	 * from it.
	 */
	private int mLastCount = 0;
	/**
	 * Number of cards in mCardList that are not counted as loaded data, such as header cards. It
	 * is subtracted before every page and emptiness calculation.
	 */
	protected int mExcludedCardCount = 0;
	/**
	 * Set both when a refresh request is sent and when any load succeeds. onDataRefresh compares
	 * it with mRefreshTimeLimit, both in DateUtils.getTimestamp units.
	 */
	private long mLastRefreshTime = 0;
	private int mRefreshTimeLimit = 30;

	/**
	 * -1 means use the default fragment_card_list layout. It must be set before onCreateView runs
	 * to take effect.
	 */
	private int mLayoutId = -1;
	private boolean mEnableDataLoad = true;
	/**
	 * Set once a non-refresh load returns an empty message. After that, onDataRequest ignores
	 * further page loads until a refresh or setDataLoadFinished(false).
	 */
	private boolean mDataLoadFinished = false;
	/**
	 * When false, attachAlertLayout always hides the alert panel, whatever the list contents.
	 */
	private boolean mAlertEnabled = true;

	protected HttpUtils mHttpUtils;
	protected HttpHandler mHttpHandler;
	protected BitmapUtils mBmpUtils;

	protected SimpleCardArrayAdapter mAdapter;
	protected List<Card> mCardList;
	protected CardListView mListView;
	protected PullToRefreshLayout mPullToRefreshLayout;

	protected View mAlertLayout;
	protected TextView mAlertMessageView;
	protected Button mAlertActionButton;

	protected CommentBar mCommentBar;

	/**
	 * Routes a data response back into the fragment, remembering whether it was a refresh (page 1)
	 * and whether the user forced it. Only forced requests show most toasts.
	 */
	public class DataRequestCallBack extends BaseRequestCallBack {

		private boolean mIsRefresh = false;
		private boolean mIsForce = false;

		public DataRequestCallBack(boolean isRefresh, boolean isForce) {
			mIsRefresh = isRefresh;
			mIsForce = isForce;
		}

		public boolean isRefresh() {
			return mIsRefresh;
		}

		public boolean isForce() {
			return mIsForce;
		}

		@Override
		public void onRequestSuccess(ResponseInfo<String> responseInfo) {
			// Skipped when the fragment is detached, so a late response never touches views or the
			// activity.
			if (isAdded()) {
				// Contract of the returned message: null means data arrived, an empty string means
				// no more data, and any other text is an error shown to the user.
				String msg = onDataLoadSuccess(responseInfo, mIsRefresh, mIsForce);

				boolean isError = false;
				try {
					if (msg == null) {
						if (mIsForce) {
							if (mIsRefresh) {
								SolidToast.make(getActivity(), getString(R.string.msg_refresh_ok), Gravity.TOP).showWithMargin(getSolidToastMargin());
							} else {
								// Counts full pages actually loaded, e.g. 45 cards with 3 excluded
								// gives 42 / 20 = 2, so the success toast appears. A single first
								// page gives 1 and stays silent.
								int pageCount = (mCardList.size() - mExcludedCardCount) / 20;

								if (pageCount > 1) {
									SolidToast.make(getActivity(), getString(R.string.msg_app_load_success), -1).show();
								}
							}
						}
					} else if (msg.equals("")) {
						// Only a paged load marks the end of data, because an empty refresh says
						// nothing about later pages.
						if (!mIsRefresh) {
							if (!mDataLoadFinished) {
								mDataLoadFinished = true;
							}
						}

						if (mIsForce) {
							if (mIsRefresh) {
								SolidToast.make(getActivity(), getString(R.string.msg_no_more), Gravity.TOP).showWithMargin(getSolidToastMargin());
							}
						} else if (!mIsRefresh) {
							// Suppresses the "no more" toast on a list that is still empty, where
							// the alert panel already explains the situation.
							int listItemCount = mCardList.size() - mExcludedCardCount;

							if (listItemCount > 0) {
								SolidToast.make(getActivity(), getString(R.string.msg_no_more)).show();
							}
						}
					} else {
						if (mIsForce) {
							SolidToast.make(getActivity(), msg, (mIsRefresh ? Gravity.TOP : -1)).showWithMargin(mIsRefresh ? getSolidToastMargin() : 0);
						}

						isError = true;
					}
				} catch (IllegalStateException ex) {
					ex.printStackTrace();
				}

				// The remaining steps run for every outcome: update the empty state, stamp the
				// time, close the refresh indicator and clear the loading flag so the next request
				// can start.
				attachAlertLayout(isError);

				mLastRefreshTime = DateUtils.getTimestamp();

				onRefreshCompleted();
				setDataLoaded(true);
				setDataLoading(false);
			}
		}

		@Override
		public void onRequestFailed(HttpException error, String msg) {
			if (isAdded()) {
				onDataLoadFailed(error, msg);
			}
		}

	}

	/**
	 * Handles the result of replyComment's POST, and always re-enables the reply button on success
	 * or failure.
	 */
	protected class ReplyCallBack extends BaseRequestCallBack {

		public ReplyCallBack(Card targetCard, boolean isNewFeed) {
			mTargetCard = targetCard;
			mIsNewFeed = isNewFeed;
		}

		private Card mTargetCard;
		private boolean mIsNewFeed;

		@Override
		public void onRequestSuccess(ResponseInfo<String> responseInfo) {
			if (isAdded()) {
				// The base onReplySuccess returns an empty string, which is non-null and therefore
				// shown as a message. Subclasses return null to get the success path.
				String msg = onReplySuccess(responseInfo, mTargetCard, mIsNewFeed);

				if (msg == null) {
					// On success the editor is cleared and any attached photo is dropped, ready
					// for the next comment.
					onClearBtnClick();
					SolidToast.make(getActivity(), getString(R.string.msg_comment_success)).show();
				} else {
					SolidToast.make(getActivity(), msg).show();
				}

				mCommentBar.getReplyBtn().setEnabled(true);
				mCommentBar.getReplyBtn().setText(R.string.btn_reply);

				mCommentBar.toggleEmotionPanel(false);
				mCommentBar.onPhotoRemoved();
			}
		}

		@Override
		public void onRequestFailed(HttpException error, String msg) {
			if (isAdded()) {
				mCommentBar.getReplyBtn().setEnabled(true);
				mCommentBar.getReplyBtn().setText(R.string.btn_reply);

				SolidToast.make(getActivity(), msg).showWithMargin(UiUtils.getPixels(42));
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With no arguments, the type defaults to "index". With arguments lacking the key,
		// Bundle.getString yields null, which attachAlertLayout treats like an error and
		// onDataRequest omits from the query.
		mListType = (getArguments() == null ? "index" : getArguments().getString("listType"));

		mHttpUtils = new HttpUtils();
		mBmpUtils = AppHelper.getBmpUtils();

		mCardList = new ArrayList<Card>();
		// The adapter wraps the same list instance that subclasses fill, so notifyDataSetChanged
		// is enough to show new cards.
		mAdapter = new SimpleCardArrayAdapter(mContext, mCardList);
	}

	public void setCustomLayout(int layoutId) {
		mLayoutId = layoutId;
	}

	/**
	 * Must run after mPullToRefreshLayout exists. When enabled, both the list and the empty view
	 * are pullable with this fragment as listener. When disabled, only the empty view is pullable
	 * and no listener is attached, so pulls trigger nothing. The flag also gates bottom-scroll
	 * loading and onDataRequest.
	 */
	public void setDataLoadEnabled(boolean value) {
		mEnableDataLoad = value;

		if (mEnableDataLoad) {
			ActionBarPullToRefresh.from(getActivity())
					.theseChildrenArePullable(R.id.base_fragment_list, android.R.id.empty)
					.listener(this).options(Options.create()
				.scrollDistance(0.3f).build())
					.setup(mPullToRefreshLayout);
		} else {
			ActionBarPullToRefresh.from(getActivity())
					.theseChildrenArePullable(android.R.id.empty)
					.setup(mPullToRefreshLayout);
		}
	}

	public boolean isDataLoadFinished() {
		return mDataLoadFinished;
	}

	public void setDataLoadFinished(boolean Value) {
		mDataLoadFinished = Value;
	}

	public void setRefreshTimeLimit(int value) {
		mRefreshTimeLimit = value;
	}

	/**
	 * Lazily recreates the client, so replyComment works even if it is called before onCreate has
	 * set mHttpUtils.
	 */
	public HttpUtils getHttpUtils() {
		if (mHttpUtils == null) {
			mHttpUtils = new HttpUtils();
		}

		return mHttpUtils;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A custom layout must still provide base_fragment_list, base_fragment_ptr_layout and the
		// base_alert_* views, since they are looked up unconditionally.
		View rootView = inflater.inflate((mLayoutId != -1 ? mLayoutId : R.layout.fragment_card_list), container, false);

		mListView = ((CardListView) rootView.findViewById(R.id.base_fragment_list));
		mPullToRefreshLayout = ((PullToRefreshLayout) rootView.findViewById(R.id.base_fragment_ptr_layout));

		setupAlertLayout(rootView);
		setDataLoadEnabled(true);

		return rootView;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (mListView != null) {
			mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			mListView.setOnScrollListener(this);

			if (mAdapter != null) {
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
			}

			// Hides the retry button while the list is empty during the first load. The panel
			// shows "loading" only if the list is still empty.
			attachAlertLayout(R.string.msg_loading, View.GONE);
		}
	}

	public void onResume() {
		super.onResume();

		if ((mCommentBar != null) && (mCommentBar.getVisibility() == View.VISIBLE)) {
			// The reply button doubles as a login prompt, refreshed on resume because the user may
			// have logged in elsewhere.
			mCommentBar.getReplyBtn().setText(AppHelper.checkLoginState() ? R.string.btn_reply : R.string.btn_login);
		}
	}

	public void onStop() {
		super.onStop();

		if (mHttpHandler != null) {
			// Cancels any in-flight request on stop. The callbacks' isAdded checks cover responses
			// already delivered.
			mHttpHandler.cancel(true);
		}
	}

	public void updateStyles() {
		if (mPullToRefreshLayout != null) {
			View header = mPullToRefreshLayout.getHeaderView();

			if (header != null) {
				View textView = header.findViewById(R.id.ptr_text);

				// Recolours the pull-to-refresh header text to match the current action bar
				// colour.
				textView.setBackgroundColor(UiUtils.getActionBarColor(mContext));
			}
		}
	}

	public void clearDataList() {
		if (isAdded()) {
			if (mCardList != null) {
				mCardList.clear();
			}

			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}

			attachAlertLayout(R.string.msg_loading, View.GONE);
		}
	}

	protected void setAlertEnabled(boolean value) {
		// Also hides the panel immediately, since later attachAlertLayout calls would only hide it
		// anyway.
		mAlertEnabled = value;

		if (mAlertLayout != null) {
			mAlertLayout.setVisibility(View.GONE);
		}
	}

	protected void setupAlertLayout(View rootView) {
		mAlertLayout = rootView.findViewById(R.id.base_alert_layout);
		mAlertMessageView = ((TextView) rootView.findViewById(R.id.base_alert_message));
		mAlertActionButton = ((Button) rootView.findViewById(R.id.base_alert_button));

		mAlertActionButton.setOnClickListener(this);
	}

	/**
	 * Chooses the empty-state text from mListType. Errors or a null type show "load failed" with a
	 * retry button, and "userHome" never shows the panel. Known types show a type-specific empty
	 * message without a button, and unknown types fall back to "load failed" with retry.
	 */
	protected void attachAlertLayout(boolean isErrorMsg) {
		if (isErrorMsg || (mListType == null)) {
			if ((mListType != null) && mListType.equals("userHome")) {
				setAlertEnabled(false);
			} else {
				attachAlertLayout(R.string.msg_load_failed, View.VISIBLE);
			}
		} else if (mListType.equals("search")) {
			attachAlertLayout(R.string.msg_no_search_results, View.GONE);
		} else if (mListType.equals("apkComment")) {
			attachAlertLayout(R.string.msg_no_comments, View.GONE);
		} else if (mListType.equals("userAlbum")) {
			attachAlertLayout(R.string.msg_user_no_albums, View.GONE);
		} else if (mListType.equals("userHome")) {
			setAlertEnabled(false);
		} else if (mListType.equals("userFollow")) {
			attachAlertLayout(R.string.msg_user_no_follow, View.GONE);
		} else if (mListType.equals("userFans")) {
			attachAlertLayout(R.string.msg_user_no_fans, View.GONE);
		} else if (mListType.equals("userFeed")) {
			attachAlertLayout(R.string.msg_user_no_faxian, View.GONE);
		} else if (mListType.equals("followApk")) {
			attachAlertLayout(R.string.msg_user_no_follow_app, View.GONE);
		} else if (mListType.equals("developer")) {
			attachAlertLayout(R.string.msg_no_more_dev_app, View.GONE);
		} else if (mListType.equals("notification") || mListType.equals("atMe") || mListType.equals("atCommentMe") || mListType.equals("commentMe")) {
			attachAlertLayout(R.string.msg_no_notifications, View.GONE);
		} else if ((mListType.equals("messageList"))) {
			attachAlertLayout(R.string.msg_no_messages, View.GONE);
		} else if (mListType.equals("userRatingApkList")) {
			attachAlertLayout(R.string.msg_no_rating, View.GONE);
		} else if (mListType.equals("comment")) {
			attachAlertLayout(R.string.msg_no_user_comments, View.GONE);
		} else {
			attachAlertLayout(R.string.msg_load_failed, View.VISIBLE);
		}
	}

	/**
	 * The panel appears only when alerts are enabled and mCardList is completely empty. Excluded
	 * cards count here, so a list holding only header cards hides the panel.
	 */
	protected void attachAlertLayout(int messageResId, int alertActionButtonVisibility) {
		if (!mAlertEnabled) {
			mAlertLayout.setVisibility(View.GONE);
		} else if (mCardList.size() > 0) {
			mAlertLayout.setVisibility(View.GONE);
		} else {
			mAlertMessageView.setText(messageResId);
			mAlertActionButton.setVisibility(alertActionButtonVisibility);
			mAlertLayout.setVisibility(View.VISIBLE);
		}
	}

	public void attachCommentBar() {
		if (isAdded()) {
			// Assumes the list's parent is a FrameLayout. The bar is added as the last child with
			// bottom gravity, so it overlays the list rather than resizing it.
			FrameLayout parent = ((FrameLayout) mListView.getParent());

			mCommentBar = new CommentBar(mContext);
			mCommentBar.setInnerOnClickListener(this);

			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.BOTTOM;
			parent.addView(mCommentBar, parent.getChildCount(), layoutParams);
		}
	}

	/**
	 * attachCommentBar does nothing when detached, leaving mCommentBar null for the setters below.
	 */
	protected void attachCommentBar(String defCommentType, int defReplyId) {
		attachCommentBar();

		mCommentBar.setCommentType(defCommentType);
		mCommentBar.setReplyId(defReplyId);
	}

	public boolean toggleCommentBar(boolean visible) {
		return mCommentBar.toggle(visible);
	}

	protected void onClearBtnClick() {
		mCommentBar.onClearBtnClick();
	}

	protected int getSolidToastMargin() {
		// The top margin wins when set. Otherwise the bottom margin is used, e.g. top 0 and bottom
		// 48 gives 48, and both unset gives 0.
		return ((mTopMargin > 0) ? mTopMargin : ((mBottomMargin > 0) ? mBottomMargin : 0));
	}

	public void setToastTopMargin(int topMargin) {
		mTopMargin = topMargin;
	}

	public void setToastBottomMargin(int bottomMargin) {
		mBottomMargin = bottomMargin;
	}

	public int getExcludedCardCount() {
		return mExcludedCardCount;
	}

	public void setExcludedCardCount(int count) {
		mExcludedCardCount = count;
	}

	/**
	 * The parameter named Card is a Class used for isInstance, shadowing the Card type within this
	 * method. The scan is front to back, returning the first match or null.
	 */
	protected Card getFirstCardItem(Class Card) {
		int itemCount = mCardList.size();

		if (itemCount > 0) {
			for (int i = 0; i < itemCount; i++) {
				Card listItem = mCardList.get(i);

				if (Card.isInstance(listItem)) {
					return listItem;
				}
			}
		}

		return null;
	}

	/**
	 * Returns the list size when nothing matches, e.g. 7 for a 7-card list, which is the position
	 * just past the end.
	 */
	protected int getFirstCardItemPosition(Class Card) {
		int itemCount = mCardList.size();

		if (itemCount > 0) {
			for (int i = 0; i < itemCount; i++) {
				Card listItem = mCardList.get(i);

				if (Card.isInstance(listItem)) {
					return i;
				}
			}
		}

		return itemCount;
	}

	/**
	 * Scans from the end, so the most recently appended matching card is found first.
	 */
	protected Card getLastCardItem(Class Card) {
		int itemCount = mCardList.size();

		if (itemCount > 0) {
			for (int i = (itemCount - 1); i >= 0; i--) {
				Card listItem = mCardList.get(i);

				if (Card.isInstance(listItem)) {
					return listItem;
				}
			}
		}

		return null;
	}

	/**
	 * Returns 0 when no card matches.
	 */
	protected int getLastCardItemPosition(Class Card) {
		int itemCount = mCardList.size();

		if (itemCount > 0) {
			for (int i = (itemCount - 1); i >= 0; i--) {
				Card listItem = mCardList.get(i);

				if (Card.isInstance(listItem)) {
					return i;
				}
			}
		}

		return 0;
	}

	protected abstract void onDataLoadStart(RequestParams params, DataRequestCallBack callBack);

	protected abstract String onDataLoadSuccess(ResponseInfo<String> responseInfo, boolean isRefresh, boolean isForce);

	protected String onReplySuccess(ResponseInfo<String> responseInfo, Card targetCard, boolean isNewFeed) {
		return "";
	}

	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		// An idle list lets image loading resume, then requests the next page, unforced, if the
		// last row is visible.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			onScrollPaused(absListView);

			if (mEnableDataLoad) {
				if (UiUtils.isListViewBottom(absListView)) {
					notifyLoadData(false);
				}
			}
		} else {
			onScrollResumed(absListView, scrollState);

			// Starting a finger drag collapses the emotion panel so it does not cover the
			// scrolling list.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				if ((mCommentBar != null) && (mCommentBar.getVisibility() == View.VISIBLE)) {
					mCommentBar.toggleEmotionPanel(false);
				}
			}
		}
	}

	protected void onScrollPaused(AbsListView absListView) {
		mBmpUtils.resume();
	}

	/**
	 * Bitmap loading is paused only during touch drags and resumes on fling.
	 */
	protected void onScrollResumed(AbsListView absListView, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			mBmpUtils.pause();
		} else {
			mBmpUtils.resume();
		}
	}

	public void onRefreshStarted(View view) {
		notifyRefreshData(true);
	}

	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// At the top, this records how far the first row is offset. Once scrolled past it, the
		// value is pinned to minus the toast top margin.
		if ((firstVisibleItem == 0) && (absListView.getChildCount() > 0)) {
			mScrollTopMargin = absListView.getChildAt(0).getTop();
		}

		if (firstVisibleItem > 0) {
			mScrollTopMargin = (0 - mTopMargin);
		}

		if ((visibleItemCount > 0) && (mLastCount != visibleItemCount)) {
			mLastCount = totalItemCount;
		}
	}

	public void scrollToTop() {
		if (mListView != null) {
			mListView.setSelection(0);
		}
	}

	public void onClick(View view) {
		int id = view.getId();

		if (id == R.id.comment_bar_editbox_clear) {
			onClearBtnClick();
		} else if (id == R.id.comment_bar_attachment) {
			mCommentBar.onSelectImage(this);
		} else if (id == R.id.base_alert_button) {
			notifyLoadData(true);
		}
	}

	public boolean onBackKeyPressed() {
		// Consumes the back key only when the emotion panel was open and closing it succeeded.
		// Otherwise back falls through to the activity.
		return ((mCommentBar != null) && mCommentBar.isEmotionPanelShowing() && mCommentBar.toggleEmotionPanel(false));
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful result for request code 9162, with a comment bar present, is passed on
		// as the selected image.
		if ((resultCode == Activity.RESULT_OK) && (requestCode == 9162) && (mCommentBar != null)) {
			mCommentBar.onImageSelected(data);
		}
	}

	protected void onRefreshCompleted() {
		// Waits 250 ms before closing the refresh header. The Handler is bound to the calling
		// thread's looper, normally the main thread.
		new Handler().postDelayed(new Runnable() {

			public void run() {
				mPullToRefreshLayout.setRefreshComplete();
			}

		}, 250);
	}

	protected void onDataRefresh(boolean isForceRefresh) {
		if (mAdapter != null) {
			// Redraws the cards before the throttle check, so even a throttled pull refreshes what
			// is displayed.
			mAdapter.notifyDataSetChanged(true);
		}

		long now = DateUtils.getTimestamp();
		long timeOffset = now - mLastRefreshTime;

		// Throttles refreshes: with last 100, now 120 and limit 30, the offset 20 is below 30, so
		// no request is sent and only a forced pull shows the "too fast" toast.
		if (timeOffset < mRefreshTimeLimit) {
			if (isForceRefresh) {
				SolidToast.make(getActivity(), getString(R.string.msg_refresh_too_fast), Gravity.TOP).showWithMargin(getSolidToastMargin());
			}

			onRefreshCompleted();
		} else {
			mLastRefreshTime = now;
			onDataRequest(true, isForceRefresh);
		}
	}

	protected void onDataLoad(boolean isForceReload) {
		onDataRequest(false, isForceReload);
	}

	protected void onDataRequest(boolean isRefresh, boolean isForce) {
		if (isAdded()) {
			// A request already in flight blocks another one. Only a forced refresh tells the
			// user.
			if (isDataLoading()) {
				if (isRefresh && isForce) {
					SolidToast.make(getActivity(), getString(R.string.msg_loading), Gravity.TOP).showWithMargin(getSolidToastMargin());
				}
			} else if (mEnableDataLoad && (isRefresh || !mDataLoadFinished)) {
				if (!AppHelper.checkNetworkAvailable()) {
					attachAlertLayout(R.string.msg_network_error, View.VISIBLE);
					UiUtils.showNetworkErrorToast(mContext);
					onRefreshCompleted();
				} else {
					// With no real data yet, a refresh is turned into a normal load so the
					// callback treats its result as the first page.
					if (!isDataLoaded() || ((mCardList.size() - mExcludedCardCount) <= 0)) {
						isRefresh = false;
					}

					setDataLoading(true);

					RequestParams params = new RequestParams();

					if (mListType != null) {
						params.addQueryStringParameter("listType", mListType);
					}

					if (isRefresh) {
						params.addQueryStringParameter("page", "1");
					} else {
						// 20 items per page
						int pageNum = ((mCardList.size() - mExcludedCardCount) / 20);
						// Integer division rounds down, so 45 cards with 5 excluded gives 40 / 20
						// = 2 and requests page 3, while 39 gives page 2 again.
						params.addQueryStringParameter("page", "" + (pageNum + 1));
					}

					onDataLoadStart(params, new DataRequestCallBack(isRefresh, isForce));
				}
			} else {
				onRefreshCompleted();
			}
		}
	}

	/**
	 * Restores a retryable state: the error panel, a closed refresh header and a cleared loading
	 * flag, then shows the server or network message.
	 */
	protected void onDataLoadFailed(HttpException error, String msg) {
		attachAlertLayout(R.string.msg_load_failed, View.VISIBLE);
		onRefreshCompleted();
		setDataLoading(false);

		UiUtils.showBottomToast(mContext, msg);
	}

	public void replyComment() {
		// Disables the button first so a double tap cannot send twice. Every early exit re-enables
		// it.
		mCommentBar.getReplyBtn().setEnabled(false);

		EditText editor = mCommentBar.getEditor();
		UiUtils.closeKeyboard(editor);

		String message = editor.getText().toString();

		if (StringUtils.isBlank(message)) {
			mCommentBar.getReplyBtn().setEnabled(true);
			SolidToast.make(getActivity(), getString(R.string.msg_please_input)).showWithMargin(UiUtils.getPixels(42));
		} else {
			mCommentBar.setReplyBtnText(R.string.btn_waiting);

			Object targetCard = mCommentBar.getData();
			boolean isNewFeed = false;

			if (targetCard != null) {
				targetCard = ((Card) targetCard);
			}

			RequestParams params = new RequestParams();

			String requestUrl;
			String commentType = mCommentBar.getCommentType();
			int replyId = mCommentBar.getReplyId();

			// The comment type picks the endpoint: "apk" and "new" may attach the temporary photo
			// and mark the result as a new feed, "message" targets a user id, and anything else is
			// a reply whose type is sent as rtype.
			if (commentType.equals("apk")) {
				requestUrl = "/apk/comment";

				params.addBodyParameter("tid", "" + replyId);

				if (mCommentBar.hasPhoto()) {
					params.addBodyParameter("imgFile", UiUtils.getTmpPhotoFile());
				}

				isNewFeed = true;
			} else if (commentType.equals("new")) {
				requestUrl = "/feed/newFeed";

				String replyHint = editor.getHint().toString();
				String defHint = getActivity().getTitle().toString();
				// When the editor hint still equals the activity title, that title acts as the
				// topic and is prefixed to the message. Otherwise the text must contain a '#'
				// topic tag or posting is refused.
				boolean hasHint = replyHint.equals(defHint);

				if (!hasHint && !message.contains("#")) {
					mCommentBar.getReplyBtn().setEnabled(true);
					mCommentBar.setReplyBtnText(R.string.btn_reply);

					SolidToast.make(getActivity(), R.string.msg_no_topic_tags).show();
					return;
				} else {
					if (hasHint) {
						message = (editor.getHint() + " " + message);
					}
				}

				if (mCommentBar.hasPhoto()) {
					params.addBodyParameter("imgFile", UiUtils.getTmpPhotoFile());
				}
				isNewFeed = true;
			} else if (commentType.equals("message")) {
				requestUrl = "/message/sendMessage";

				params.addBodyParameter("uid", "" + replyId);
			} else {
				requestUrl = "/feed/reply";

				params.addBodyParameter("rtype", commentType);
				params.addBodyParameter("rid", "" + replyId);
			}

			params.addBodyParameter("message", message);
			// The request goes through getHttpUtils with a ReplyCallBack carrying the card stored
			// in the comment bar, which may be null.
			getHttpUtils().send(HttpRequest.HttpMethod.POST, requestUrl, params, new ReplyCallBack(((Card) targetCard), isNewFeed));
		}
	}

}
