/*
 * Shows one download with its icon, title, progress and a single action button, whose label and
 * behaviour follow the download's status. setEntity stores the DownloadEntity and copies its id
 * and title onto the card, and these later match service broadcasts and swipe removals to the
 * card. setupInnerViewElements caches the child views, and refreshInnerViewElements redraws them
 * from the entity's status, setting mActionTextResId. onClick then switches on that label to
 * cancel, resume, install or launch through the download and package services. handleDownloadEvent
 * reloads the entity when a broadcast names this card's id, and redraws only while the card is
 * visible.
 */
package com.braritro.market.card;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.braritro.market.entity.DownloadEntity;
import com.braritro.market.service.DownloadService;
import com.braritro.market.service.PackageService;
import com.braritro.market.util.BitmapUtils;
import com.braritro.market.util.PackageUtils;
import com.braritro.market.util.ServiceUtils;
import com.braritro.market.util.UiUtils;
import com.braritro.market.widget.NumberProgressBar;

import it.gmariotti.cardslib.library.internal.Card;

public class DownloadCard extends Card implements Card.OnCardClickListener, Card.OnSwipeListener, View.OnClickListener, DownloadService.DownloadComponent {
    
    private BitmapUtils mBmpUtils;

    private DownloadEntity mEntity;

    /**
     * These view references are cached by setupInnerViewElements. They stay null until the card is
     * first bound with an entity.
     */
    private ImageView mItemIconView;
    private TextView mItemTitleView;
    private TextView mItemSubtitleView;
    private TextView mItemDescriptionView;
    private TextView mItemCaptionView;
    private NumberProgressBar mItemNumberProgressBar;
    private Button mItemActionButton;
    private LinearLayout mItemHiddenLayout;
    
    /**
     * The label resource doubles as the button's current command. onClick switches on it, which
     * keeps the label and the action in step.
     */
    private int mActionTextResId = R.string.btn_download;
    
    public DownloadCard(Context context) {
        this(context, R.layout.list_item_download);
    }

    public DownloadCard(Context context, int resourceId) {
        super(context, resourceId);
        mContext = context;
        mBmpUtils = AppHelper.getBmpUtils();

        setSwipeable(true);
        setOnSwipeListener(this);
        setOnClickListener(this);
    }

    public DownloadEntity getEntity() {
        return mEntity;
    }

    public void setEntity(DownloadEntity entity) {
        mEntity = entity;
        // The card id is the entity id, which is also used as a package name for the icon, the
        // detail screen and the launch. handleDownloadEvent and onSwipe look the download up by
        // it.
        setId(entity.getId());
        setTitle(entity.getTitle());
    }
    
    public void setActionTextResId(int textResId) {
        mActionTextResId = textResId;
        // Before the first bind there is no button yet. Only the field is stored, and
        // refreshInnerViewElements applies it later.
        if (mItemActionButton != null) {
            mItemActionButton.setText(textResId);
        }
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        if (mEntity != null) {
            mItemActionButton = (Button) parent.findViewById(R.id.card_item_action_button);
            mItemIconView = (ImageView) parent.findViewById(R.id.card_item_icon);
            mItemTitleView = (TextView) parent.findViewById(R.id.card_item_title);
            mItemSubtitleView = (TextView) parent.findViewById(R.id.card_item_subtitle);
            mItemDescriptionView = (TextView) parent.findViewById(R.id.card_item_description);
            mItemCaptionView = (TextView) parent.findViewById(R.id.card_item_caption);
            mItemNumberProgressBar = (NumberProgressBar) parent.findViewById(R.id.card_item_progress);
            mItemHiddenLayout = (LinearLayout) parent.findViewById(R.id.card_item_hidden_layout);

            // With no logo URL, the icon comes from the installed package that has this id.
            // Otherwise it is loaded from the URL.
            if (TextUtils.isEmpty(mEntity.getLogo())) {
                Drawable icon = PackageUtils.getApplicationIcon(mContext, mEntity.getId());
                mItemIconView.setImageDrawable(icon);
            } else {
                mBmpUtils.display(mItemIconView, mEntity.getLogo());
            }
            
            refreshInnerViewElements();
        }
    }
    
    public void refreshInnerViewElements() {
        // The title view stands in for all cached views, since they are set together. A non-null
        // title means the card has been bound, so an early refresh does nothing.
        if (mItemTitleView != null && mEntity != null) {
            mItemTitleView.setText(mEntity.getTitle());
            // Every optional view is hidden first, and each status case below shows only what it
            // needs. For example, only loading shows the speed and the progress bar.
            mItemSubtitleView.setVisibility(View.GONE);
            mItemCaptionView.setVisibility(View.GONE);
            mItemHiddenLayout.setVisibility(View.GONE);
            mItemNumberProgressBar.setProgress(mEntity.getDownloadProgress());
            mItemNumberProgressBar.setVisibility(View.GONE);
            
            // A status with no case leaves the description and the button label from the previous
            // refresh in place.
            switch (mEntity.getDownloadStatus()) {
                case 0: // waiting
                    mItemDescriptionView.setText(R.string.download_state_waiting);
                    setActionTextResId(R.string.btn_pause);
                    break;
                case 1: // started
                    mItemDescriptionView.setText(R.string.download_state_started);
                    setActionTextResId(R.string.btn_pause);
                    break;
                case 2: // loading
                    mItemDescriptionView.setText(R.string.download_state_loading);
                    mItemSubtitleView.setText(mEntity.getDownloadSpeed());
                    mItemSubtitleView.setVisibility(View.VISIBLE);
                    mItemCaptionView.setText(mEntity.getDownloadCurrentSize() + "/" + mEntity.getDownloadTotalSize());
                    mItemCaptionView.setVisibility(View.VISIBLE);
                    mItemNumberProgressBar.setVisibility(View.VISIBLE);
                    setActionTextResId(R.string.btn_pause);
                    break;
                case 3: // failure
                    mItemDescriptionView.setText(R.string.download_state_failure);
                    mItemCaptionView.setText(mEntity.getDownloadCurrentSize() + "/" + mEntity.getDownloadTotalSize());
                    mItemCaptionView.setVisibility(View.VISIBLE);
                    setActionTextResId(R.string.btn_retry);
                    break;
                case 4: // cancelled
                    mItemDescriptionView.setText(R.string.download_state_cancelled);
                    mItemCaptionView.setText(mEntity.getDownloadCurrentSize() + "/" + mEntity.getDownloadTotalSize());
                    mItemCaptionView.setVisibility(View.VISIBLE);
                    setActionTextResId(R.string.btn_resume);
                    break;
                case 5: // success
                    mItemDescriptionView.setText(R.string.download_state_success);
                    mItemCaptionView.setText(mEntity.getDownloadTotalSize());
                    mItemCaptionView.setVisibility(View.VISIBLE);
                    setActionTextResId(R.string.btn_install);
                    break;
                case 22807: // installed
                    mItemDescriptionView.setText(R.string.btn_installed);
                    mItemCaptionView.setText(mEntity.getDownloadTotalSize());
                    mItemCaptionView.setVisibility(View.VISIBLE);
                    setActionTextResId(R.string.btn_open);
                    break;
                case 22803: // install failed
                    mItemDescriptionView.setText(R.string.btn_install_failed);
                    mItemCaptionView.setText(mEntity.getDownloadTotalSize());
                    mItemCaptionView.setVisibility(View.VISIBLE);
                    setActionTextResId(R.string.btn_install);
                    break;
                case 22802: // installing
                    mItemDescriptionView.setText(R.string.btn_installing);
                    mItemCaptionView.setText(mEntity.getDownloadTotalSize());
                    mItemCaptionView.setVisibility(View.VISIBLE);
                    setActionTextResId(R.string.btn_waiting);
                    break;
                case 22808: // uninstalled
                    mItemDescriptionView.setText(R.string.btn_uninstalled);
                    mItemCaptionView.setText(mEntity.getDownloadTotalSize());
                    mItemCaptionView.setVisibility(View.VISIBLE);
                    setActionTextResId(R.string.btn_redownload);
                    break;
            }
            
            // The button style, listener and enabled state are reset on every refresh. The label
            // is then applied again from the field, which also covers statuses that match no case.
            mItemActionButton.setTextColor(Color.DKGRAY);
            mItemActionButton.setBackgroundResource(R.drawable.button_gray);
            mItemActionButton.setOnClickListener(this);
            mItemActionButton.setEnabled(true);
            
            if (mActionTextResId > 0) {
                mItemActionButton.setText(mActionTextResId);
            }
        }
    }

    @Override
    public void onClick(Card card, View view) {
        Intent intent = new Intent(mContext, AppViewActivity.class);
        intent.putExtra("apkPkgName", mEntity.getId());
        mContext.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.card_item_action_button) {
            Bundle bundle;
            // The action follows the label last shown. Pause and cancel send DOWNLOAD_CANCEL;
            // retry, resume and redownload send DOWNLOAD_RESUME, both keyed by id; install hands
            // the entity to the download manager; open launches the package. A label with no case
            // here, such as the initial btn_download, does nothing.
            switch (mActionTextResId) {
                case R.string.btn_pause:
                case R.string.btn_cancel:
                    bundle = new Bundle();
                    bundle.putString("id", mEntity.getId());
                    ServiceUtils.startDownloadService(mContext,
                            "com.braritro.market.action.DOWNLOAD_CANCEL", bundle);
                    break;
                case R.string.btn_retry:
                case R.string.btn_resume:
                case R.string.btn_redownload:
                    bundle = new Bundle();
                    bundle.putString("id", mEntity.getId());
                    ServiceUtils.startDownloadService(mContext,
                            "com.braritro.market.action.DOWNLOAD_RESUME", bundle);
                    break;
                case R.string.btn_install:
                case R.string.btn_install_failed:
                    DownloadService.getDownloadManager().installDownload(mEntity);
                    break;
                case R.string.btn_open:
                    PackageService.getPackageManagerPro().launchPackage(mEntity.getId());
                    break;
            }
        }
    }

    @Override
    public void handleDownloadEvent(Context context, Intent intent, boolean isVisibleToUser) {
        intent.getAction();
        // Broadcasts are matched to this card by the id extra, and events for other downloads are
        // ignored.
        String id = intent.getStringExtra("id");
        
        if (getId().equals(id)) {
            // The entity is fetched again from the download manager rather than read from the
            // intent. A null result leaves the card as it was.
            DownloadEntity entity = DownloadService.getDownloadManager().getDownloadEntity(id);
            if (entity != null) {
                setEntity(entity);
                // When the card is hidden, only the stored entity changes. The views pick up the
                // new state on the next bind or refresh.
                if (isVisibleToUser) {
                    refreshInnerViewElements();
                }
            }
        }
    }

    @Override
    public void onSwipe(final Card card) {
        // The id and title come from the swiped card, and setEntity made them the download's id
        // and title.
        final String id = card.getId();
        final String title = card.getTitle();
        
        // If no handler is active for the id, the download is removed at once. Otherwise the user
        // is asked to confirm first, with the title shown in the message.
        if (DownloadService.getDownloadManager().getDownloadHandler(id) == null) {
            DownloadService.getDownloadManager().removeDownload(id);
        } else {
            UiUtils.createSimpleDialog(mContext,
                    mContext.getString(R.string.msg_download_delete_confirm, title),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button removes the download; any other choice does
                            // nothing here.
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    DownloadService.getDownloadManager().removeDownload(id);
                                    break;
                            }
                        }
                    }).show();
        }
    }
}
