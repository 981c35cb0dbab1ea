/*
 * Builds the left navigation drawer as a list of menu rows and turns a tap on a row into an
 * activity launch. onActivityCreated fills a list of MenuItemEntity objects, each with a numeric
 * id, a title and an icon, sets up the ListView and hands the list to DrawerAdapter. onItemClick
 * then switches on the tapped row's id to pick the target screen and its extras. Two branches
 * check the login state first and open the user dashboard instead when that check fails.
 */
package com.braritro.market.fragment.main;

import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.braritro.market.AlbumListActivity;
import com.braritro.market.ApkListActivity;
import com.braritro.market.CommonActivity;
import com.braritro.market.DownloadManagerActivity;
import com.braritro.market.FeedActivity;
import com.braritro.market.NoticeActivity;
import com.braritro.market.PackageManagerActivity;
import com.braritro.market.R;
import com.braritro.market.ScanActivity;
import com.braritro.market.UserActivity;
import com.braritro.market.adapter.DrawerAdapter;
import com.braritro.market.app.AppHelper;
import com.braritro.market.entity.MenuItemEntity;

import java.util.ArrayList;

public class DrawerLeftFragment extends ListFragment implements AdapterView.OnItemClickListener {

	/**
	 * Host activity captured in onActivityCreated; onItemClick builds its intents with it, so it
	 * is only usable after that callback has run.
	 */
	private Context mContext;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();

		// 菜单项的 id 对应 onItemClick 中的分支
		ArrayList<MenuItemEntity> items = new ArrayList<MenuItemEntity>();

		// Rows appear in the order they are added: package manager, download manager, QR code,
		// cloud install, a divider, then preferences.
		MenuItemEntity itemSubPackageManager = new MenuItemEntity();
		itemSubPackageManager.setId(1001L);
		itemSubPackageManager.setTitle(getString(R.string.title_package_manager));
		itemSubPackageManager.setIcon(R.drawable.ic_phone_android_grey600_24dp);
		items.add(itemSubPackageManager);

		MenuItemEntity itemSubDownloadManager = new MenuItemEntity();
		itemSubDownloadManager.setId(1002L);
		itemSubDownloadManager.setTitle(getString(R.string.title_download_manager));
		itemSubDownloadManager.setIcon(R.drawable.ic_file_download_grey600_24dp);
		items.add(itemSubDownloadManager);

		MenuItemEntity itemSubQrcode = new MenuItemEntity();
		itemSubQrcode.setId(1003L);
		itemSubQrcode.setTitle(getString(R.string.title_qrcode));
		itemSubQrcode.setIcon(R.drawable.ic_qrcode_grey600_24dp);
		items.add(itemSubQrcode);

		MenuItemEntity itemSubCloudInstall = new MenuItemEntity();
		itemSubCloudInstall.setId(1004L);
		itemSubCloudInstall.setTitle(getString(R.string.title_cloud_install));
		itemSubCloudInstall.setIcon(R.drawable.ic_cloud_download_grey600_24dp);
		items.add(itemSubCloudInstall);

		// The divider gets only the title "-", with no id or icon set; how that row is drawn and
		// what id it reports are left to DrawerAdapter and MenuItemEntity.
		MenuItemEntity itemDivider = new MenuItemEntity();
		itemDivider.setTitle("-");
		items.add(itemDivider);

		MenuItemEntity itemSubSetting = new MenuItemEntity();
		itemSubSetting.setId(1005L);
		itemSubSetting.setTitle(getString(R.string.title_preferences));
		itemSubSetting.setIcon(R.drawable.ic_settings_grey600_24dp);
		items.add(itemSubSetting);

		ListView mListView = this.getListView();
		// Single choice mode keeps one row checked at a time, and a divider height of zero removes
		// the list's own separator lines between rows.
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.setDividerHeight(0);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.setOnItemClickListener(this);
		setListAdapter(new DrawerAdapter(mContext, items));
	}

	/**
	 * Only forwards to the superclass; launches made through this fragment's own
	 * startActivityForResult can have their results routed here, while those made via
	 * getActivity() belong to the host activity.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;

		// The row id is narrowed to int for the switch; every id tested here is small, so the cast
		// keeps its value, and ids with no matching case fall to default and do nothing.
		switch ((int) id) {
			case 1000 :
				// When AppHelper.checkLoginState returns false, the user screen opens with the
				// dashboard view type instead of the notice list; both paths use request code 0.
				if (AppHelper.checkLoginState()) {
					intent = new Intent(mContext, NoticeActivity.class);
					intent.putExtra("currentIndex", 0);
					getActivity().startActivityForResult(intent, 0);
				} else {
					intent = new Intent(mContext, UserActivity.class);
					intent.putExtra("userViewType", "dashboard");
					getActivity().startActivityForResult(intent, 0);
				}
				break;

			case 1001 :
				intent = new Intent(mContext, PackageManagerActivity.class);
				getActivity().startActivityForResult(intent, 1);
				break;

			case 1002 :
				intent = new Intent(mContext, DownloadManagerActivity.class);
				getActivity().startActivityForResult(intent, 1);
				break;

			case 1003 :
				intent = new Intent(mContext, ScanActivity.class);
				getActivity().startActivityForResult(intent, 1);
				break;

			case 1004 :
				// Cloud install opens inside CommonActivity, which is told what to show by the
				// openType extra and gets the localized title; without login the same dashboard
				// fallback as case 1000 is used with request code 0.
				if (AppHelper.checkLoginState()) {
					intent = new Intent(mContext, CommonActivity.class);
					intent.putExtra("openType", "open_cloud_install");
					intent.putExtra("title", mContext.getString(R.string.title_cloud_install));
					getActivity().startActivityForResult(intent, 1);
				} else {
					intent = new Intent(mContext, UserActivity.class);
					intent.putExtra("userViewType", "dashboard");
					getActivity().startActivityForResult(intent, 0);
				}
				break;

			case 2005 :
				intent = new Intent(mContext, FeedActivity.class);
				intent.putExtra("feedType", "plaza");
				// This branch and the 2002 to 2004 branches call the fragment's own
				// startActivityForResult instead of the activity's, so their results are tied to
				// this fragment.
				startActivityForResult(intent, 1);
				break;

			case 1005 :
				intent = new Intent(mContext, CommonActivity.class);
				intent.putExtra("openType", "open_settings");
				getActivity().startActivityForResult(intent, 1);
				break;

			case 2001 :
				intent = new Intent(mContext, ApkListActivity.class);
				intent.putExtra("apkType", 1);
				getActivity().startActivityForResult(intent, 1);
				break;

			case 2002 :
				intent = new Intent(mContext, ApkListActivity.class);
				intent.putExtra("apkType", 2);
				startActivityForResult(intent, 1);
				break;

			case 2003 :
				intent = new Intent(mContext, FeedActivity.class);
				intent.putExtra("feedType", "discovery");
				startActivityForResult(intent, 1);
				break;

			case 2004 :
				intent = new Intent(mContext, AlbumListActivity.class);
				startActivityForResult(intent, 1);
				break;

			default :
				break;
		}
	}

}
