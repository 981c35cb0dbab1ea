/*
 * Shows a topic's detail screen: a collapsing header with logo, blurred cover and intro or
 * recommended rows, above a tabbed pager of feed lists. onCreate picks a presenter from the
 * EXTRA_TYPE ordinal. The model then comes from saved state or from an IO-scheduled presenter
 * request, and onModelLoaded builds the tab id list and decides whether to wait for the cover. The
 * cover loads after the shared-element enter transition ends, on recreation, or after a delay for
 * recommended topics. Its completion and the model's arrival both call showContent, which builds
 * the pager once and only when a model exists. App-bar offset listeners fade the logo, cover and
 * tab colors as the header collapses.
 */
package com.braritro.market.view.topic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braritro.market.AppHolder;
import com.braritro.market.AppTheme;
import com.braritro.market.R;
import com.braritro.market.animation.Interpolator.Ease;
import com.braritro.market.animation.Interpolator.EasingInterpolator;
import com.braritro.market.animation.TransitionListenerAdapter;
import com.braritro.market.app.EmptySubscriber;
import com.braritro.market.app.ImageLoaderOptions;
import com.braritro.market.app.InitBehavior;
import com.braritro.market.app.OnBitmapTransformListener;
import com.braritro.market.app.OnImageLoadListener;
import com.braritro.market.binding.ContextBindingComponent;
import com.braritro.market.databinding.TopicDetailBinding;
import com.braritro.market.databinding.TopicDetailDescriptionBinding;
import com.braritro.market.databinding.TopicDetailHeadlineBinding;
import com.braritro.market.extend.ViewExtendsKt;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Entity;
import com.braritro.market.model.Topic;
import com.braritro.market.network.ClientException;
import com.braritro.market.network.Result;
import com.braritro.market.util.AnimationUtils;
import com.braritro.market.util.BlurTransform;
import com.braritro.market.util.CircleTransform;
import com.braritro.market.util.CollectionUtils;
import com.braritro.market.util.DisplayUtils;
import com.braritro.market.util.LogUtils;
import com.braritro.market.util.ResourceUtils;
import com.braritro.market.util.RxUtils;
import com.braritro.market.util.ThemeUtils;
import com.braritro.market.util.UiUtils;
import com.braritro.market.util.ViewUtil;
import com.braritro.market.view.base.BaseActivity;
import com.braritro.market.view.base.FragmentStatePagerAdapter;
import com.braritro.market.view.base.refresh.ScrollableFragment;
import com.braritro.market.view.feed.FeedListFragment;
import com.braritro.market.view.user.UserSpaceContract;
import com.braritro.market.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;

/**
 * Receives clicks on the logo, action button and fab through onClick; each is ignored until a
 * model is loaded.
 */
public class TopicDetailActivity extends BaseActivity implements UserSpaceContract.View, View.OnClickListener {

	/**
	 * Set on the logo view in onCreate, so the launching screen's shared element with this name
	 * animates onto it.
	 */
	public static final String TRANSITION_NAME = "user_avatar_icon";
	public static final String EXTRA_TOPIC = "EXTRA_TOPIC";
	public static final String EXTRA_TOPIC_LOGO = "EXTRA_TOPIC_LOGO";
	/**
	 * Carries a TopicType ordinal; when it is absent, NORMAL is used.
	 */
	public static final String EXTRA_TYPE = "EXTRA_TYPE";
	/**
	 * Bundle key under which the loaded Topic is saved and later restored, letting loadModel skip
	 * the network request.
	 */
	public static final String EXTRA_MODEL = "EXTRA_MODEL";


	/**
	 * Tab ids are string resource ids; getString turns each into both the page title and the
	 * fragment tag.
	 */
	public static final int ID_HOT = R.string.str_topic_detail_hot;
	public static final int ID_NEW = R.string.str_topic_detail_new;
	public static final int ID_LIVING = R.string.str_topic_detail_living;
	public static final int ID_LIVE_AFTER = R.string.str_topic_detail_live_after;
	public static final int ID_LIVE_BEFORE = R.string.str_topic_detail_live_before;
	public static final int ID_ALL = R.string.str_topic_detail_topic;
	private Transition.TransitionListener transitionListener;
	private Transition transition;
	/**
	 * Latch set by showContent so the pager, tabs and recommended rows are built only once.
	 */
	private boolean mContentVisible;
	/**
	 * True when EXTRA_TOPIC_LOGO is non-empty; onModelLoaded then leaves cover loading to
	 * tryToLoadUserAvatar.
	 */
	private boolean iconFromExtra;
	private boolean isPhoneTopic;

	private TopicDetailViewModel mViewModel;

	private TopicDetailBinding mBinding;
	private ContextBindingComponent mComponent;

	private TopicPresenter mPresenter;
	private Subscription mSubscription;
	/**
	 * Set at the start of loadCover, before the image arrives, so a second caller cannot start
	 * another load.
	 */
	private boolean isCoverLoaded;
	/**
	 * Blocks further follow or unfollow taps while one request is in flight; it is cleared when
	 * the request terminates.
	 */
	private boolean isRequesting;
	private DataAdapter mAdapter;
	/**
	 * Stays null until a model is loaded; the adapter reports zero pages until then.
	 */
	private List<Integer> mTabTitleList;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mComponent = new ContextBindingComponent(getActivity());

		mBinding = DataBindingUtil.setContentView(this, R.layout.topic_detail, mComponent);
		mViewModel = new TopicDetailViewModel(getActivity());
		// The extra is used as an ordinal index, so a value outside the enum's range throws
		// ArrayIndexOutOfBoundsException.
		TopicType type = TopicType.values()[getIntent().getIntExtra(EXTRA_TYPE, TopicType.NORMAL.ordinal())];

		switch (type) {
			case PHONE:
				mPresenter = new PhoneTopicPresenter(getActivity());
				isPhoneTopic = true;
				break;

			case NORMAL:
			default:
				mPresenter = new TopicDetailPresenter(getActivity());
				break;
		}

		mBinding.setViewModel(mViewModel);
		mBinding.setTransformer(CircleTransform.getInstance(getActivity()));
		mBinding.setClick(this);

		mBinding.logoView.setTransitionName(TRANSITION_NAME);

		initUI();
		// Runs before loadModel because a restored model calls onModelLoaded synchronously, and
		// that method reads iconFromExtra.
		tryToLoadUserAvatar(savedInstanceState);
		loadModel(savedInstanceState);

		// Comes last because mTabTitleList is only filled by now when the model came from saved
		// state; after a fresh network load the list is still null.
		restorePresenter(savedInstanceState);
	}

	/**
	 * Fragments that the fragment manager restores lose their presenters. Each one is found by the
	 * same getString(tab id) tag the adapter gives it, then rebound by its position.
	 */
	public void restorePresenter(Bundle savedInstanceState) {
		if (savedInstanceState != null && !CollectionUtils.isEmpty(mTabTitleList)) {
			for (int i = 0; i < mTabTitleList.size(); i++) {
				Integer tag = mTabTitleList.get(i);
				String fragmentTag = getString(tag);
				Fragment f = getSupportFragmentManager().findFragmentByTag(fragmentTag);
				if (f != null) {
					setPresenter(f, i);
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.folded, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Consumes menu clicks without acting until the model exists.
		if (mViewModel.getModel() == null) {
			return true;
		}

		boolean handled = true;
		switch (item.getItemId()) {
			case R.id.action_folded:
				// The list-type string passed on depends only on whether this is a phone topic.
				if (isPhoneTopic) {
					ActionManager.startBlockTagFeedListActivity(getActivity(), mViewModel.getTitle(),
							"TYPE_PHONE_TAG_LIST");
				} else {
					ActionManager.startBlockTagFeedListActivity(getActivity(), mViewModel.getTitle(),
							"TYPE_TAG_LIST");
				}
				break;

			default:
				handled = false;
				break;
		}

		return handled;
	}

	private void initUI() {
		final Toolbar toolbar = mBinding.toolbar;
		setSupportActionBar(mBinding.toolbar);
		setTitle("");
		toolbar.setNavigationIcon(R.drawable.ic_back_white_24dp);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ViewExtendsKt.setTintColor(toolbar);

		final CollapsingToolbarLayout collapsingToolbar = mBinding.collapsingToolbar;
		// Uses a transparent scrim when the app setting asks for a transparent status bar;
		// otherwise it uses the theme's dark primary color.
		collapsingToolbar.setStatusBarScrimColor(AppHolder.getAppSetting().isTransparentStatusBar() ?
				Color.TRANSPARENT : AppHolder.getAppTheme().getColorPrimaryDark());
		collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandableTitleTextAppearance);
		collapsingToolbar.setCollapsedTitleTextAppearance(R.style.ExpandableTitleTextAppearance);
		// Stays disabled until SetTitleListener has positioned the expanded title over the title
		// view.
		collapsingToolbar.setTitleEnabled(false);
		mBinding.appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				// The offset is 0 when expanded and reaches minus the total range when collapsed.
				// With a range of 300, an offset of -150 gives an alpha of 0.5.
				float ratio = 1.0F - 1.0F * -verticalOffset / appBarLayout.getTotalScrollRange();
				mBinding.logoView.setAlpha(ratio);
				if (mBinding.actionView.isShown()) {
					mBinding.actionView.setAlpha(ratio);
				}
			}
		});
		mBinding.appBar.addOnOffsetChangedListener(new TabElevationOffsetChangeAdapter());
		AppTheme appTheme = AppHolder.getAppTheme();
		mBinding.tabs.setTabTextColors(appTheme.getTextColorPrimary(), appTheme.getTextColorPrimary());
		mBinding.tabs.setSelectedTabIndicatorColor(appTheme.getColorAccent());
	}

	/**
	 * Moves the collapsing toolbar's expanded title to where the title view sits in the window.
	 * The toolbar title's font top is subtracted so the glyph top lines up: a view at (48, 300)
	 * with metrics.top -40 gives margins (48, 260). On an exception, the title stays disabled.
	 */
	private void setupExpandedTitlePosition() {
		try {
			int[] location = new int[2];
			mBinding.titleView.getLocationInWindow(location);
			int x = location[0];
			int y = location[1];

			TextView textView = UiUtils.getToolbarTitleView(mBinding.toolbar);
			Paint.FontMetricsInt metrics = textView.getPaint().getFontMetricsInt();
			int h = -metrics.top;
			mBinding.collapsingToolbar.setExpandedTitleGravity(Gravity.START | Gravity.TOP);
			mBinding.collapsingToolbar.setExpandedTitleMargin(x, y - h, 0, 0);
			mBinding.collapsingToolbar.setTitleEnabled(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A Topic found in saved state is used directly. Otherwise EXTRA_TOPIC must be non-empty, and
	 * the presenter's request runs on IO schedulers, with checkResult applied before the result
	 * reaches onModelLoaded or onLoadError.
	 */
	private void loadModel(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			Topic topic = savedInstanceState.getParcelable(EXTRA_MODEL);
			if (topic != null) {
				onModelLoaded(topic);
				return;
			}
		}

		String topic = getIntent().getStringExtra(EXTRA_TOPIC);
		if (TextUtils.isEmpty(topic)) {
			throw new IllegalArgumentException("EXTRA_TOPIC can't be null");
		}

		mSubscription = mPresenter.getTopicDetail(topic)
				.compose(RxUtils.<Result<Topic>>applyIOSchedulers())
				.map(RxUtils.<Topic>checkResult())
				.subscribe(new EmptySubscriber<Result<Topic>>() {
					@Override
					public void onNext(Result<Topic> result) {
						onModelLoaded(result.getData());
					}

					@Override
					public void onError(Throwable e) {
						onLoadError(e);
					}
				});
	}

	/**
	 * On a fresh launch with a logo extra, the logo is shown at once and the cover waits for the
	 * 300 ms arc transition to end. After recreation there is no enter transition, so the cover
	 * loads at once without animation. The listener is kept so onDestroy can detach it.
	 */
	private void tryToLoadUserAvatar(Bundle savedInstanceState) {
		final String userAvatar = getIntent().getStringExtra(EXTRA_TOPIC_LOGO);
		iconFromExtra = !TextUtils.isEmpty(userAvatar);

		if (iconFromExtra) {
			final boolean isFromEnterTransition = savedInstanceState == null;
			if (isFromEnterTransition) {
				mViewModel.setLogo(userAvatar);

				transition = TransitionInflater.from(this)
						.inflateTransition(R.transition.change_bound_with_arc);
				transition.setDuration(300);

				transition.addListener(
						transitionListener = new TransitionListenerAdapter() {
							@Override
							public void onTransitionEnd(Transition transition) {
								loadCover(userAvatar, true);
							}
						}
				);
				getWindow().setSharedElementEnterTransition(transition);
			} else {
				loadCover(userAvatar, false);
			}
		}
	}

	/**
	 * Returns without work when the activity is finishing, the uri is empty or a cover load has
	 * already started. The animated path hides the cover and mask until the image arrives, then
	 * runs the reveal; the plain path shows the cover and calls showContent on completion.
	 */
	private void loadCover(String userAvatar, boolean animation) {
		if (isFinishing()) {
			return;
		}

		if (TextUtils.isEmpty(userAvatar) || isCoverLoaded) {
			return;
		}

		// Both the transition end and onModelLoaded's delayed post can reach this point; this flag
		// lets only the first start a load.
		isCoverLoaded = true;

		BlurTransform bitmapTransformation = new BlurTransform(getActivity());
		OnImageLoadListener onImageLoadListener;
		if (animation) {
			mBinding.coverView.setVisibility(View.INVISIBLE);
			mBinding.coverViewMask.setVisibility(View.INVISIBLE);
			onImageLoadListener = new OnImageLoadListener() {
				@Override
				public void onLoadComplete(String uri, Drawable drawable, View view, boolean isFromMemory,
										   Throwable error) {
					mBinding.coverView.setVisibility(View.VISIBLE);
					mBinding.coverViewMask.setVisibility(View.VISIBLE);
					doCoverAnim(view);
				}
			};
		} else {
			mBinding.coverView.setVisibility(View.VISIBLE);
			mBinding.coverViewMask.setVisibility(View.INVISIBLE);
			onImageLoadListener = new OnImageLoadListener() {
				@Override
				public void onLoadComplete(String uri, Drawable drawable, View view, boolean isFromMemory,
										   Throwable error) {
					showContent();
				}
			};
		}

		ImageLoaderOptions options = ImageLoaderOptions.newBuilder()
				.bitmapOnly(true)
				.build();
		AppHolder.getContextImageLoader().displayImage(this, userAvatar,
				mBinding.coverView, options, onImageLoadListener, bitmapTransformation, null);
	}


	/**
	 * Circular-reveals the mask from the logo's center while the mask fades out and the cover
	 * fades in, all three together over 400 ms. The reveal radius grows from a quarter of the
	 * cover's larger side to the full side: for a 1080x600 cover, from 270 to 1080. showContent
	 * runs when the set ends.
	 */
	private void doCoverAnim(View coverView) {
		int[] location = new int[2];
		mBinding.logoView.getLocationInWindow(location);
		int cx = location[0] + mBinding.logoView.getWidth() / 2;
		int cy = location[1] + mBinding.logoView.getHeight() / 2;
		int finalRadius = Math.max(coverView.getWidth(), coverView.getHeight());

		Animator revealAnim = ViewAnimationUtils.createCircularReveal(mBinding.coverViewMask, cx, cy, finalRadius / 4, finalRadius);
		revealAnim.setInterpolator(new EasingInterpolator(Ease.LINEAR));
		revealAnim.setDuration(400);

		final ObjectAnimator coverMaskAlphaAnim = ObjectAnimator.ofFloat(mBinding.coverViewMask, View.ALPHA, 1.0F, 0.0F);
		coverMaskAlphaAnim.setInterpolator(new EasingInterpolator(Ease.LINEAR));
		coverMaskAlphaAnim.setDuration(400);

		ObjectAnimator coverAlphaAnim = ObjectAnimator.ofFloat(coverView, View.ALPHA, 0.0F, 1.0F);
		coverAlphaAnim.setDuration(400);

		final AnimatorSet coverAnim = new AnimatorSet();
		coverAnim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				showContent();
			}
		});
		coverAnim.playTogether(coverMaskAlphaAnim, revealAnim, coverAlphaAnim);
		coverAnim.start();
	}


	private void onModelLoaded(Topic model) {
		mViewModel.setModel(model);
		mBinding.titleView.setText(model.getTitle());

		// Flushes bindings now so the header reflects the model before tabs are built and the
		// layout listener below measures it.
		mBinding.executePendingBindings();

		mTabTitleList = onCreateTabTitleList(model);

		// Waits for the header's next layout so the title view has its final position before
		// SetTitleListener positions the title; the listener removes itself after that layout.
		if (mViewModel.getIsRecommend()) {
			mBinding.headerContentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
					mBinding.headerContentView.removeOnLayoutChangeListener(this);
					mBinding.appBar.addOnOffsetChangedListener(new SetTitleListener());
				}
			});
		}

		// showContent returns early while the model is null, so a cover that finished first needs
		// this call. If the cover is still loading, content shows now and the later call does
		// nothing.
		if (isCoverLoaded) {
			showContent();
		} else if (!iconFromExtra) {
			if (model.getIsRecommend() > 0 && !TextUtils.isEmpty(model.getLogo())) {
				final String userAvatar = model.getLogo();
				mBinding.logoView.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!isFinishing()) {
							loadCover(userAvatar, true);
						}
					}
				}, 500);
			} else {
				// Topics that are not recommended, or have no logo, get no cover. The header is
				// collapsed without animation, and clearing the scroll flags keeps it from
				// expanding again.
				mBinding.appBar.setExpanded(false, false);
				mBinding.toolbar.setTitle(mPresenter.getToolbarTitle(model));
				AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) mBinding.collapsingToolbar.getLayoutParams();
				lp.setScrollFlags(0);
				showContent();
			}
		}
	}

	private void showContent() {
		if (mViewModel.getModel() == null) {
			return;
		}

		if (mContentVisible) {
			return;
		}
		mContentVisible = true;

		if (mViewModel.getIsRecommend()) {
			mBinding.appBar.setTargetElevation(0.0F);
		}

		// getViewPagerFragment relies on this adapter, so it only works from this point on.
		mAdapter = new DataAdapter(getSupportFragmentManager());
		mBinding.viewPager.setAdapter(mAdapter);
		mBinding.viewPager.addOnPageChangeListener(onPageChangeListener());
		mBinding.tabs.setupWithViewPager(mBinding.viewPager);

		final Toolbar toolbar = mBinding.toolbar;
		ViewExtendsKt.setTintColor(toolbar);

		//noinspection ConstantConditions
		ViewUtil.setChildViewDoubleClickListener(mBinding.tabs.getChildAt(0), new ViewUtil.OnDoubleClickListener() {
			@Override
			public boolean onDoubleClick(View v) {
				ViewGroup ancestorView = (ViewGroup) v.getParent();
				boolean handled = false;

				int index = ancestorView.indexOfChild(v);
				if (mBinding.viewPager.getCurrentItem() == index
						&& mBinding.viewPager.getCurrentState() == ViewPager.SCROLL_STATE_IDLE) {

					Fragment fragment = getViewPagerFragment(index);
					if (fragment instanceof ScrollableFragment && fragment.isVisible()) {
						((ScrollableFragment) fragment).scrollToTop(true);
						handled = true;
					}
				}

				return handled;
			}
		});
		// Double-tapping the toolbar scrolls the current page to the top when it is a visible
		// ScrollableFragment.
		ViewUtil.doubleClickListener(mBinding.toolbar, new ViewUtil.OnDoubleClickListener() {
			@Override
			public boolean onDoubleClick(View v) {
				boolean handled = true;
				Fragment fragment = getViewPagerFragment(mBinding.viewPager.getCurrentItem());
				if (fragment instanceof ScrollableFragment && fragment.isVisible()) {
					((ScrollableFragment) fragment).scrollToTop(true);
				} else {
					handled = false;
				}
				return handled;
			}
		});

		initRecommendFeed();
	}

	/**
	 * Appends an intro block when the topic has one, showing its divider only if recommended rows
	 * follow. Then it adds one headline per row that has a type name, skipping the rest. The
	 * container becomes visible even when nothing was added.
	 */
	private void initRecommendFeed() {
		final ViewGroup viewGroup = mBinding.recommendFeedContainer;
		if (mViewModel.getModel() == null) {
			return;
		}
		final LayoutInflater inflater = LayoutInflater.from(getActivity());

		List<Entity> rows = mViewModel.getModel().getRecommendRows();
		if (!TextUtils.isEmpty(mViewModel.getModel().getIntro())) {
			TopicDetailDescriptionBinding binding = DataBindingUtil.inflate(inflater,
					R.layout.topic_detail_description, viewGroup, true);
			binding.textView.setText(mViewModel.getModel().getIntro());
			binding.dividerView.setVisibility(rows.size() > 0 ? View.VISIBLE : View.GONE);
		}

		for (int i = 0; i < rows.size(); i++) {
			final Entity headline = rows.get(i);
			if (headline.getEntityTypeName() != null) {
				TopicDetailHeadlineBinding binding = DataBindingUtil.inflate(inflater,
						R.layout.topic_detail_headline, viewGroup, true);
				binding.setModel(headline);
				binding.clickView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActionManager.startActivityByUrl(getActivity(), headline.getUrl());
					}
				});

				// The string switch compares with equals: two fixed type names get red or orange,
				// and any other name gets the theme accent.
				switch (headline.getEntityTypeName()) {
					case "热门":
						binding.textView.setTextColor(ResourceUtils.getColorInt(getActivity(), R.color.red));
						break;

					case "推荐":
						binding.textView.setTextColor(ResourceUtils.getColorInt(getActivity(), R.color.orange));
						break;

					default:
						binding.textView.setTextColor(AppHolder.getAppTheme().getColorAccent());
						break;
				}
			}
		}
		mBinding.recommendFeedContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * A RuntimeException with a cause is unwrapped one level, so a wrapped ClientException still
	 * shows its message in the view model instead of a toast.
	 */
	private void onLoadError(Throwable e) {
		if (e instanceof RuntimeException && e.getCause() != null) {
			e = e.getCause();
		}
		if (e instanceof ClientException) {
			mViewModel.setErrorMessage(e.getMessage());
		} else {
			Toast.error(getActivity(), e);
		}
	}

	/**
	 * Recommended topics get All, New, Hot. A live topic then adds one tab by status: -1 appends
	 * LIVE_AFTER, 0 puts LIVE_BEFORE first, 1 puts LIVING first, and other statuses add nothing.
	 * Status 1 gives [LIVING, ALL, NEW, HOT]. Other topics get an immutable single-item ALL list.
	 */
	private List<Integer> onCreateTabTitleList(Topic model) {
		List<Integer> initList;
		if (model.getIsRecommend() > 0) {
			initList = new ArrayList<>();
			initList.add(ID_ALL);
			initList.add(ID_NEW);
			initList.add(ID_HOT);
			if (model.getIsLive() == 1) {
				int livingStatus = model.getLivingStatus();
				switch (livingStatus) {
					case -1:
						initList.add(ID_LIVE_AFTER);
						break;

					case 0:
						initList.add(0, ID_LIVE_BEFORE);
						break;

					case 1:
						initList.add(0, ID_LIVING);
						break;
				}
			}

		} else {
			initList = Collections.singletonList(ID_ALL);
		}
		return initList;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The model is still null if loading had not finished; loadModel then falls back to the
		// network after restore.
		outState.putParcelable(EXTRA_MODEL, mViewModel.getModel());
	}


	/**
	 * Page titles and fragment tags come from the same string resource, which is what
	 * restorePresenter looks fragments up by. POSITION_NONE makes the pager rebuild every page on
	 * notifyDataSetChanged.
	 */
	class DataAdapter extends FragmentStatePagerAdapter {

		public DataAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return getFragmentItem(position);
		}

		@Override
		public String getItemTag(int position) {
			return getString(mTabTitleList.get(position));
		}

		@Override
		public int getCount() {
			return mTabTitleList != null ? mTabTitleList.size() : 0;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getString(mTabTitleList.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	/**
	 * Five ids get a plain FeedListFragment and LIVING gets the living list; the declared type
	 * means it is also a FeedListFragment. Any other id throws. Each new fragment gets its
	 * presenter before it is returned.
	 */
	private Fragment getFragmentItem(int position) {
		FeedListFragment fragment;
		int id = mTabTitleList.get(position);
		if (id == ID_ALL || id == ID_HOT || id == ID_NEW || id == ID_LIVE_AFTER || id == ID_LIVE_BEFORE) {
				fragment = new FeedListFragment();
		} else if (id == ID_LIVING) {
				fragment = LivingTopicListFragment.newInstance(mViewModel.getTitle());
		} else {
				throw new RuntimeException("unknown..");
		}

		setPresenter(fragment, position);
		return fragment;
	}

	/**
	 * ALL takes the presenter's own page presenter, so phone and normal topics can differ. NEW and
	 * HOT get their list types, and all three live ids share LIST_TYPE_LIVE.
	 */
	private void setPresenter(Fragment pendingFragment, int position) {
		FeedListFragment fragment = (FeedListFragment) pendingFragment;
		String title = mViewModel.getTitle();
		int id = mTabTitleList.get(position);
		if (id == ID_ALL) {
				fragment.setPresenter(mPresenter.getAllPagePresenter(fragment, title));
		} else if (id == ID_NEW) {
				fragment.setPresenter(new TopicDetailListPresenter(fragment, title,
						TopicDetailListPresenter.LIST_TYPE_NEWEST));
		} else if (id == ID_HOT) {
				fragment.setPresenter(new TopicDetailListPresenter(fragment, title,
						TopicDetailListPresenter.LIST_TYPE_HOT));
		} else if (id == ID_LIVE_BEFORE || id == ID_LIVING || id == ID_LIVE_AFTER) {
				fragment.setPresenter(new TopicDetailListPresenter(fragment, title,
						TopicDetailListPresenter.LIST_TYPE_LIVE));
		}
	}

	public Fragment getViewPagerFragment(int index) {
		// Returns the fragment the adapter already holds for that index, or has it created.
		return (Fragment) mAdapter.instantiateItem(mBinding.viewPager, index);
	}

	@Override
	protected void onDestroy() {
		// Unsubscribes first so a late result cannot reach onModelLoaded during teardown.
		RxUtils.unsubscribe(mSubscription);
		super.onDestroy();

		if (transition != null) {
			// Detaches the listener from both the window's enter transition and the kept
			// reference, so loadCover is not called back after destruction.
			getWindow().getSharedElementEnterTransition().removeListener(transitionListener);
			transition.removeListener(transitionListener);
			transition = null;
			transitionListener = null;
		}
	}

	public enum TopicType {
		NORMAL,
		PHONE
	}

	@Override
	protected void onSetStatusBarColor() {
		ThemeUtils.setTranslucentStatusBar(getActivity());
	}

	@Override
	public void onClick(View view) {
		if (mViewModel.getModel() == null) {
			return;
		}
		switch (view.getId()) {
			case R.id.logo_view:
				ActionManager.startPhotoViewActivity(view, mViewModel.getModel().getLogo(), null);
				break;

			case R.id.action_view:
				onActionButtonClick();
				break;

			case R.id.fab:
				// Prefills the new-post screen with the title wrapped in # marks and followed by a
				// space.
				final String tag = String.format("#%s# ", mViewModel.getTitle());
				ActionManager.startNewTopicActivity(getActivity(), tag);
				break;
		}
	}

	/**
	 * Sends users who are not logged in to login. Otherwise it flips the follow state before the
	 * request: with follow false, it becomes true and followTag runs. On an error it shows a toast
	 * and flips the state back. Taps are ignored until the request terminates.
	 */
	private void onActionButtonClick() {
		if (!DataManager.getInstance().getLoginSession().isLogin()) {
			ActionManager.startLoginActivity(getActivity());
		} else {
			if (!isRequesting) {
				isRequesting = true;

				Observable<Result<Integer>> observable;
				if (mViewModel.isFollow()) {
					mViewModel.setFollow(false);
					observable = mPresenter.unFollowTag(mViewModel.getModel().getTitle());
				} else {
					mViewModel.setFollow(true);
					observable = mPresenter.followTag(mViewModel.getModel().getTitle());
				}

				observable.compose(RxUtils.<Result<Integer>>applyIOSchedulers())
						.map(RxUtils.<Integer>checkResult())
						.doOnTerminate(new Action0() {
							@Override
							public void call() {
								isRequesting = false;
							}
						})
						.subscribe(new EmptySubscriber<Result<Integer>>() {
							@Override
							public void onError(Throwable e) {
								Toast.show(getActivity(), e.getMessage());
								mViewModel.setFollow(!mViewModel.isFollow());
							}
						});
			}
		}
	}

	private ViewPager.OnPageChangeListener onPageChangeListener() {
		return new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Lazy loading: each time scrolling settles, the current page's fragment, if it is
				// visible and an InitBehavior, is asked to initData.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					int index = mBinding.viewPager.getCurrentItem();
					LogUtils.d("Try to init fragment, index: %s", index);
					Fragment fragment = getViewPagerFragment(index);
					if (fragment.isVisible() && fragment instanceof InitBehavior) {
						InitBehavior dataLoader = (InitBehavior) fragment;
						LogUtils.v("Invoke %s's initData", dataLoader.getClass().getSimpleName());
						dataLoader.initData();
					}
				}
			}
		};
	}

	/**
	 * Fades the header background by collapse ratio and blends four tab colors pairwise between
	 * startColors and endColors. The ratio is 1 when expanded and 0 when fully collapsed.
	 */
	private class TabElevationOffsetChangeAdapter implements AppBarLayout.OnOffsetChangedListener, Runnable {

		/**
		 * Repeated callbacks with an unchanged offset are skipped.
		 */
		int lastOffset;
		Handler mHandler = new Handler();

		int[] startColors = new int[]{
				AppHolder.getAppTheme().getColorPrimary(),
				ResourceUtils.resolveData(getActivity(), R.attr.tabLayoutTextColor),
				ResourceUtils.resolveData(getActivity(), R.attr.tabLayoutSelectedTextColor),
				AppHolder.getAppTheme().getTabIndicatorColor(getActivity())
		};

		int[] endColors = new int[]{
				AppHolder.getAppTheme().getContentBackgroundColor(),
				AppHolder.getAppTheme().getTextColorPrimary(),
				AppHolder.getAppTheme().getTextColorPrimary(),
				AppHolder.getAppTheme().getColorAccent()
		};

		@Override
		public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
			if (mBinding.tabs.isShown() && offset != lastOffset) {
				lastOffset = offset;

				float ratio = 1.0F + 1.0F * offset / mBinding.appBar.getTotalScrollRange();
				mBinding.userBgimage.setAlpha(ratio);

				// The divider shows at a ratio of at least 0.1 and hides, raising the tab
				// container's elevation, below 0.05. A ratio of 0.07 changes neither, which stops
				// flicker near the threshold.
				if (ratio >= 0.1) {
					if (!mBinding.divider.isShown()) {
						mBinding.tabContainer.setElevation(0);
						mBinding.divider.setVisibility(View.VISIBLE);
					}
				} else if (ratio < 0.05 && mBinding.divider.isShown()) {
					mBinding.tabContainer.setElevation(DisplayUtils.dp2px(getActivity(), 0.5F));
					mBinding.divider.setVisibility(View.GONE);
				}

				// A pending color update is dropped. At either end the colors are applied at once
				// so the final state is exact; in between, an update is posted unless a layout is
				// pending.
				mHandler.removeCallbacks(this);
				if (ratio == 1.0F || ratio == 0.0F) {
					this.run();
				} else {
					if (!mBinding.tabContainer.isLayoutRequested()) {
						mHandler.post(this);
					}
				}
			}
		}

		@Override
		public void run() {
			// Recomputes from lastOffset rather than a captured value, so a posted run applies the
			// newest offset.
			float ratio = 1.0F + 1.0F * lastOffset / mBinding.appBar.getTotalScrollRange();
			mBinding.tabContainer.setBackgroundColor(AnimationUtils.calculateColor(ratio, startColors[0], endColors[0]));
			int textColor = AnimationUtils.calculateColor(ratio, startColors[1], endColors[1]);
			int selectedTextColor = AnimationUtils.calculateColor(ratio, startColors[2], endColors[2]);
			mBinding.tabs.setTabTextColors(textColor, selectedTextColor);
			mBinding.tabs.setSelectedTabIndicatorColor(AnimationUtils.calculateColor(ratio, startColors[3], endColors[3]));
		}
	}

	/**
	 * One-shot listener: the first time the header is fully expanded, it positions the expanded
	 * title and then sets the presenter's title on the next frame.
	 */
	private class SetTitleListener implements AppBarLayout.OnOffsetChangedListener {

		private boolean handled = false;

		@Override
		public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
			if (verticalOffset == 0 && !handled) {
				handled = true;
				setupExpandedTitlePosition();
				mBinding.collapsingToolbar.post(new Runnable() {
					@Override
					public void run() {
						Topic topic = mViewModel.getModel();
						mBinding.collapsingToolbar.setTitle(
								mPresenter.getCollapsingToolbarTitle(topic));
					}
				});

				// Removal is posted rather than done inline, so the listener list is not changed
				// during the current dispatch; handled blocks repeats until then.
				mBinding.appBar.post(new Runnable() {
					@Override
					public void run() {
						mBinding.appBar.removeOnOffsetChangedListener(SetTitleListener.this);
					}
				});
			}
		}

	}

}
