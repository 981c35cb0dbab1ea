/*
 * Binds an album entry or, when flagged as an APK card, a single app entry to a cardslib card, and
 * turns the package's download or install status into the action button's label and click
 * behaviour. The entity is attached first, and a deferred task then loads installed and upgrade
 * state from PackageService and refreshes the button. setupInnerViewElements fills the views and
 * binds the button; refreshBtnState maps the stored status to button text. onActionButtonClick
 * turns the same status into a download-service command, an install, a launch or an external
 * market hand-off. handlePackageEvent updates the stored status from broadcast intents and can
 * repaint the button.
 */
package com.braritro.market.card;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braritro.market.AlbumViewActivity;
import com.braritro.market.AppViewActivity;
import com.braritro.market.R;
import com.braritro.market.app.AppHelper;
import com.braritro.market.entity.AlbumEntity;
import com.braritro.market.entity.ApkEntity;
import com.braritro.market.entity.DownloadEntity;
import com.braritro.market.service.DownloadService;
import com.braritro.market.service.PackageService;
import com.braritro.market.util.BitmapUtils;
import com.braritro.market.util.HttpUtils;
import com.braritro.market.util.ServiceUtils;
import com.braritro.market.util.StringUtils;
import com.braritro.market.util.UiUtils;

import it.gmariotti.cardslib.library.internal.Card;

public class AlbumCard extends Card implements Card.OnCardClickListener, View.OnClickListener,
		PackageService.PackageComponent {

	private BitmapUtils mBmpUtils;
	private AlbumEntity mAlbumEntity;

	/**
	 * Chooses between the app layout and behaviour and the album layout and behaviour; it is read
	 * when views are set up, on clicks, on package events and inside the deferred task posted by
	 * setAlbumEntity.
	 */
	private boolean mIsApkCard;
	/**
	 * Optional label and listener for the action button; when they are null,
	 * setupInnerViewElements keeps the layout's label and uses this card as the listener.
	 */
	private CharSequence mBtnText;
	private Button mActionBtn;
	private View.OnClickListener mBtnClick;

	public AlbumCard(Context context) {
		super(context, R.layout.list_item_album);
		mContext = context;
		mBmpUtils = AppHelper.getBmpUtils();
		setOnClickListener(this);
	}

	public AlbumEntity getAlbumEntity() {
		return mAlbumEntity;
	}

	/**
	 * The card id becomes the entity's package name, so the card can be found by package; the
	 * entity must be non-null because its name is read first.
	 */
	public void setAlbumEntity(AlbumEntity entity) {
		final String packageName = entity.getApkName();
		setId(packageName);
		mAlbumEntity = entity;
		// The Handler uses the calling thread's Looper, and the task runs after the current
		// message, so a setIsApkCard call made right after this method is still seen;
		// refreshBtnState does nothing if no view has bound the button yet.
		new Handler().post(new Runnable() {
			public void run() {
				if (mIsApkCard) {
					AlbumCard.this.loadPackageInfoEntity(packageName);
					AlbumCard.this.refreshBtnState();
				}
			}
		});
	}

	/**
	 * Copies status, status text and the isInstalled and isUpgrade flags from the package
	 * manager's record into mAlbumEntity. With no record the status becomes -1 with empty text,
	 * which sends refreshBtnState and onActionButtonClick to their default branches.
	 */
	private void loadPackageInfoEntity(String packageName) {
		ApkEntity apkEntity = PackageService.getPackageManagerPro().getPackageInfoEntity(packageName);
		AlbumEntity albumEntity = AlbumEntity.valueOf(apkEntity);
		int packageStatus = -1;
		String statusText = "";
		if (albumEntity == null) {
			mAlbumEntity.putBoolean("isInstalled", false);
			mAlbumEntity.putBoolean("isUpgrade", false);
		} else {
			packageStatus = albumEntity.getPackageStatus();
			statusText = albumEntity.getStatusText();
			mAlbumEntity.putBoolean("isInstalled", PackageService.getPackageManagerPro().isInstalledPackage(apkEntity));
			mAlbumEntity.putBoolean("isUpgrade", PackageService.getPackageManagerPro().isUpgradePackage(apkEntity));
		}
		mAlbumEntity.putPackageStatus(packageStatus);
		mAlbumEntity.putStatusText(statusText);
	}

	public void setIsApkCard(boolean value) {
		mIsApkCard = value;
	}

	/**
	 * Takes effect only for APK cards whose button has already been bound by
	 * setupInnerViewElements; earlier calls are dropped, and a null text keeps the previous label
	 * while the listener is still replaced.
	 */
	public void setActionButton(CharSequence text, View.OnClickListener clickListener) {
		if (mIsApkCard && mActionBtn != null) {
			if (text != null) {
				mBtnText = text;
			}
			mBtnClick = clickListener;
		}
	}

	/**
	 * Album cards show the logo, an info line built from username and APK count, and the summary.
	 * APK cards get a resized picture, source and note lines that hide when blank, and a visible
	 * action button whose label comes from the current status.
	 */
	@Override
	public void setupInnerViewElements(ViewGroup parent, View view) {
		super.setupInnerViewElements(parent, view);

		ImageView iconView = (ImageView) view.findViewById(R.id.album_list_item_icon);
		TextView titleView = (TextView) view.findViewById(R.id.album_list_item_title);
		TextView infoView = (TextView) view.findViewById(R.id.album_list_item_info);
		TextView descriptionView = (TextView) view.findViewById(R.id.album_list_item_description);
		mActionBtn = (Button) view.findViewById(R.id.album_list_item_action_button);

		titleView.setText(mAlbumEntity.getTitle());

		if (mIsApkCard) {
			// Square icon of 60 units
			int size = UiUtils.getPixels(60);
			// Existing params are copied so the new RelativeLayout params keep the view's other
			// layout values while width and height are overridden.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(iconView.getLayoutParams());
			layoutParams.width = size;
			layoutParams.height = size;
			iconView.setLayoutParams(layoutParams);
			mBmpUtils.display(iconView, mAlbumEntity.getPic());

			String note = mAlbumEntity.getNote();
			// Add min height for align list item.
			int minTitleHeight = UiUtils.getPixels(30);
			titleView.setHeight(minTitleHeight);
			descriptionView.setMinimumHeight(minTitleHeight);

			String sourceName = mAlbumEntity.getSourceName();
			if (StringUtils.isBlank(sourceName)) {
				infoView.setVisibility(View.GONE);
			} else {
				infoView.setText(mContext.getString(R.string.apk_source_from, sourceName));
				infoView.setVisibility(View.VISIBLE);
			}
			if (StringUtils.isBlank(note)) {
				descriptionView.setVisibility(View.GONE);
			} else {
				descriptionView.setText(note);
				descriptionView.setVisibility(View.VISIBLE);
			}
			if (mBtnText != null) {
				mActionBtn.setText(mBtnText);
			}
			// Falls back to this card, whose onClick(View) forwards to onActionButtonClick.
			mActionBtn.setOnClickListener(mBtnClick == null ? this : mBtnClick);
			mActionBtn.setVisibility(View.VISIBLE);

			refreshBtnState();
		} else {
			mBmpUtils.display(iconView, mAlbumEntity.getLogo());
			String infoText = mContext.getString(R.string.album_list_item_info, mAlbumEntity.getUsername(),
					mAlbumEntity.getApknum(), "");
			infoView.setText(infoText);
			descriptionView.setText(mAlbumEntity.getAlbumSummary());
		}
	}

	/**
	 * Statuses with a case keep the button's current colours and set only the text. The default
	 * branch, which also covers -1, first resets to the grey style so that only the upgrade case
	 * turns it green.
	 */
	private void refreshBtnState() {
		if (mActionBtn != null) {
			int packageStatus = mAlbumEntity.getPackageStatus();
			String statusText = mAlbumEntity.getStatusText();
			switch (packageStatus) {
			case 0:
			case 1:
				mActionBtn.setText(R.string.btn_pause);
				break;
			case 2:
			case 22806:
				if (!TextUtils.isEmpty(statusText)) {
					mActionBtn.setText(statusText);
				} else {
					mActionBtn.setText(R.string.btn_downloading);
				}
				break;
			case 3:
				mActionBtn.setText(R.string.btn_retry);
				break;
			case 4:
				mActionBtn.setText(R.string.btn_resume);
				break;
			case 5:
				mActionBtn.setText(R.string.btn_install);
				break;
			case 22802:
				mActionBtn.setText(R.string.btn_installing);
				break;
			case 22803:
				mActionBtn.setText(R.string.btn_install);
				break;
			case 22804:
				mActionBtn.setText(R.string.btn_uninstalling);
				break;
			default:
				mActionBtn.setTextColor(Color.DKGRAY);
				mActionBtn.setBackgroundResource(R.drawable.button_gray);
				// An apk id of 0 shows the view label and stops before the install checks,
				// matching the external-market hand-off in onClick and onActionButtonClick.
				if (mAlbumEntity.getApkId() == 0) {
					mActionBtn.setText(R.string.btn_view);
					return;
				}
				if (mAlbumEntity.getBoolean("isInstalled")) {
					if (mAlbumEntity.getBoolean("isUpgrade")) {
						mActionBtn.setText(R.string.btn_upgrade);
						mActionBtn.setTextColor(Color.WHITE);
						mActionBtn.setBackgroundResource(R.drawable.button_green);
					} else {
						mActionBtn.setText(R.string.btn_open);
					}
				} else {
					mActionBtn.setText(R.string.btn_download);
				}
				break;
			}
		}
	}

	@Override
	public void onClick(Card card, View view) {
		// For APK cards, an apk id above 0 opens the in-app detail screen with the entity and
		// package name; any other id opens the source's external market using the apk URL, source
		// name and package name.
		if (mIsApkCard) {
			if (mAlbumEntity.getApkId() > 0) {
				Intent i = new Intent(mContext, AppViewActivity.class);
				i.putExtra("apkEntity", mAlbumEntity);
				i.putExtra("apkPkgName", mAlbumEntity.getApkName());
				mContext.startActivity(i);
			} else {
				HttpUtils.startExternalMarketByName(mContext, mAlbumEntity.getApkUrl(), mAlbumEntity.getSourceName(),
						mAlbumEntity.getApkName());
			}
		} else {
			Intent i = new Intent(mContext, AlbumViewActivity.class);
			i.putExtra("entity", mAlbumEntity);
			mContext.startActivity(i);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == mActionBtn) {
			onActionButtonClick();
		}
	}

	/**
	 * Re-reads the stored status so the action matches the label refreshBtnState last drew. For
	 * example, status 4 shows the resume label here and leads to a download start command below.
	 */
	public void onActionButtonClick() {
		int packageStatus = mAlbumEntity.getPackageStatus();
		boolean isDownloadAction = false;
		switch (packageStatus) {
		case 0:
		case 1:
		case 2:
		case 22806:
			// Statuses shown as pause or downloading send a cancel command keyed by package name.
			Bundle bundle = new Bundle();
			bundle.putString("id", mAlbumEntity.getApkName());
			ServiceUtils.startDownloadService(mContext, "com.braritro.market.action.DOWNLOAD_CANCEL", bundle);
			break;
		case 3:
		case 4:
			isDownloadAction = true;
			break;
		// Installs the finished download if the download manager still holds it; otherwise the
		// download starts again.
		case 5:
		case 22803:
			DownloadEntity entity = DownloadService.getDownloadManager()
					.getDownloadEntity(mAlbumEntity.getApkName());
			if (entity == null) {
				isDownloadAction = true;
			} else {
				DownloadService.getDownloadManager().installDownload(entity);
			}
			break;
		// A click during status 22802, which shows the installing label, is ignored.
		case 22802:
			break;
		default:
			if (mAlbumEntity.getApkId() == 0) {
				String apkUrl = mAlbumEntity.getApkUrl();
				String apkName = mAlbumEntity.getApkName();
				String appFrom = mAlbumEntity.getSourceName();
				HttpUtils.startExternalMarketByName(mContext, apkUrl, appFrom, apkName);
				return;
			}
			if (mAlbumEntity.getBoolean("isInstalled")) {
				if (mAlbumEntity.getBoolean("isUpgrade")) {
					isDownloadAction = true;
				} else {
					PackageService.getPackageManagerPro().launchPackage(mAlbumEntity.getApkName());
				}
			} else {
				isDownloadAction = true;
			}
			break;
		}
		if (isDownloadAction) {
			Bundle bundle = new Bundle();
			// The entity type is always the simple name of ApkEntity, while the data is the
			// AlbumEntity itself.
			bundle.putString("entityType", ApkEntity.class.getSimpleName());
			bundle.putSerializable("data", mAlbumEntity);
			ServiceUtils.startDownloadService(mContext, "com.braritro.market.action.DOWNLOAD_START", bundle);
		}
	}

	@Override
	public void handlePackageEvent(Context context, Intent intent, boolean handleEventView) {
		if (mIsApkCard) {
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

			// Download, install and uninstall events copy the status straight from the intent. A
			// missing packageStatus extra becomes -1, which shows as the default download, open or
			// upgrade label.
			switch (eventCode) {
			case 0:
			case 1:
			case 2:
				mAlbumEntity.putPackageStatus(packageStatus);
				mAlbumEntity.putStatusText(statusText);
				break;
			case 3:
				// A changed event with a negative status or 22809 reloads from the package manager
				// instead of trusting the intent; for example, a status of -1 reloads and sets the
				// installed and upgrade flags again.
				if (packageStatus < 0 || packageStatus == 22809) {
					loadPackageInfoEntity(packageName);
				} else {
					mAlbumEntity.putPackageStatus(packageStatus);
					mAlbumEntity.putStatusText(statusText);
				}
				break;
			default:
				// Any other action leaves eventCode at -1 and reloads the state for the package
				// named in the id extra.
				loadPackageInfoEntity(packageName);
				break;
			}
			if (handleEventView) {
				refreshBtnState();
			}
		}
	}

}
