/*
 * A base fragment that turns lifecycle and visibility events into deferred load or refresh
 * requests. onResume and setMenuVisibility both end in notifyLoadData or notifyRefreshData, which
 * queue a message on the fragment's Handler. onMessageHandle later runs loadData or refreshData,
 * which reach the overridable onDataLoad and onDataRefresh hooks. Title changes go to an
 * OnTitleChangeListener, which defaults to the attached activity. An optional broadcast receiver,
 * registered in onCreate, dispatches intents to download or package hooks by action prefix.
 */
package com.braritro.market.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.view.View;

/**
 * The anonymous Handler below keeps a reference to the fragment, and this annotation silences the
 * lint warning about that.
 */
@SuppressLint("HandlerLeak")
public abstract class BaseFragment extends Fragment {

    protected Context mContext;

    protected ActionBar mActionBar;

    private CharSequence mTitle = "";

    /**
     * -1 marks that no icon has been set.
     */
    private int mTitleIconResource = -1;

    /**
     * Set in onResume and never reset here, so once the fragment has resumed,
     * onVisibleToUserChanged keeps treating it as resumed.
     */
    private boolean mResumeCalled = false;

    /**
     * Only this fragment's own flag; isVisibleToUser also takes the parent chain into account.
     */
    private boolean mVisibleToUser = false;

    private boolean mDataLoading = false;

    private boolean mDataLoaded = false;

    private OnTitleChangeListener mTitleChangeListener;

    private OnElementScrollListener mElementScrollListener;

    /**
     * With no Looper argument, the Handler binds to the looper of the thread that builds the
     * fragment. Load and refresh work therefore runs after the current callback returns instead of
     * inside it.
     */
    private Handler mMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onMessageHandle(msg);
        }
    };

    private ServiceBroadcastReceiver mServiceBroadcastReceiver;

    private IntentFilter mServiceBroadcastReceiverIntentFilter;

    // 258/259: load data, 260/261: refresh data; the odd codes force it
    protected void onMessageHandle(Message msg) {
        // Any other what code is ignored, so subclasses can override this method, handle their own
        // codes and call super for these.
        switch (msg.what) {
            case 258: {
                // The message's Bundle reaches subclasses before loading starts. For messages from
                // sendEmptyMessage, getData returns an empty Bundle.
                onMessageDataHandle(msg.getData());
                loadData(false);
                break;
            }
            case 259: {
                onMessageDataHandle(msg.getData());
                loadData(true);
                break;
            }
            case 260: {
                onMessageDataHandle(msg.getData());
                refreshData(false);
                break;
            }
            case 261: {
                onMessageDataHandle(msg.getData());
                refreshData(true);
                break;
            }
        }
    }

    protected void onMessageDataHandle(Bundle data) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();

        // The optional "title" and "titleIcon" arguments run through the setters, so an attached
        // listener is told about them.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("title"))
                setTitle(args.getString("title"));
            if (args.containsKey("titleIcon"))
                setTitleIconResource(args.getInt("titleIcon"));
        }

        try {
            // A receiver is created only if a filter was set before onCreate and none exists yet.
            // On failure the exception is printed and the fragment gets no broadcasts.
            if (mServiceBroadcastReceiver == null && mServiceBroadcastReceiverIntentFilter != null) {
                mServiceBroadcastReceiver = new ServiceBroadcastReceiver();
                getActivity().registerReceiver(mServiceBroadcastReceiver, mServiceBroadcastReceiverIntentFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        updateStyles();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity != null) {
            // The platform ActionBar, which is null when the activity has none.
            mActionBar = activity.getActionBar();

            // A listener set explicitly before attach takes priority, and the activity is used
            // only as a fallback. onDetach clears both listeners, including explicitly set ones.
            if (mTitleChangeListener == null && activity instanceof OnTitleChangeListener)
                mTitleChangeListener = (OnTitleChangeListener) activity;

            if (mElementScrollListener == null && activity instanceof OnElementScrollListener)
                mElementScrollListener = (OnElementScrollListener) activity;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        mResumeCalled = true;

        updateStyles();

        // Example: on the first visible resume mDataLoaded is false, so 258 is queued, and the
        // default onDataLoad then marks the data loaded. A later visible resume queues 260 and
        // refreshes instead.
        if (isVisibleToUser()) {
            if (isDataLoaded()) {
                notifyRefreshData(false);
            } else {
                notifyLoadData(false);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mTitleChangeListener = null;

        mElementScrollListener = null;
    }

    @Override
    public void onDestroy() {
        try {
            if (mServiceBroadcastReceiver != null) {
                // Unregisters from the activity that registered it. Nulling the field makes a
                // repeated call do nothing.
                getActivity().unregisterReceiver(mServiceBroadcastReceiver);
                mServiceBroadcastReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public boolean isResumeCalled() {
        return mResumeCalled;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        // Menu visibility doubles as the "page is showing" signal, as fragment pager adapters
        // toggle it on the current page.
        setVisibleToUser(menuVisible);
    }

    public boolean isVisibleToUser() {
        Fragment parentFragment = getParentFragment();
        // A nested fragment counts as visible only if it and every BaseFragment ancestor are. The
        // recursion stops at the first parent that is not a BaseFragment.
        if (parentFragment != null && parentFragment instanceof BaseFragment)
            return mVisibleToUser && ((BaseFragment) parentFragment).isVisibleToUser();
        else
            return mVisibleToUser;
    }

    public void setVisibleToUser(boolean visibleToUser) {
        if (mVisibleToUser != visibleToUser) {
            mVisibleToUser = visibleToUser;
        }
        // The callback runs even when the value is unchanged, so each setMenuVisibility(true)
        // queues another load or refresh message.
        onVisibleToUserChanged(visibleToUser);
    }

    protected void onVisibleToUserChanged(boolean visibleToUser) {
        updateStyles();

        // Before the first onResume nothing is queued here, because onResume performs the same
        // check itself.
        if ((isResumed() || isResumeCalled()) && isVisibleToUser()) {
            if (isDataLoaded()) {
                notifyRefreshData(false);
            } else {
                notifyLoadData(false);
            }
        }
    }

    public void loadData(boolean forceLoad) {
        onDataLoad(forceLoad);
    }

    public void notifyLoadData(boolean forceLoad) {
        sendEmptyMessage(forceLoad ? 259 : 258);
    }

    public void refreshData(boolean forceRefresh) {
        onDataRefresh(forceRefresh);
    }

    public void notifyRefreshData(boolean forceRefresh) {
        sendEmptyMessage(forceRefresh ? 261 : 260);
    }

    /**
     * The loading flag is set and cleared around the work, so in the default code it is true only
     * while this call runs.
     */
    protected void onDataRefresh(boolean forceRefresh) {
        setDataLoading(true);
        // A refresh reloads only if data was loaded before or the refresh is forced.
        // refreshData(false) on a fresh fragment just toggles the loading flag.
        if (mDataLoaded || forceRefresh) {
            onDataLoad(false);
        }
        setDataLoading(false);
    }

    /**
     * The default only marks the data loaded. Overrides that fetch data must manage the loading
     * and loaded flags themselves.
     */
    protected void onDataLoad(boolean forceLoad) {
        setDataLoading(true);
        setDataLoaded(true);
        setDataLoading(false);
    }

    public boolean isDataLoading() {
        return mDataLoading;
    }

    public void setDataLoading(boolean dataLoading) {
        mDataLoading = dataLoading;
    }

    public boolean isDataLoaded() {
        return mDataLoaded;
    }

    public void setDataLoaded(boolean dataLoaded) {
        mDataLoaded = dataLoaded;
    }

    public int getTitleIconResource() {
        return mTitleIconResource;
    }

    public void setTitleIconResource(int titleIconResource) {
        // The listener is called only on a real change and receives both the current title and the
        // current icon.
        if (mTitleIconResource != titleIconResource) {
            mTitleIconResource = titleIconResource;
            if (mTitleChangeListener != null)
                mTitleChangeListener.onTitleChanged(this, mTitle, mTitleIconResource);
        }
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public void setTitle(CharSequence title) {
        // Comparing with equals means an equal text in a new instance does not notify the listener
        // again.
        if (!mTitle.equals(title)) {
            mTitle = title;
            if (mTitleChangeListener != null)
                mTitleChangeListener.onTitleChanged(this, mTitle, mTitleIconResource);
        }
    }

    public void setTitle(int resId, Object... formatArgs) {
        // Resolves the resource through getString, which needs the fragment attached.
        setTitle(getString(resId, formatArgs));
    }

    public OnTitleChangeListener getOnTitleChangeListener() {
        return mTitleChangeListener;
    }

    public void setTitleChangeListener(OnTitleChangeListener listener) {
        mTitleChangeListener = listener;
    }

    public Handler getMessageHandler() {
        return mMessageHandler;
    }

    public boolean sendMessage(Message msg) {
        return mMessageHandler.sendMessage(msg);
    }

    public boolean sendEmptyMessage(int what) {
        return mMessageHandler.sendEmptyMessage(what);
    }

    public IntentFilter getServiceBroadcastReceiverFilter() {
        return mServiceBroadcastReceiverIntentFilter;
    }

    public void setServiceBroadcastReceiverIntentFilter(IntentFilter intentFilter) {
        mServiceBroadcastReceiverIntentFilter = intentFilter;
    }

    public void onServiceBroadcastReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Actions matching neither prefix are ignored.
        if (action.startsWith("com.braritro.market.action.DOWNLOAD")) {
            onDownloadServiceBroadcastReceive(context, intent);
        } else if (action.startsWith("com.braritro.market.action.PACKAGE")) {
            onPackageServiceBroadcastReceive(context, intent);
        }
    }

    public void onDownloadServiceBroadcastReceive(Context context, Intent intent) {
    }

    public void onPackageServiceBroadcastReceive(Context context, Intent intent) {
    }

    public void updateStyles() {
    }

    /**
     * Offsets are forwarded unchanged, and they are dropped when no listener is set.
     */
    public void scrollElement(int l, int t, int oldl, int oldt) {
        if (mElementScrollListener != null)
            mElementScrollListener.onElementScroll(l, t, oldl, oldt);
    }

    public OnElementScrollListener getElementScrollListener() {
        return mElementScrollListener;
    }

    public void setElementScrollListener(OnElementScrollListener listener) {
        mElementScrollListener = listener;
    }

    /**
     * No-op hook for subclasses with scrollable content, as is scrollToTop.
     */
    public void scrollTo(int x, int y) {
    }

    public void scrollToTop() {
    }

    public interface OnTitleChangeListener {
        void onTitleChanged(Fragment fragment, CharSequence title, int resId);
    }

    public interface OnElementScrollListener {
        void onElementScroll(int l, int t, int oldl, int oldt);
    }

    /**
     * Being an inner class, each receiver calls back into the fragment that created it.
     */
    public class ServiceBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onServiceBroadcastReceive(context, intent);
        }
    }
}
