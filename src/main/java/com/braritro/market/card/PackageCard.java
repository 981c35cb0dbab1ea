/*
 * Shows one app package as a list card whose look and actions depend on a mode chosen by
 * setActionTextResId: upgrade, ignored upgrade, uninstall, or a plain info mode.
 * setupInnerViewElements binds the entity's icon, title and description for that mode; in upgrade
 * mode it also opens the hidden changelog row and lets refreshInnerViewElements relabel the button
 * from the entity's package status. Button clicks, card taps, long taps and popup picks all
 * dispatch on the same mode, forwarding work to the download service, the package manager helper
 * or the app detail screen. handlePackageEvent writes status broadcasts back into the entity so
 * the upgrade label follows progress.
 */
package com.braritro.market.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.braritro.market.AppViewActivity;
import com.braritro.market.R;
import com.braritro.market.app.AppHelper;
import com.braritro.market.entity.ApkEntity;
import com.braritro.market.entity.DownloadEntity;
import com.braritro.market.service.DownloadService;
import com.braritro.market.service.PackageService;
import com.braritro.market.util.DateUtils;
import com.braritro.market.util.PackageUtils;
import com.braritro.market.util.ServiceUtils;
import com.braritro.market.util.UiUtils;

import it.gmariotti.cardslib.library.internal.Card;

/**
 * 应用列表卡片
 */
public class PackageCard extends Card implements View.OnClickListener,
        Card.OnCardClickListener, Card.OnLongCardClickListener,
        PopupMenu.OnMenuItemClickListener, PackageService.PackageComponent {

    /**
     * Built on the first card tap and reused; cleared whenever the mode changes or views are
     * rebound, so its items always match the current mode.
     */
    private PopupMenu mPopupMenu;

    private LinearLayout mItemHiddenLayout;
    private TextView mItemHiddenIntroView, mItemHiddenActionInfoView, mItemHiddenActionView;
    private Button mItemActionButton;
    private ImageView mItemIconView;
    private TextView mItemTitleView;
    private TextView mItemDescriptionView;

    private ApkEntity mEntity;

    /**
     * Mode selector: a string resource id that is both the button label and the key every handler
     * switches on; 0 leaves the layout's own label in place.
     */
    private int mActionTextResId = 0;
    private String mLogo;
    private String mDescribeText;

    private boolean mIsActionButtonVisible = true;

    public PackageCard(Context context) {
        this(context, R.layout.list_item_package);
    }

    public PackageCard(Context context, int card_item_ui) {
        super(context, card_item_ui);
        mContext = context;

        // Both card taps and long taps are handled by this card itself.
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    public ApkEntity getEntity() {
        return mEntity;
    }

    public void setEntity(ApkEntity apkEntity) {
        mEntity = apkEntity;
        // The APK name is the card id, so cards for the same package share an id.
        String id = apkEntity.getApkName();
        setId(id);
    }

    public void setActionTextResId(int actionTextResId) {
        mActionTextResId = actionTextResId;
        // Dropping the popup forces the next tap to build the menu for the new mode; the button is
        // relabelled at once only if views are already bound.
        mPopupMenu = null;
        if (mItemActionButton != null)
            mItemActionButton.setText(mActionTextResId);
    }

    public void setLogoUrl(String logo) {
        mLogo = logo;
    }

    public void setDescribeText(String describeText) {
        mDescribeText = describeText;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        // Without an entity nothing is bound and the view fields keep whatever they held before.
        if (mEntity == null) return;

        // find view by id
        mItemActionButton = (Button) parent.findViewById(R.id.card_item_action_button);
        mItemIconView = (ImageView) parent.findViewById(R.id.card_item_icon);
        mItemTitleView = (TextView) parent.findViewById(R.id.card_item_title);
        mItemDescriptionView = (TextView) parent.findViewById(R.id.card_item_description);
        mItemHiddenLayout = (LinearLayout) parent.findViewById(R.id.card_item_hidden_layout);
        mItemHiddenIntroView = (TextView) parent.findViewById(R.id.card_item_hidden_intro);
        mItemHiddenActionInfoView = (TextView) parent.findViewById(R.id.card_item_hidden_action_info);
        mItemHiddenActionView = (TextView) parent.findViewById(R.id.card_item_hidden_action_view);
        mPopupMenu = null;
        // The hidden row starts collapsed on every bind, so a layout last used in upgrade mode
        // does not keep it open; only the upgrade branch reopens it.
        mItemHiddenLayout.setVisibility(View.GONE);

        // load icon and title
        if (mLogo == null) {
            Drawable drawable = PackageUtils.getApplicationIcon(mContext, mEntity.getApkName());
            if (drawable != null) {
                mItemIconView.setImageDrawable(drawable);
            }
        } else {
            AppHelper.getBmpUtils().display(mItemIconView, mLogo);
        }
        mItemTitleView.setText(mEntity.getTitle());

        // action button
        mItemActionButton.setTextColor(Color.DKGRAY);
        mItemActionButton.setBackgroundResource(R.drawable.button_gray);
        mItemActionButton.setEnabled(true);
        if (mActionTextResId > 0) {
            mItemActionButton.setText(mActionTextResId);
        }
        int visibility = mIsActionButtonVisible ? View.VISIBLE : View.GONE;
        mItemActionButton.setVisibility(visibility);

        if (mActionTextResId == R.string.btn_upgrade) {
            // description
            String version_name = mEntity.getString("versionName");
            String upgrade_version_name = mEntity.getString("upgradeVersionName");
            // Shows current > new version, and when the names match the new version code is
            // appended, e.g. "2.1 > 2.1(57)", so a rebuild under the same name still reads as a
            // change.
            String temp = version_name + " > " + upgrade_version_name;
            if (version_name.equals(upgrade_version_name)) {
                temp += "(" + mEntity.getString("upgradeVersionCode") + ")";
            }
            mItemDescriptionView.setText(temp);
            mItemDescriptionView.setSingleLine(false);

            // info
            String timeDescribe = DateUtils.getTimeDescription(mContext, mEntity.getLastUpdateTime());
            String sizeDescribe = mEntity.getApkSize();
            // Relative update time and APK size, joined by two spaces.
            mItemHiddenActionInfoView.setText(timeDescribe + "  " + sizeDescribe);

            // action
            String actionText = mContext.getString(R.string.btn_upgrade_ignore);
            mItemHiddenActionView.setText(actionText);

            // changelog
            String changelog = mEntity.getString("changelog");
            if (TextUtils.isEmpty(changelog)) {
                mItemHiddenIntroView.setText(R.string.msg_no_changelog);
            } else {
                mItemHiddenIntroView.setText(changelog);
            }

            // visibility
            mItemHiddenLayout.setVisibility(View.VISIBLE);

            // refresh
            mItemActionButton.setTextColor(Color.WHITE);
            mItemActionButton.setBackgroundResource(R.drawable.button_green);
            // Runs last so the upgrade label set above is replaced by a status-specific one;
            // statuses it does not list keep the upgrade label.
            refreshInnerViewElements();
        } else if (mActionTextResId == R.string.btn_upgrade_unignore) {
            String version_name = mEntity.getString("versionName");
            String upgrade_version_name = mEntity.getString("upgradeVersionName");
            String szie = mEntity.getApkSize();
            // Versions and size on one line, e.g. versions 2.0 and 2.1 with size S give "2.0 >
            // 2.1,  S".
            String temp = version_name + " > " + upgrade_version_name + ",  " + szie;
            mItemDescriptionView.setText(temp);
        } else if (mActionTextResId == R.string.btn_uninstall) {
            String version_name = mEntity.getApkVersionName();
            String size = mEntity.getApkSize();
            mItemDescriptionView.setText(version_name + ",  " + size);

            // uninstalling
            if (mEntity.getPackageStatus() == 22804) {
                mItemActionButton.setText(R.string.btn_uninstalling);
            }
        } else {
            // A caller-supplied description replaces version and size only when the action button
            // is hidden.
            if (!mIsActionButtonVisible && mDescribeText != null) {
                mItemDescriptionView.setText(mDescribeText);
            } else {
                String version_name = mEntity.getApkVersionName();
                String size = mEntity.getApkSize();
                mItemDescriptionView.setText(version_name + ",  " + size);
            }
        }

        // set listener
        mItemActionButton.setOnClickListener(this);
        mItemHiddenActionView.setOnClickListener(this);
    }

    /**
     * Called from the upgrade branch of setupInnerViewElements and from handlePackageEvent; it
     * expects the button to be bound and changes only its label, never its color or enabled state.
     */
    public void refreshInnerViewElements() {
        int packageStatus = mEntity.getPackageStatus();
        String text = mEntity.getStatusText();
        switch (packageStatus) {
            case 0:
            case 1:
                mItemActionButton.setText(R.string.btn_pause);
                break;
            case 4:
                mItemActionButton.setText(R.string.btn_resume);
                break;
            case 2:
            case 22806:
                // Statuses 2 and 22806 prefer the status text stored by the last package event,
                // falling back to the generic upgrading label when it is empty.
                if (!TextUtils.isEmpty(text))
                    mItemActionButton.setText(text);
                else
                    mItemActionButton.setText(R.string.btn_upgrading);
                break;
            case 5:
                mItemActionButton.setText(R.string.btn_install);
                // 如果点击按钮，执行安装过程
                break;
            case 22802:
                mItemActionButton.setText(R.string.btn_installing);
                break;
            case 3:
                mItemActionButton.setText(R.string.btn_retry);
                break;
            case 22803:
                mItemActionButton.setText(R.string.btn_install);
                // 如果点击按钮，执行安装过程
                break;
        }
    }

    /**
     * Acts on the current status: 22802 does nothing; 22803 and 5 install a finished download if
     * the download manager holds one for this APK name, otherwise start a new one; 0, 1, 2 and
     * 22806, the statuses labelled pause or upgrading above, send a cancel; anything else starts a
     * download. The view argument is never read, which lets the menu path pass null.
     */
    public void onUpgradeButtonClick(View view) {
        int packageStatus = mEntity.getPackageStatus();
        boolean isStartDownload = false;
        switch (packageStatus) {
            case 22802:
                break;
            case 22803:
            case 5:
                DownloadEntity finishedEntity = DownloadService
                        .getDownloadManager().getDownloadEntity(mEntity.getApkName());
                if (finishedEntity == null) {
                    isStartDownload = true;
                } else {
                    DownloadService.getDownloadManager().installDownload(finishedEntity);
                }
                break;
            case 0:
            case 1:
            case 2:
            case 22806:
                Bundle bundle = new Bundle();
                bundle.putString("id", mEntity.getApkName());
                ServiceUtils.startDownloadService(mContext, "com.braritro.market.action.DOWNLOAD_CANCEL", bundle);
                break;
            default:
                isStartDownload = true;
                break;
        }
        if (isStartDownload) {
            Bundle bundle = new Bundle();
            // The start request carries the entity's simple class name and the serialized entity
            // so the service can rebuild the object.
            bundle.putString("entityType", mEntity.getClass().getSimpleName());
            bundle.putSerializable("data", mEntity);
            ServiceUtils.startDownloadService(mContext, "com.braritro.market.action.DOWNLOAD_START", bundle);
        }
    }

    /**
     * Card taps open a mode-specific popup anchored on the action button in upgrade and uninstall
     * modes, open the app screen for ignored upgrades, and do nothing in the plain mode.
     */
    public void onClick(Card card, View view) {
        if (mActionTextResId == R.string.btn_upgrade) {
            // The popup is cached until the mode changes or the views are rebound, with the items
            // present in upgrade mode. Menu item ids reuse the string resource ids, which onMenuItemClick switches
            // on.
            if (mPopupMenu == null) {
                mPopupMenu = new PopupMenu(mContext, mItemActionButton);
                mPopupMenu.getMenu().add(Menu.NONE, R.string.btn_upgrade, 0, R.string.btn_upgrade);
                mPopupMenu.getMenu().add(Menu.NONE, R.string.btn_view_app, 0, R.string.btn_view_app);
                mPopupMenu.getMenu().add(Menu.NONE, R.string.btn_upgrade_ignore, 0, R.string.btn_upgrade_ignore);
                mPopupMenu.getMenu().add(Menu.NONE, R.string.btn_upgrade_ignore_forever, 0, R.string.btn_upgrade_ignore_forever);

                mPopupMenu.setOnMenuItemClickListener(this);
            }
            if (mPopupMenu != null)
                mPopupMenu.show();
        } else if (mActionTextResId == R.string.btn_uninstall) {
            if (mPopupMenu == null) {
                mPopupMenu = new PopupMenu(mContext, mItemActionButton);
                mPopupMenu.getMenu().add(Menu.NONE, R.string.btn_uninstall, 0, R.string.btn_uninstall);
                mPopupMenu.getMenu().add(Menu.NONE, R.string.btn_open, 0, R.string.btn_open);
                mPopupMenu.getMenu().add(Menu.NONE, R.string.btn_view_app, 0, R.string.btn_view_app);
                mPopupMenu.getMenu().add(Menu.NONE, R.string.btn_view_app_details, 0, R.string.btn_view_app_details);

                mPopupMenu.setOnMenuItemClickListener(this);
            }
            if (mPopupMenu != null)
                mPopupMenu.show();
        } else if (mActionTextResId == R.string.btn_upgrade_unignore) {
            showAppView();
        }
    }

    public boolean onLongClick(Card card, View view) {
        // Long taps reuse the tap behavior in the two popup modes; returning false leaves the long
        // click unconsumed.
        if (mActionTextResId == R.string.btn_upgrade || mActionTextResId == R.string.btn_uninstall)
            onClick(card, view);
        return false;
    }

    private void showAppView() {
        // Request code 1 is used only when the context is an activity; otherwise the screen is
        // started without expecting a result.
        final int REQUEST_APP_VIEW = 1;
        Intent intent = new Intent(mContext, AppViewActivity.class);
        intent.putExtra("apkEntity", mEntity);
        intent.putExtra("apkPkgName", mEntity.getApkName());

        if (mContext instanceof Activity) {
            ((Activity) mContext).startActivityForResult(intent, REQUEST_APP_VIEW);
        } else {
            mContext.startActivity(intent);
        }
    }

    public void onClick(View view) {
        // The action button runs the status-driven download logic in upgrade mode, asks the
        // package manager helper to remove the package in uninstall mode, and restores the upgrade
        // in ignored mode; the hidden ignore link acts only in upgrade mode.
        if (view.getId() == R.id.card_item_action_button) {
            if (mActionTextResId == R.string.btn_upgrade) {
                onUpgradeButtonClick(view);
            } else if (mActionTextResId == R.string.btn_uninstall) {
                String packageName = mEntity.getString("packageName");
                PackageService.getPackageManagerPro().uninstallPackage(mEntity.getString("packageName"), mEntity.getTitle());
            } else if (mActionTextResId == R.string.btn_upgrade_unignore) {
                PackageService.getPackageManagerPro().unignoreUpgradePackage(mEntity);
            }
        } else if (view.getId() == R.id.card_item_hidden_action_view) {
            if (mActionTextResId == R.string.btn_upgrade) {
                PackageService.getPackageManagerPro().ignoreUpgradePackage(mEntity);
            }
        }
    }

    /**
     * 设置按钮是否可见
     *
     * @param isVisible 可见性
     */
    public void setActionButtonVisible(boolean isVisible) {
        mIsActionButtonVisible = isVisible;
    }

    public boolean onMenuItemClick(MenuItem menuItem) {
        // Menu item ids are the string resource ids used when onClick filled the popups, so each
        // case matches one entry.
        String apkPkgName = mEntity.getString("packageName");

        switch (menuItem.getItemId()) {
            case R.string.btn_open:
                PackageService.getPackageManagerPro().launchPackage(apkPkgName);
                break;
            case R.string.btn_uninstall:
                // Uninstalling from the menu is refused with a toast when the package name
                // contains this app's own package name.
                if (apkPkgName.contains(mContext.getPackageName())) {
                    UiUtils.showBottomToast(mContext, R.string.msg_unable_uninstall_self);
                } else {
                    PackageService.getPackageManagerPro().uninstallPackage(apkPkgName, mEntity.getTitle());
                }
                break;
            case R.string.btn_upgrade:
                onUpgradeButtonClick(null);
                break;
            case R.string.btn_upgrade_ignore:
                PackageService.getPackageManagerPro().ignoreUpgradePackage(mEntity);
                break;
            case R.string.btn_upgrade_ignore_forever:
                PackageService.getPackageManagerPro().ignoreUpgradePackageForever(mEntity);
                break;
            case R.string.btn_view_app:
                showAppView();
                break;
            case R.string.btn_view_app_details:
                PackageUtils.launchApplicationDetails(mContext, apkPkgName);
                break;
        }
        // Every pick is reported as handled, including ids no case matches.
        return true;
    }

    @Override
    public void handlePackageEvent(Context context, Intent intent, boolean handleEventView) {
        // Status is stored only for upgrade-mode cards whose button is bound and visible; others
        // ignore the event. A missing packageStatus extra is stored as -1, which
        // onUpgradeButtonClick treats as start download. handleEventView decides whether the label
        // is redrawn now or left for the next bind.
        if (mActionTextResId == R.string.btn_upgrade && mItemActionButton != null && mIsActionButtonVisible) {
            mEntity.putPackageStatus(intent.getIntExtra("packageStatus", -1));
            mEntity.putStatusText(intent.getStringExtra("statusText"));
            if (handleEventView) {
                refreshInnerViewElements();
            }
        }
    }

}
