/*
 * Shows one app as an expandable cardslib card with a status-driven action button. It follows the
 * same flow of load, draw, click and package event as the album card's APK mode, but always in
 * that mode. setEntity stores the entity and defers a package-state load and a button refresh.
 * setupInnerViewElements binds the views, including a hidden introduction panel whose visibility
 * is toggled by the expand icon or a long press. The stored package status selects both the button
 * label in refreshInnerViewElements and the action in onActionButtonClick. handlePackageEvent
 * updates that status from broadcasts.
 */
package com.braritro.market.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braritro.market.AppViewActivity;
import com.braritro.market.R;
import com.braritro.market.app.AppHelper;
import com.braritro.market.entity.ApkEntity;
import com.braritro.market.entity.DownloadEntity;
import com.braritro.market.service.DownloadService;
import com.braritro.market.service.PackageService;
import com.braritro.market.util.BitmapUtils;
import com.braritro.market.util.ServiceUtils;
import com.braritro.market.util.UiUtils;

import it.gmariotti.cardslib.library.internal.Card;

public class ApkCard extends Card implements View.OnClickListener, Card.OnCardClickListener,
		Card.OnLongCardClickListener, PackageService.PackageComponent {

	private ApkEntity mEntity;
	private Context mContext;
	/**
	 * Hidden introduction panel and expand icon, bound in setupInnerViewElements; both stay null
	 * until then, which onClick and onLongClick check before toggling.
	 */
	private LinearLayout mItemHiddenLayout;
	private ImageView mItemExtraAction;
	private Button mItemActionButton;
	private BitmapUtils mBmpUtils;

	public ApkCard(Context context) {
		super(context, R.layout.list_item_apk);
		mContext = context;
		mBmpUtils = AppHelper.getBmpUtils();
		setOnClickListener(this);
		setOnLongClickListener(this);
	}

	public ApkEntity getEntity() {
		return mEntity;
	}

	/**
	 * Unlike the album card, the deferred reload always runs. The posted task sees whatever entity
	 * is stored when it runs.
	 */
	public void setEntity(ApkEntity entity) {
		final String packageName = entity.getApkName();
		setId(packageName);
		mEntity = entity;
		new Handler().post(new Runnable() {
			public void run() {
				ApkCard.this.loadPackageInfoEntity(packageName);
				ApkCard.this.refreshInnerViewElements();
			}
		});
	}

	/**
	 * Same state load as the album card's, but it reads the package manager's ApkEntity directly
	 * with no conversion; a missing record resets the status to -1 with empty text and clears both
	 * flags.
	 */
	private void loadPackageInfoEntity(String packageName) {
		ApkEntity apkEntity = PackageService.getPackageManagerPro().getPackageInfoEntity(packageName);
		int packageStatus = -1;
		String statusText = "";
		if (apkEntity == null) {
			mEntity.putBoolean("isInstalled", false);
			mEntity.putBoolean("isUpgrade", false);
		} else {
			packageStatus = apkEntity.getPackageStatus();
			statusText = apkEntity.getStatusText();
			mEntity.putBoolean("isInstalled", PackageService.getPackageManagerPro().isInstalledPackage(apkEntity));
			mEntity.putBoolean("isUpgrade", PackageService.getPackageManagerPro().isUpgradePackage(apkEntity));
		}
		mEntity.putPackageStatus(packageStatus);
		mEntity.putStatusText(statusText);
	}

	/**
	 * Views are looked up from parent, not view. Both clickable children route to this card's
	 * onClick(View).
	 */
	@Override
	public void setupInnerViewElements(ViewGroup parent, View view) {
		ImageView mItemIconView = (ImageView) parent.findViewById(R.id.card_item_icon);
		TextView mItemTitleView = (TextView) parent.findViewById(R.id.card_item_title);
		TextView mItemDescriptionView = (TextView) parent.findViewById(R.id.card_item_description);
		TextView mItemExtraInfoView = (TextView) parent.findViewById(R.id.card_item_extra_info);
		TextView mItemHiddenIntroView = (TextView) parent.findViewById(R.id.card_item_hidden_intro);
		mItemHiddenLayout = (LinearLayout) parent.findViewById(R.id.card_item_hidden_layout);
		mItemExtraAction = (ImageView) parent.findViewById(R.id.card_item_extra_action);
		mItemExtraAction.setOnClickListener(this);
		mItemActionButton = (Button) parent.findViewById(R.id.card_item_action_button);
		mItemActionButton.setOnClickListener(this);

		if (mEntity.getLogo() != null) {
			mBmpUtils.display(mItemIconView, mEntity.getLogo());
		}
		mItemTitleView.setText(mEntity.getShortTitle());

		String updateFlag = mEntity.getUpdateFlag();
		int color = mContext.getResources().getColor(R.color.gray);
		// "Hot" shows a red flag with the panel collapsed, and "New" shows a red flag with the
		// panel expanded. Any other non-empty flag is cleared and drawn grey, so only those two
		// words ever appear.
		if (!TextUtils.isEmpty(updateFlag)) {
			int updateFlagColor;
			if (updateFlag.equals("Hot")) {
				updateFlagColor = Color.RED;
				mItemHiddenLayout.setVisibility(View.GONE);
			} else if (updateFlag.equals("New")) {
				updateFlagColor = Color.RED;
				mItemHiddenLayout.setVisibility(View.VISIBLE);
			} else {
				updateFlagColor = color;
				updateFlag = "";
				mItemHiddenLayout.setVisibility(View.GONE);
			}
			// The separator before the flag is added only when a flag remains; for example, "New"
			// gives "version , size , " in grey followed by New in red, while a cleared flag ends
			// at the size.
			mItemDescriptionView.setText(UiUtils.getColorSpannableText(mEntity.getApkVersionName() + " , "
					+ mEntity.getApkSize() + (TextUtils.isEmpty(updateFlag) ? "" : " , "), color, updateFlag,
					updateFlagColor));
		} else {
			mItemHiddenLayout.setVisibility(View.GONE);
			mItemDescriptionView.setText(mEntity.getApkVersionName() + " , " + ""
					+ "" + "" + mEntity.getApkSize()
					+ (TextUtils.isEmpty(updateFlag) ? "" : " , "));
			mItemDescriptionView.setTextColor(color);
		}
		// Syncs the arrow with the visibility just chosen so that the first toggle flips both the
		// same way.
		mItemExtraAction.setImageResource(mItemHiddenLayout.getVisibility() == View.VISIBLE ? R.drawable.ic_expand_less_grey600_24dp
				: R.drawable.ic_expand_more_grey600_24dp);
		mItemExtraInfoView.setText(mContext.getString(R.string.app_list_extra_info, mEntity.getDownloadCount(),
				mEntity.getFollowCount(), mEntity.getCommentCount()));
		mItemHiddenIntroView.setText(mEntity.getDescription());

		refreshInnerViewElements();
	}

	/**
	 * Has no apk-id check, unlike the album card; the default branch, also used for -1, resets to
	 * grey before choosing the download, open or upgrade label.
	 */
	public void refreshInnerViewElements() {
		if (mItemActionButton != null) {
			int packageStatus = mEntity.getPackageStatus();
			String statusText = mEntity.getStatusText();
			switch (packageStatus) {
			case 0:
			case 1:
				mItemActionButton.setText(R.string.btn_pause);
				break;
			case 2:
			case 22806:
				if (!TextUtils.isEmpty(statusText)) {
					mItemActionButton.setText(statusText);
				} else {
					mItemActionButton.setText(R.string.btn_downloading);
				}
				break;
			case 3:
				mItemActionButton.setText(R.string.btn_retry);
				break;
			case 4:
				mItemActionButton.setText(R.string.btn_resume);
				break;
			case 5:
				mItemActionButton.setText(R.string.btn_install);
				break;
			case 22802:
				mItemActionButton.setText(R.string.btn_installing);
				break;
			case 22803:
				mItemActionButton.setText(R.string.btn_install);
				break;
			case 22804:
				mItemActionButton.setText(R.string.btn_uninstalling);
				break;
			default:
				mItemActionButton.setTextColor(Color.DKGRAY);
				mItemActionButton.setBackgroundResource(R.drawable.button_gray);
				if (mEntity.getBoolean("isInstalled")) {
					if (mEntity.getBoolean("isUpgrade")) {
						mItemActionButton.setText(R.string.btn_upgrade);
						mItemActionButton.setTextColor(Color.WHITE);
						mItemActionButton.setBackgroundResource(R.drawable.button_green);
					} else {
						mItemActionButton.setText(R.string.btn_open);
					}
				} else {
					mItemActionButton.setText(R.string.btn_download);
				}
				break;
			}
		}
	}

	/**
	 * Same status-to-action rules as the album card, minus the external-market case. Cancel for
	 * downloading statuses, restart for 3 and 4, install a held download for 5 and 22803, ignore
	 * 22802, and otherwise launch, upgrade or download.
	 */
	public void onActionButtonClick(View view) {
		int packageStatus = mEntity.getPackageStatus();
		boolean isDownloadAction = false;
		switch (packageStatus) {
		case 0:
		case 1:
		case 2:
		case 22806:
			Bundle bundle = new Bundle();
			bundle.putString("id", mEntity.getApkName());
			ServiceUtils.startDownloadService(mContext, "com.braritro.market.action.DOWNLOAD_CANCEL", bundle);
			break;
		case 3:
		case 4:
			isDownloadAction = true;
			break;
		case 5:
		case 22803:
			DownloadEntity entity = DownloadService.getDownloadManager().getDownloadEntity(mEntity.getApkName());
			if (entity == null) {
				isDownloadAction = true;
			} else {
				DownloadService.getDownloadManager().installDownload(entity);
			}
			break;
		case 22802:
			break;
		default:
			if (mEntity.getBoolean("isInstalled")) {
				if (mEntity.getBoolean("isUpgrade")) {
					isDownloadAction = true;
				} else {
					PackageService.getPackageManagerPro().launchPackage(mEntity.getApkName());
				}
			} else {
				isDownloadAction = true;
			}
			break;
		}
		if (isDownloadAction) {
			Bundle bundle = new Bundle();
			// Uses the entity's runtime class name, so a subclass of ApkEntity is sent under its
			// own name.
			bundle.putString("entityType", mEntity.getClass().getSimpleName());
			bundle.putSerializable("data", mEntity);
			ServiceUtils.startDownloadService(mContext, "com.braritro.market.action.DOWNLOAD_START", bundle);
		}
	}

	@Override
	public void onClick(View view) {
		// Buttons are told apart by view id, so any view carrying these ids reaches these
		// branches.
		if (view.getId() == R.id.card_item_action_button) {
			onActionButtonClick(view);
		} else if (view.getId() == R.id.card_item_extra_action && mItemHiddenLayout != null) {
			mItemHiddenLayout.setVisibility(mItemHiddenLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
			mItemExtraAction.setImageResource(mItemHiddenLayout.getVisibility() == View.VISIBLE ? R.drawable.ic_expand_less_grey600_24dp
					: R.drawable.ic_expand_more_grey600_24dp);
		}
	}

	@Override
	public void onClick(Card card, View view) {
		Intent i = new Intent(mContext, AppViewActivity.class);
		i.putExtra("apkEntity", mEntity);
		i.putExtra("apkPkgName", mEntity.getApkName());
		// From an Activity context the detail screen starts for a result with request code 1, so
		// the host activity can react on return.
		if (mContext instanceof Activity) {
			((Activity) mContext).startActivityForResult(i, 1);
		} else {
			mContext.startActivity(i);
		}
	}

	@Override
	public boolean onLongClick(Card card, View view) {
		// Returns false before views are bound so the long press is not consumed; afterwards it
		// toggles the panel through the same path as the expand icon.
		if (mItemHiddenLayout == null) {
			return false;
		} else {
			onClick(mItemExtraAction);
			return true;
		}
	}

	@Override
	public void handlePackageEvent(Context context, Intent intent, boolean handleEventView) {
		int eventCode = -1;
		String action = intent.getAction();
		String packageName = intent.getStringExtra("id");
		int packageStatus = intent.getIntExtra("packageStatus", -1);
		String statusText = intent.getStringExtra("statusText");

		switch (action) {
		case "com.braritro.market.action.PACKAGE_DOWNLOAD":
			eventCode = 0;
			break;
		case "com.braritro.market.action.PACKAGE_INSTALL":
			eventCode = 1;
			break;
		case "com.braritro.market.action.PACKAGE_UNINSTALL":
			eventCode = 2;
			break;
		case "com.braritro.market.action.PACKAGE_CHANGED":
			eventCode = 3;
			break;
		}

		switch (eventCode) {
		case 0:
		case 1:
		case 2:
			mEntity.putPackageStatus(packageStatus);
			mEntity.putStatusText(statusText);
			break;
		case 3:
			// A changed event with a negative or missing status, or with 22809, reloads from the
			// package manager; any other status is taken from the intent as it is.
			if (packageStatus < 0 || packageStatus == 22809) {
				loadPackageInfoEntity(packageName);
			} else {
				mEntity.putPackageStatus(packageStatus);
				mEntity.putStatusText(statusText);
			}
			break;
		default:
			loadPackageInfoEntity(packageName);
			break;
		}

		// Only repaints when asked, and does nothing before the views are bound.
		if (handleEventView) {
			refreshInnerViewElements();
		}
	}

}
