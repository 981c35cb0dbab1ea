/*
 * Shows recommendation cards for one app and keeps its scroll position in step with a header that
 * sits over the content. onCreate derives pixel heights, and onCreateView wires the scroll and
 * size listeners and shows a loading message. onDataLoad sends one GET request keyed by the
 * "apkId" argument and fills each of four cards, or hides a card when its row count is zero. A
 * blank footer is resized after each content size change and load result, so the content plus
 * footer fills the window below the action and tab bars. scrollTo lets an outside caller move this
 * scroll view without the move being reported back through the scroll listener.
 */
package com.braritro.market.fragment.apk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.card.RecommendCard;
import com.braritro.market.entity.RecommendListEntity;
import com.braritro.market.fragment.BaseFragment;
import com.braritro.market.responseInfo.BaseRequestCallBack;
import com.braritro.market.responseInfo.RecommendListResponseInfo;
import com.braritro.market.util.HttpUtils;
import com.braritro.market.util.UiUtils;
import com.braritro.market.widget.ScrollView;
import com.braritro.market.widget.SimpleLinearLayout;
import com.braritro.market.widget.SimpleView;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import it.gmariotti.cardslib.library.view.CardView;

public class AppViewRecommendFragment extends BaseFragment {

    private int mActionBarHeight;
    private int mTabBarHeight;
    private int mHeaderDimenHeight;

    private ScrollView mScrollView;
    private SimpleLinearLayout mContentLayout;
    private CardView mDeveloperCardView;
    private CardView mRelatedCardView;
    private CardView mAlbumCardView;
    private CardView mRecommendCardView;
    private RecommendCard mDeveloperCard;
    private RecommendCard mRelatedCard;
    private RecommendCard mAlbumCard;
    private RecommendCard mRecommendCard;
    private TextView mEmptyText;
    private View mBlankFooter;

    private int mScrollViewLastScrollY = 0;
    private int mHeaderMaxScrollTop;
    /**
     * True lets the next scroll event reach scrollElement; scrollTo clears it for one programmatic
     * scroll, and onScroll sets it back after every event.
     */
    private boolean mHeaderScrollBubble = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBarHeight = UiUtils.getActionBarSize(mContext);
        mTabBarHeight = UiUtils.getTabBarSize(mContext);
        mHeaderDimenHeight = getResources().getDimensionPixelSize(R.dimen.app_view_header_size);
        // How far the header can scroll before it stops under the action bar; a 300 px header with
        // a 56 px action bar gives 244.
        mHeaderMaxScrollTop = mHeaderDimenHeight - mActionBarHeight;
        setTitle(getString(R.string.title_tab_recommend));
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_view_recommends, container, false);
        mScrollView = (ScrollView) view.findViewById(R.id.recommend_scroll_container);
        mContentLayout = (SimpleLinearLayout) view.findViewById(R.id.recommend_content_layout);
        mDeveloperCardView = (CardView) view.findViewById(R.id.recommend_dev_related);
        mRelatedCardView = (CardView) view.findViewById(R.id.recommend_app_related);
        mAlbumCardView = (CardView) view.findViewById(R.id.recommend_album_related);
        mRecommendCardView = (CardView) view.findViewById(R.id.recommend_top_related);
        mBlankFooter = view.findViewById(R.id.app_view_blank_footer);
        mEmptyText = (TextView) view.findViewById(R.id.base_empty_text);

        mEmptyText.setText(R.string.msg_loading);
        // The top padding puts the loading text below the header and action bar that overlay the
        // top of the scroll content.
        mEmptyText.setPadding(0, mHeaderDimenHeight + mActionBarHeight, 0, 0);

        mScrollView.setOnScrollListener(new ScrollView.OnScrollListener() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // Skips the event caused by scrollTo, so the recorded position and scrollElement
                // follow only other scrolls.
                if (mHeaderScrollBubble) {
                    mScrollViewLastScrollY = t;
                    scrollElement(l, t, oldl, oldt);
                }
                mHeaderScrollBubble = true;
            }

            @Override
            public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {

            }
        });

        mContentLayout.setOnSizeChangeListener(new SimpleView.OnSizeChangeListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                adjustBlankFooterHeight();
            }
        });

        // The content stays hidden until a load succeeds; until then the footer is sized against
        // the empty text.
        mContentLayout.setVisibility(View.GONE);
        adjustBlankFooterHeight();

        return view;
    }

    @Override
    protected void onDataLoad(boolean isForceReload) {
        // A request in flight or a finished load makes this return without a request, whatever
        // isForceReload is.
        if (!isDataLoading() && !isDataLoaded()) {
            setDataLoading(true);
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("id", getArguments().getString("apkId"));
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, "/apk/getRecommendList", params, new BaseRequestCallBack() {
                @Override
                public void onRequestSuccess(ResponseInfo<String> responseInfo) {
                    setDataLoading(false);
                    // A response that arrives after the fragment is detached touches no views, and
                    // loaded stays false, so a later onDataLoad fetches again.
                    if (isAdded()) {
                        RecommendListResponseInfo response = new Gson().fromJson(responseInfo.result, RecommendListResponseInfo.class);
                        RecommendListEntity entity = response.getData();

                        if (entity.getDeveloperRowsCount() > 0) {
                            mDeveloperCard = new RecommendCard(mContext, getString(R.string.title_app_view_recommend_developer), 1, entity.getDeveloperRows());

                            // Only the developer card gets the "developer" more entry, and only
                            // when it has more than four rows; it is added before init.
                            if (entity.getDeveloperRows().size() > 4) {
                                mDeveloperCard.addMoreCard("developer");
                            }

                            mDeveloperCard.init();
                            mDeveloperCardView.setCard(mDeveloperCard);
                        } else {
                            mDeveloperCardView.setVisibility(View.GONE);
                        }

                        if (entity.getRelatedRowsCount() > 0) {
                            mRelatedCard = new RecommendCard(mContext, getString(R.string.title_app_view_recommend_related), 1, entity.getRelatedRows());
                            mRelatedCard.init();
                            mRelatedCardView.setCard(mRelatedCard);
                        } else {
                            mRelatedCardView.setVisibility(View.GONE);
                        }

                        if (entity.getAlbumRowsCount() > 0) {
                            // The album card passes 2 where the other cards pass 1.
                            mAlbumCard = new RecommendCard(mContext, getString(R.string.title_app_view_recommend_album), 2, entity.getAlbumRows());
                            mAlbumCard.init();
                            mAlbumCardView.setCard(mAlbumCard);
                        } else {
                            mAlbumCardView.setVisibility(View.GONE);
                        }

                        if (entity.getRecommendRowsCount() > 0) {
                            mRecommendCard = new RecommendCard(mContext, getString(R.string.title_app_view_recommend_digest), 1, entity.getRecommendRows());
                            mRecommendCard.init();
                            mRecommendCardView.setCard(mRecommendCard);
                        } else {
                            mRecommendCardView.setVisibility(View.GONE);
                        }

                        mContentLayout.setVisibility(View.VISIBLE);
                        mEmptyText.setVisibility(View.GONE);
                        adjustBlankFooterHeight();

                        setDataLoading(false);
                        setDataLoaded(true);
                    }
                }

                @Override
                public void onRequestFailed(HttpException error, String msg) {
                    // On failure the failure message replaces the content, and loaded stays false,
                    // so the next onDataLoad sends the request again.
                    mContentLayout.setVisibility(View.GONE);
                    mEmptyText.setVisibility(View.VISIBLE);
                    mEmptyText.setText(R.string.msg_load_failed);
                    adjustBlankFooterHeight();

                    setDataLoading(false);
                }
            });
        }
    }

    @Override
    public void onPackageServiceBroadcastReceive(Context context, Intent intent) {
        // Cards are null when their rows were empty or no load has succeeded yet; only built cards
        // receive the package event.
        if (mDeveloperCard != null) {
            mDeveloperCard.handlePackageEvent(context, intent, true);
        }

        if (mRelatedCard != null) {
            mRelatedCard.handlePackageEvent(context, intent, true);
        }

        if (mRecommendCard != null) {
            mRecommendCard.handlePackageEvent(context, intent, true);
        }
    }

    /**
     * Footer height is the window content height minus the visible block's measured height and
     * both bars, clamped at zero; with a 1800 px window, 1000 px content, 56 px action bar and 48
     * px tab bar it is 696. When the content is hidden, the header height is added back. Any
     * exception, for example from getActivity() returning null after detach, is printed and the
     * footer is left unchanged.
     */
    private void adjustBlankFooterHeight() {
        if (mBlankFooter != null) {
            try {
                int emptyViewHeight = 0;
                if (mContentLayout.getVisibility() == View.VISIBLE)
                    emptyViewHeight = UiUtils.getWindowContentHeight(getActivity().getWindow()) - mContentLayout.getMeasuredHeight() - mActionBarHeight - mTabBarHeight;
                else
                    emptyViewHeight = UiUtils.getWindowContentHeight(getActivity().getWindow()) - mEmptyText.getMeasuredHeight() - mActionBarHeight - mTabBarHeight + mHeaderDimenHeight;

                ViewGroup.LayoutParams params = mBlankFooter.getLayoutParams();
                params.height = emptyViewHeight > 0 ? emptyViewHeight : 0;

                // The height is set on the existing params, and requestLayout is posted so it runs
                // after the current pass, because this can be called from onSizeChanged during
                // layout.
                mBlankFooter.post(new Runnable() {
                    @Override
                    public void run() {
                        mBlankFooter.requestLayout();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * y is the header offset supplied by the caller. If the last recorded scroll is past the
     * header's range, the content keeps its place shifted by the header difference: with a max of
     * 244, a last scroll of 500 and y of 200, it goes to 456. Otherwise, for example with a last
     * scroll of 100, it goes to y itself.
     */
    @Override
    public void scrollTo(int x, int y) {
        int scrollTop = mScrollViewLastScrollY;
        adjustBlankFooterHeight();
        if (scrollTop > mHeaderMaxScrollTop) {
            scrollTop -= (mHeaderMaxScrollTop - y);
        } else {
            scrollTop = y;
        }
        // Marks the coming scroll as programmatic so onScroll neither records it nor calls
        // scrollElement.
        mHeaderScrollBubble = false;
        mScrollView.scrollTo(0, scrollTop);
    }

    @Override
    public void scrollToTop() {
        // mScrollView is null until onCreateView has run.
        if (mScrollView != null) {
            mScrollView.smoothScrollTo(0, 0);
        }
    }
}
