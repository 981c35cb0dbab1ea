/*
 * Shows one app queued for cloud install: its icon, title, version and size, and a download button
 * that is shown only while the entity's downloaded value is not above zero. Pressing the button
 * asks the download service to start and marks the matching cloud install task with state 1 in
 * PullService's manager. Swiping the card removes that task, and tapping the card body opens the
 * app's detail screen.
 */
package com.braritro.market.card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.braritro.market.AppViewActivity;
import com.braritro.market.R;
import com.braritro.market.app.AppHelper;
import com.braritro.market.entity.ApkEntity;
import com.braritro.market.service.PullService;
import com.braritro.market.util.BitmapUtils;
import com.braritro.market.util.ServiceUtils;

import it.gmariotti.cardslib.library.internal.Card;

public class CloudInstallCard extends Card implements Card.OnCardClickListener, View.OnClickListener, Card.OnSwipeListener {
    /**
     * Holds the constructor's context, which is used to start the detail activity and the download
     * service. This field is separate from the context that Card keeps.
     */
    private Context mContext;
    private BitmapUtils mBmpUtils;

    private ApkEntity mEntity;

    public CloudInstallCard(Context context) {
        this(context, R.layout.list_item_cloud_install);
    }

    public CloudInstallCard(Context context, int resourceId) {
        super(context, resourceId);
        mContext = context;
        mBmpUtils = AppHelper.getBmpUtils();

        // Swiping is turned on so that onSwipe can fire. The card registers itself for both body
        // clicks and swipes.
        setSwipeable(true);
        setOnClickListener(this);
        setOnSwipeListener(this);
    }

    public ApkEntity getEntity() {
        return mEntity;
    }

    public void setEntity(ApkEntity entity) {
        mEntity = entity;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        ImageView mItemIconView = (ImageView) parent.findViewById(R.id.card_item_icon);
        TextView mItemTitleView = (TextView) parent.findViewById(R.id.card_item_title);
        TextView mItemDescriptionView = (TextView) parent.findViewById(R.id.card_item_description);
        Button mItemActionButton = (Button) parent.findViewById(R.id.card_item_action_button);

        mBmpUtils.display(mItemIconView, mEntity.getLogo());
        mItemTitleView.setText(mEntity.getShortTitle());
        // The description reads as the version name, a comma, then the size.
        mItemDescriptionView.setText(mEntity.getApkVersionName() + " , " + mEntity.getApkSize());
        // A missing downloaded value counts as 0. The button therefore stays visible unless the
        // entity records a positive value.
        mItemActionButton.setVisibility(mEntity.getInt("downloaded", 0) > 0 ? View.GONE : View.VISIBLE);
        mItemActionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(Card card, View view) {
        Intent intent = new Intent(mContext, AppViewActivity.class);
        intent.putExtra("apkEntity", mEntity);
        // Besides the entity, the package name is sent separately under apkPkgName.
        intent.putExtra("apkPkgName", mEntity.getApkName());
        mContext.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.card_item_action_button:
                Bundle bundle = new Bundle();
                // The bundle carries the entity's simple class name under entityType and the
                // entity itself under data. putSerializable only compiles if ApkEntity is
                // Serializable.
                bundle.putString("entityType", mEntity.getClass().getSimpleName());
                bundle.putSerializable("data", mEntity);
                ServiceUtils.startDownloadService(mContext,
                        "com.braritro.market.action.DOWNLOAD_START", bundle);
                // The task is found by the entity's rowid, which defaults to 0 when absent. State
                // 1 is written right after the download is requested.
                PullService.getPullServiceManager().updateCloudInstallTask(mEntity.getInt("rowid", 0), 1);
                break;
        }
    }

    @Override
    public void onSwipe(Card card) {

        // Removal uses the same rowid key as the update in onClick, so both depend on the entity
        // carrying it.
        PullService.getPullServiceManager().removeCloudInstallTask(mEntity.getInt("rowid", 0));
    }

}
