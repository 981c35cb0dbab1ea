/*
 * Runs the right-hand notice drawer: a card list for pending package upgrades, unread notice
 * counts and unread private messages, plus an action bar bell that blinks while anything is
 * pending and toggles this drawer. Package broadcasts refresh the upgrade card;
 * PULL_NOTICE_CHANGED updates the per-category counters, recomputes the total with
 * adjustBadgeCount and rebuilds the notice and message cards. Each changed flag is set when a
 * count moves and cleared by the attach method that consumes it, so a blink or system notification
 * fires once per change. Card clicks open the matching screen and cancel its notification.
 */
package com.braritro.market.fragment.main;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.drawerlayout.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.braritro.market.MainActivity;
import com.braritro.market.MessageActivity;
import com.braritro.market.NoticeActivity;
import com.braritro.market.PackageManagerActivity;
import com.braritro.market.R;
import com.braritro.market.app.AppPrefs;
import com.braritro.market.card.NoticeCard;
import com.braritro.market.entity.PullMessageEntity;
import com.braritro.market.fragment.BaseCardListFragment;
import com.braritro.market.service.PackageService;
import com.braritro.market.util.NotificationUtils;
import com.braritro.market.util.UiUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import it.gmariotti.cardslib.library.internal.Card;

public class DrawerRightFragment extends BaseCardListFragment implements Card.OnCardClickListener,
		DrawerLayout.DrawerListener {

	/**
	 * Set only when the upgrade count rises; read and cleared by attachPackageUpgradeNotice.
	 */
	private boolean mUpgradeNoticeChanged = false;
	private int mUpgradeCount = 0;
	private NoticeCard mUpgradeNoticeCard;

	/**
	 * The four category counts below sum to mBadgeCount through adjustBadgeCount; the changed flag
	 * is raised by onServiceBroadcastReceive when any of them differs from the incoming value.
	 */
	private boolean mBadgeNoticeChanged = false;
	private int mBadgeCount = 0;
	private int mBadgeNotificationCount = 0;
	private int mBadgeAtMeCount = 0;
	private int mBadgeAtCommentMeCount = 0;
	private int mBadgeCommentMeCount = 0;
	private NoticeCard mBadgeNoticeCard;

	/**
	 * The unread message count is kept apart from mBadgeCount and has its own card and changed
	 * flag.
	 */
	private boolean mMessageNoticeChanged = false;
	private int mBadgeMessageCount = 0;
	private NoticeCard mMessageNoticeCard;

	/**
	 * Custom action view for the notice menu item; it stays null until onCreateOptionsMenu runs,
	 * and both icon helpers skip their work while it is null.
	 */
	private ImageView mNoticeItemView;

	/**
	 * Notice tab to open, -1 when no category has unread items; written through
	 * setNoticeTabCurrentIndex and read through getNoticeTabCurrentIndex, which maps -1 to tab 0.
	 */
	private int mNoticeTabCurrentIndex = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The filter is stored before super.onCreate is called, so the base setup already has all
		// five actions available.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.braritro.market.action.PACKAGE_ADDED");
		filter.addAction("com.braritro.market.action.PACKAGE_REMOVED");
		filter.addAction("com.braritro.market.action.PACKAGE_CHANGED");
		filter.addAction("com.braritro.market.action.PACKAGE_UPGRADE_SCANNED");
		filter.addAction("com.braritro.market.action.PULL_NOTICE_CHANGED");
		setServiceBroadcastReceiverIntentFilter(filter);
		super.onCreate(savedInstanceState);

		// Each card is created once; the null checks keep existing cards if onCreate runs again on
		// this instance.
		if (mUpgradeNoticeCard == null) {
			mUpgradeNoticeCard = new NoticeCard(mContext, R.layout.list_item_notice);
			mUpgradeNoticeCard.setIcon(R.drawable.ic_autorenew_green_48dp);
			mUpgradeNoticeCard.setId("PackageUpgradeNoticeCard");
			mUpgradeNoticeCard.setOnClickListener(this);
		}

		if (mBadgeNoticeCard == null) {
			mBadgeNoticeCard = new NoticeCard(mContext, R.layout.list_item_notice);
			mBadgeNoticeCard.setIcon(R.drawable.ic_notifications_none_grey600_48dp);
			mBadgeNoticeCard.setId("NotificationBadgeNoticeCard");
			mBadgeNoticeCard.setOnClickListener(this);
			// The upgrade card has not been added at this point, so indexOf normally gives -1 and
			// the badge card lands at index 0; attachPackageUpgradeNotice later inserts the
			// upgrade card at 0, ahead of it.
			mCardList.add(mCardList.indexOf(mUpgradeNoticeCard) + 1, mBadgeNoticeCard);
		}

		if (mMessageNoticeCard == null) {
			mMessageNoticeCard = new NoticeCard(mContext, R.layout.list_item_notice);
			mMessageNoticeCard.setIcon(R.drawable.ic_email_grey600_48dp);
			mMessageNoticeCard.setId("MessageNoticeCard");
			mMessageNoticeCard.setOnClickListener(this);
		}

		setHasOptionsMenu(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);

		// Data loading and alerts of the base list are switched off; the cards are filled from
		// broadcasts and PackageService instead, and the data-load callbacks below stay empty.
		setDataLoadEnabled(false);
		setAlertEnabled(false);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Both cards are refreshed once the view exists and again in onResume; passing false keeps
		// these refreshes from posting system notifications.
		attachPackageUpgradeNotice();
		attachNotificationBadgeNotice(false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onResume() {
		super.onResume();

		attachPackageUpgradeNotice();
		attachNotificationBadgeNotice(false);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.drawer_right, menu);

		MenuItem item = menu.findItem(R.id.action_notice);

		if (item != null) {
			// Padding centres the 24 unit icon in a square as tall as the action bar: with an
			// action bar size of 56 and getPixels(24) returning 24, each side gets (56 - 24) / 2 =
			// 16.
			int buttonMarginPixels = (UiUtils.getActionBarSize(mContext) - UiUtils.getPixels(24)) / 2;

			mNoticeItemView = new ImageView(mContext);
			mNoticeItemView.setImageResource(R.drawable.ic_notifications_none_white_24dp);
			mNoticeItemView.setPadding(buttonMarginPixels,
					buttonMarginPixels,
					buttonMarginPixels,
					buttonMarginPixels);
			mNoticeItemView.setBackgroundResource(R.drawable.background_tab);
			mNoticeItemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((MainActivity) getActivity()).toggleDrawer(Gravity.RIGHT);
				}
			});
			item.setActionView(mNoticeItemView);

			// The view is new here, so the blink is started when counts were already pending
			// before the menu existed.
			attachNoticeIconNotifyLight();
		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	private void attachPackageUpgradeNotice() {
		// Only a rise marks a change, so a drop, say from 3 to 1 after installs, updates the text
		// without blinking the bell.
		int packageUpgradeCount = PackageService.getPackageManagerPro().getPackageUpgradeCount();
		if (packageUpgradeCount > mUpgradeCount) {
			mUpgradeNoticeChanged = true;
		}
		mUpgradeCount = packageUpgradeCount;
		String text = PackageService.getPackageManagerPro().getPackageUpgradeDescription(5);

		// An empty description falls back to the no-upgrade texts, yet the card is still shown
		// while the count is above zero.
		if (mUpgradeCount == 0 || TextUtils.isEmpty(text)) {
			mUpgradeNoticeCard.setText(mContext.getString(R.string.msg_no_upgrade),
					mContext.getString(R.string.msg_no_pending_upgrade));
		} else {
			mUpgradeNoticeCard.setText(mContext.getString(R.string.notification_upgrade_title, mUpgradeCount),
					text);
		}
		if (mUpgradeCount > 0) {
			if (!mCardList.contains(mUpgradeNoticeCard)) {
				mCardList.add(0, mUpgradeNoticeCard);
			}
			if (mUpgradeNoticeChanged) {
				attachNoticeIconNotifyLight();
			}
		} else {
			// With no upgrades the card is removed; passing true means setEmptyNoticeIcon only
			// resets the bell when every count is zero.
			mCardList.remove(mUpgradeNoticeCard);
			setEmptyNoticeIcon(true);
		}
		mUpgradeNoticeChanged = false;

		// The adapter is notified only once it has been created.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	private void attachNotificationBadgeNotice(boolean sendUserAlert) {
		if (mBadgeCount > 0) {

			String title = mContext.getString(R.string.notification_notice_title, mBadgeCount);
			String text = "";

			// Resetting to -1 lets the first category with a nonzero count claim the tab. Example:
			// notification 0, at-me 2, comment-me 1 records tab 1 and builds ", <at-me text>,
			// <comment-me text>".
			setNoticeTabCurrentIndex(-1);

			int count = 0;

			count = mBadgeNotificationCount;
			if (count > 0) {
				setNoticeTabCurrentIndex(0);
				text += ", " + mContext.getString(R.string.notification_notice_notification_text, count);
			}

			count = mBadgeAtMeCount;
			if (count > 0) {
				setNoticeTabCurrentIndex(1);
				text += ", " + mContext.getString(R.string.notification_notice_atme_text, count);
			}

			count = mBadgeAtCommentMeCount;
			if (count > 0) {
				setNoticeTabCurrentIndex(2);
				text += ", " + mContext.getString(R.string.notification_notice_atcommentme_text, count);
			}

			count = mBadgeCommentMeCount;
			if (count > 0) {
				setNoticeTabCurrentIndex(3);
				text += ", " + mContext.getString(R.string.notification_notice_commentme_text, count);
			}

			// Every part starts with a comma and a space, so the first two characters are dropped;
			// the example becomes "<at-me text>, <comment-me text>".
			if (text.length() > 2) {
				text = text.substring(2);
			}
			mBadgeNoticeCard.setText(title, text);

			if (mBadgeNoticeChanged) {
				attachNoticeIconNotifyLight();
			}

			// A system notification is posted only when the caller allows it (from a broadcast
			// whose badge field is above zero), the counts actually changed and the preference is
			// on; tapping it opens the tab recorded above.
			if (sendUserAlert && mBadgeNoticeChanged && AppPrefs.showNoticeNotificationEnabled()) {
				Intent notificationIntent = new Intent(mContext, NoticeActivity.class);
				notificationIntent.putExtra("currentIndex", getNoticeTabCurrentIndex());
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				PendingIntent contentIntent = PendingIntent.getActivity(mContext,
						0,
						notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationUtils.sendNotification(mContext,
						R.drawable.ic_launcher_notification,
						R.drawable.ic_launcher_notification,
						title,
						title,
						text,
						null,
						true,
						contentIntent);
			}

		} else {
			// The notice card stays in the list even with nothing unread and shows the no-notice
			// texts, and the earlier notification is cancelled with the same resource value it was
			// sent with.
			mBadgeNoticeCard.setText(getString(R.string.notification_notice_no_title),
					getString(R.string.notification_notice_no_text));
			NotificationUtils.cancel(mContext, R.drawable.ic_launcher_notification);
		}

		if (mBadgeMessageCount > 0) {

			String title = mContext.getString(R.string.notification_notice_message_title, mBadgeMessageCount);
			String text = mContext.getString(R.string.notification_notice_message_text, mBadgeMessageCount);

			mMessageNoticeCard.setText(title, text);

			if (!mCardList.contains(mMessageNoticeCard)) {
				mCardList.add(mCardList.indexOf(mBadgeNoticeCard) + 1, mMessageNoticeCard);
			}

			if (mMessageNoticeChanged) {
				attachNoticeIconNotifyLight();
			}

			if (sendUserAlert && mMessageNoticeChanged && AppPrefs.showNoticeNotificationEnabled()) {
				Intent notificationIntent = new Intent(mContext, MessageActivity.class);
				notificationIntent.putExtra("listType", "messageList");
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				PendingIntent contentIntent = PendingIntent.getActivity(mContext,
						0,
						notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationUtils.sendNotification(mContext,
						R.drawable.ic_email_white_24dp,
						R.drawable.ic_email_white_24dp,
						title,
						title,
						text,
						null,
						true,
						contentIntent);
			}

		} else {
			// Unlike the notice card, the message card is taken out of the list entirely when no
			// messages are unread.
			mCardList.remove(mMessageNoticeCard);
			NotificationUtils.cancel(mContext, R.drawable.ic_email_white_24dp);
		}

		// Clearing both flags here makes each count change produce its blink and notification only
		// once.
		setEmptyNoticeIcon(true);
		mBadgeNoticeChanged = false;
		mMessageNoticeChanged = false;
		mAdapter.notifyDataSetChanged();
	}

	private void attachNoticeIconNotifyLight() {

		if (mNoticeItemView != null) {
			// Blinks only while something is pending: alpha goes from 1 to 0.1 over 1500 ms and
			// repeats three times in reverse mode, so four passes take 6 seconds and end back at
			// full opacity.
			if (mBadgeCount + mBadgeMessageCount + mUpgradeCount > 0) {
				AlphaAnimation anim = new AlphaAnimation(1, 0.1f);
				anim.setDuration(1500);
				anim.setRepeatCount(3);
				anim.setRepeatMode(Animation.REVERSE);

				mNoticeItemView.clearAnimation();
				mNoticeItemView.setImageResource(R.drawable.ic_notifications_white_24dp_badge);
				mNoticeItemView.setAnimation(anim);
				mNoticeItemView.startAnimation(anim);
			}
		}
	}

	private void setEmptyNoticeIcon(boolean attachAnimation) {
		if (mNoticeItemView != null) {
			// With attachAnimation true and counts pending nothing changes, so a running blink
			// survives; with false, as from the drawer callbacks, the bell switches to the plain
			// icon without the badge and the animation is dropped. With no counts the empty bell
			// is shown either way.
			if (mBadgeCount + mBadgeMessageCount + mUpgradeCount > 0) {
				if (!attachAnimation) {
					mNoticeItemView.setImageResource(R.drawable.ic_notifications_white_24dp);
					mNoticeItemView.setAnimation(null);
				}
			} else {
				mNoticeItemView.setImageResource(R.drawable.ic_notifications_none_white_24dp);
				mNoticeItemView.setAnimation(null);
			}
		}
	}

	@Override
	protected void onDataLoadStart(RequestParams params, DataRequestCallBack callBack) {

	}

	@Override
	protected String onDataLoadSuccess(ResponseInfo<String> responseInfo, boolean isRefresh, boolean isForce) {
		return null;
	}

	@Override
	public void onServiceBroadcastReceive(Context context, Intent intent) {

		if (intent.getAction().equals("com.braritro.market.action.PULL_NOTICE_CHANGED")) {

			// Each of the four notice fields that differs from the stored count marks the notice
			// card as changed; the message field has its own flag, so new messages alone do not
			// re-post the notice notification.
			PullMessageEntity data = (PullMessageEntity) intent.getSerializableExtra("data");

			if (data != null) {

				if (mBadgeNotificationCount != data.notification) {
					mBadgeNoticeChanged = true;
					mBadgeNotificationCount = data.notification;
				}

				if (mBadgeAtMeCount != data.atme) {
					mBadgeNoticeChanged = true;
					mBadgeAtMeCount = data.atme;
				}

				if (mBadgeAtCommentMeCount != data.atcommentme) {
					mBadgeNoticeChanged = true;
					mBadgeAtCommentMeCount = data.atcommentme;
				}

				if (mBadgeCommentMeCount != data.commentme) {
					mBadgeNoticeChanged = true;
					mBadgeCommentMeCount = data.commentme;
				}

				if (mBadgeMessageCount != data.message) {
					mMessageNoticeChanged = true;
					mBadgeMessageCount = data.message;
				}

				// The total must be recomputed first, because attachNotificationBadgeNotice reads
				// mBadgeCount to choose between the count texts and the empty texts.
				adjustBadgeCount();
				attachNotificationBadgeNotice(data.badge > 0);
			}

		} else {
			super.onServiceBroadcastReceive(context, intent);
		}

	}

	@Override
	public void onPackageServiceBroadcastReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// PACKAGE_CHANGED is registered in onCreate but does not refresh the upgrade card here;
		// every action still goes on to the superclass.
		if (action.equals("com.braritro.market.action.PACKAGE_UPGRADE_SCANNED")
				|| action.equals("com.braritro.market.action.PACKAGE_ADDED")
				|| action.equals("com.braritro.market.action.PACKAGE_REMOVED")) {
			attachPackageUpgradeNotice();
		}
		super.onPackageServiceBroadcastReceive(context, intent);
	}

	@Override
	public void onClick(Card card, View view) {
		String id = card.getId();

		// Cards are matched by equals against the three fixed cards; any other NoticeCard handles
		// the click itself, is taken off the list and clears the launcher notification. Cards
		// without an id are ignored.
		if (id != null) {
			if (card.equals(mUpgradeNoticeCard)) {
				Intent intent = new Intent(mContext, PackageManagerActivity.class);
				intent.putExtra("listType", "packageUpgrade");
				intent.putExtra("title", mContext.getString(R.string.title_package_upgrade));
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				getActivity().startActivityForResult(intent, 1);

			} else if (card.equals(mBadgeNoticeCard)) {
				Intent intent = new Intent(mContext, NoticeActivity.class);
				intent.putExtra("currentIndex", getNoticeTabCurrentIndex());
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivityForResult(intent, 0);
				NotificationUtils.cancel(mContext, R.drawable.ic_launcher_notification);
			} else if (card.equals(mMessageNoticeCard)) {
				Intent intent = new Intent(mContext, MessageActivity.class);
				intent.putExtra("listType", "messageList");
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivityForResult(intent, 0);
				NotificationUtils.cancel(mContext, R.drawable.ic_email_white_24dp);
			} else {
				((NoticeCard) card).onClick(card, view);
				mCardList.remove(card);
				NotificationUtils.cancel(mContext, R.drawable.ic_launcher_notification);
			}
		}
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		// 关闭 Drawer 后取消通知图标的闪烁提示
		setEmptyNoticeIcon(false);

	}

	@Override
	public void onDrawerOpened(View drawerView) {
		// 打开 Drawer 后取消通知图标的闪烁提示
		setEmptyNoticeIcon(false);

	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {

	}

	@Override
	public void onDrawerStateChanged(int newState) {

	}

	public void adjustBadgeCount() {
		// Messages are left out of this sum; the bell checks add mBadgeMessageCount and
		// mUpgradeCount to it separately.
		mBadgeCount = mBadgeNotificationCount + mBadgeAtMeCount + mBadgeAtCommentMeCount + mBadgeCommentMeCount;
	}

	// 只记录第一个有未读数的标签页，传入 -1 时重置
	private void setNoticeTabCurrentIndex(int index) {
		if (mNoticeTabCurrentIndex <= -1 || index <= -1) {
			mNoticeTabCurrentIndex = index;
		}
	}

	private int getNoticeTabCurrentIndex() {
		// Falls back to tab 0 when no category has recorded a tab, so the notice screen always
		// gets an index of zero or more.
		return mNoticeTabCurrentIndex > -1 ? mNoticeTabCurrentIndex : 0;
	}
}
