/*
 * Shows three album-list tabs (recommend, hot and update) in a ViewPager, each with a header
 * margin the height of the action bar. It also runs a floating add button coloured from the action
 * bar. It answers the MainActivity FAB callbacks: hiding happens only when the button is visible
 * and the current tab already has data, and showing happens only when it is hidden. isFabEnabled
 * returns false, and the click and collapse handlers do nothing.
 */
package com.braritro.market.fragment.album;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braritro.market.MainActivity;
import com.braritro.market.R;
import com.braritro.market.fragment.BasePagerFragment;
import com.braritro.market.util.UiUtils;
import com.braritro.market.widget.PagerSlidingTabStrip;
import com.getbase.floatingactionbutton.AddFloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class AlbumPagerFragment extends BasePagerFragment implements MainActivity.FabActionListener {

	private AddFloatingActionButton mFabMenu;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_album, container, false);
		// mViewPager and mPagerTabStrip are fields the base class relies on, so they have to be
		// set here.
		mViewPager = (ViewPager) view.findViewById(R.id.fragment_view_pager);
		mPagerTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.fragment_pager_indicator);
		mFabMenu = (AddFloatingActionButton) view.findViewById(R.id.album_fab);
		mFabMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		int actionBarColor = UiUtils.getActionBarColor(mContext);
		int actionBarLightColor = UiUtils.getActionBarLightColor(mContext);
		mFabMenu.setColorNormal(actionBarColor);
		mFabMenu.setColorPressed(actionBarLightColor);

		return view;
	}

	@Override
	protected List<Fragment> initFragments(Bundle savedInstanceState) {
		// A non-null list from the base class is used as it is. Only a null list makes this method
		// build the three tabs.
		List<Fragment> fragments = super.initFragments(savedInstanceState);
		if(fragments ==  null){

			fragments = new ArrayList<Fragment>();
			// Every tab gets the action-bar height as "marginHeaderHeight".
			int marginHeight = UiUtils.getActionBarSize(mContext);

			AlbumListFragment fragment = new AlbumListFragment();
			Bundle arguments = new Bundle();
			arguments.putString("title", getString(R.string.title_home_nav_album));
			arguments.putString("listType", "recommend");
			arguments.putInt("marginHeaderHeight", marginHeight);
			// The title is stored both in the arguments and directly on the fragment through
			// setTitle.
			fragment.setTitle(arguments.getString("title"));
			fragment.setArguments(arguments);
			fragments.add(fragment);

			fragment = new AlbumListFragment();
			arguments = new Bundle();
			arguments.putString("title", getString(R.string.title_album_hot));
			arguments.putString("listType", "hot");
			arguments.putInt("marginHeaderHeight", marginHeight);
			fragment.setTitle(arguments.getString("title"));
			fragment.setArguments(arguments);
			fragments.add(fragment);

			fragment = new AlbumListFragment();
			arguments = new Bundle();
			arguments.putString("title", getString(R.string.title_album_new));
			arguments.putString("listType", "update");
			arguments.putInt("marginHeaderHeight", marginHeight);
			fragment.setTitle(arguments.getString("title"));
			fragment.setArguments(arguments);
			fragments.add(fragment);

		}

		return fragments;
	}

	@Override
	public void hideFab() {
		// The cast requires the current page to be an AlbumListFragment, which all three tabs
		// built here are.
		if(isFabShowing() && ((AlbumListFragment)getCurrentFragment()).hasData()) mFabMenu.setVisibility(View.GONE);
	}

	@Override
	public void showFab() {
		if(!isFabShowing()) mFabMenu.setVisibility(View.VISIBLE);
	}

	@Override
	public void collapseFab() {

	}

	@Override
	public boolean isFabShowing() {
		// Returns false before onCreateView has set the button.
		return mFabMenu!=null && mFabMenu.getVisibility() == View.VISIBLE;
	}

	@Override
	public boolean isFabEnabled() {
		return false;
	}
}
