/*
 * Builds a card that shows a titled list of recommended apps or albums, each row with an icon, a
 * title, info text and, for apps, an action button whose label and click follow the app's package
 * status. The constructor wraps each entity in a RecommendListObject; for apps it sets the object
 * id to the entity's "apkname", which schedules a lookup of local package state and a button
 * refresh. The card library then calls initChildren and setupChildView to bind rows, and
 * setupChildView hands each row's button to its list object. Package broadcasts reach
 * handlePackageEvent, which finds the row by id, updates the status stored on its entity and can
 * relabel the button. addMoreCard can append one trailing "more" row.
 */
package com.braritro.market.card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braritro.market.AlbumViewActivity;
import com.braritro.market.ApkListActivity;
import com.braritro.market.AppViewActivity;
import com.braritro.market.R;
import com.braritro.market.app.AppHelper;
import com.braritro.market.entity.AlbumEntity;
import com.braritro.market.entity.ApkEntity;
import com.braritro.market.entity.BaseEntity;
import com.braritro.market.entity.DownloadEntity;
import com.braritro.market.service.DownloadService;
import com.braritro.market.service.PackageService;
import com.braritro.market.util.BitmapUtils;
import com.braritro.market.util.ServiceUtils;
import com.braritro.market.util.UiUtils;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.prototypes.LinearListView;

import java.util.ArrayList;
import java.util.List;

public class RecommendCard extends CardWithList {

    /**
     * With this type each child is bound as an ApkEntity with a package button; any other value is
     * bound as an AlbumEntity in setupChildView.
     */
    public static final int RECOMMEND_TYPE_APK = 1;

    public static final int RECOMMEND_TYPE_ALBUM = 2;

    private CharSequence mCardTitle;

    private int mRecommendType = 0;

    private boolean mIsMoreBtn = false;

    private BitmapUtils mBmpUtils;

    /**
     * Rows handed to the card library by initChildren: RecommendListObject entries, optionally
     * followed by one MoreBtnListObject.
     */
    private List<ListObject> mChildList;

    @SuppressWarnings("unchecked")
    public RecommendCard(Context context, CharSequence title, int recommendType, List childList) {
        super(context);
        mCardTitle = title;
        mBmpUtils = AppHelper.getBmpUtils();
        mRecommendType = recommendType;

        mChildList = new ArrayList<>();
        if (childList != null && childList.size() > 0) {
            RecommendListObject object;
            for (Object obj : childList) {
                // Only app rows get an id; setting it posts a package-state lookup (see
                // setObjectId), and that id is what getChildItem matches against package
                // broadcasts. Album rows keep no id here.
                object = new RecommendListObject(this);
                object.entity = (BaseEntity) obj;

                if (mRecommendType == RECOMMEND_TYPE_APK) {
                    object.setObjectId(object.entity.getString("apkname"));
                }

                mChildList.add(object);
            }
        }
    }

    /**
     * 添加"更多"按钮的ListObject
     */
    public void addMoreCard(String listType) {
        // At least one row must already exist, since get(size - 1) throws on an empty list.
        // Checking only the last row keeps repeated calls from adding a second "more" row.
        ListObject object = mChildList.get(mChildList.size() - 1);
        if (!(object instanceof MoreBtnListObject)) {
            MoreBtnListObject moreObj = new MoreBtnListObject(this);
            moreObj.listType = listType;
            // The last row must be a RecommendListObject; its entity is copied so the "more" row
            // can later read the developer name from it.
            moreObj.entity = ((RecommendListObject) object).entity;

            mChildList.add(moreObj);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected CardHeader initCardHeader() {
        CardHeader header = new RecommendCardHeader(mContext);
        // mCardTitle must be non-null, since toString() is called on it.
        header.setTitle(mCardTitle.toString());
        return header;
    }

    @Override
    protected void initCard() {
        setUseProgressBar(true);
    }

    @Override
    protected List<ListObject> initChildren() {
        return mChildList;
    }

    @Override
    public View setupChildView(int childPosition, ListObject object, View convertView,
            ViewGroup parent) {
        // Every row uses the list_item_recommend layout, so all four views exist; the row's type
        // decides which are filled and which are hidden.
        ImageView icon_imageView = (ImageView) convertView.findViewById(R.id.recommend_item_icon);
        TextView title_textView = (TextView) convertView.findViewById(R.id.recommend_item_title);
        TextView info_textView = (TextView) convertView.findViewById(R.id.recommed_item_info);
        Button btn = (Button) convertView.findViewById(R.id.recommend_item_button);

        if (object instanceof RecommendListObject) {
            RecommendListObject listObject = (RecommendListObject) object;
            // Binding the button lets this row's object relabel it and handle its clicks; until
            // this call refreshInnerViewElements returns without doing anything.
            listObject.setButton(btn);

            if (mRecommendType == RECOMMEND_TYPE_APK) {
                ApkEntity entity = (ApkEntity) listObject.entity;

                mBmpUtils.display(icon_imageView, entity.getLogo());
                title_textView.setText(entity.getTitle());

                // The info line is the app_view_subtitle_line0 string resource formatted with the
                // version name and size.
                String infoStr = mContext.getString(R.string.app_view_subtitle_line0,
                        entity.getApkVersionName(), entity.getApkSize());
                info_textView.setText(infoStr);
            } else {
                AlbumEntity entity = (AlbumEntity) listObject.entity;

                mBmpUtils.display(icon_imageView, entity.getLogo());
                title_textView.setText(entity.getTitle());
                // The description is prefixed with a newline so it starts on its own line after
                // the username and app count.
                info_textView.setText(mContext.getString(R.string.album_list_item_info,
                        entity.getUsername(), entity.getApknum(), "\n" + entity.getDescription()));

                // 目前不显示下载按钮
                btn.setVisibility(View.GONE);
            }
        } else if (object instanceof MoreBtnListObject) {
            title_textView.setText(R.string.action_more);
            title_textView.setTextColor(UiUtils.getActionBarColor(mContext));

            // The title's current layout params are copied into LinearLayout params so that only
            // the gravity changes, centring the "more" label in the row.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    title_textView.getLayoutParams());
            lp.gravity = Gravity.CENTER;
            title_textView.setLayoutParams(lp);

            icon_imageView.setVisibility(View.GONE);
            info_textView.setVisibility(View.GONE);
            btn.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getChildLayoutId() {
        return R.layout.list_item_recommend;
    }

    /**
     * Linear search that returns the first row whose object id equals objetId, cast to
     * RecommendListObject; a null id, an empty list or no match gives null.
     */
    private RecommendListObject getChildItem(String objetId) {
        if (mChildList == null || mChildList.size() == 0)
            return null;

        int count = mChildList.size();
        if (objetId != null) {
            ListObject obj;
            for (int i = 0; i < count; i++) {
                obj = mChildList.get(i);
                if (obj != null && obj.getObjectId() != null && obj.getObjectId().equals(objetId)) {
                    return (RecommendListObject) obj;
                }
            }
        }

        return null;
    }

    /**
     * 接收apk包的消息变更事件
     */
    public void handlePackageEvent(Context context, Intent intent, boolean refresh_cardview) {
        // Only app cards track package state; album cards ignore every event.
        if (mRecommendType != RECOMMEND_TYPE_APK)
            return;

        // The "id" extra carries the package name that was used as the row's object id; without a
        // matching row the event is dropped.
        String packageName = intent.getStringExtra("id");
        RecommendListObject object = getChildItem(packageName);
        if (object != null) {
            String action = intent.getAction();
            // A missing packageStatus extra reads as -1.
            int packageStatus = intent.getIntExtra("packageStatus", -1);
            String statusText = intent.getStringExtra("statusText");

            // Maps the broadcast action to a small code; any other action leaves -1, which falls
            // to the default branch and re-reads state from PackageService. The action must be
            // non-null, since switching on a String dereferences it.
            int actionType = -1;
            switch (action) {
                case "com.braritro.market.action.PACKAGE_DOWNLOAD":
                    actionType = 0;
                    break;

                case "com.braritro.market.action.PACKAGE_INSTALL":
                    actionType = 1;
                    break;

                case "com.braritro.market.action.PACKAGE_UNINSTALL":
                    actionType = 2;
                    break;

                case "com.braritro.market.action.PACKAGE_CHANGED":
                    actionType = 3;
                    break;
            }

            switch (actionType) {
                case 0:
                case 1:
                case 2:
                    object.putPackageStatus(packageStatus);
                    object.putStatusText(statusText);
                    break;

                case 3:
                    // A changed event uses the broadcast status only when it is non-negative and
                    // not 22809; for example, a missing status (-1) or 22809 both lead to
                    // loadPackageInfoEntity instead.
                    if (packageStatus >= 0 && packageStatus != 22809) {
                        object.putPackageStatus(packageStatus);
                        object.putStatusText(statusText);
                    } else {
                        object.loadPackageInfoEntity(packageName);
                    }
                    break;

                default:
                    object.loadPackageInfoEntity(packageName);
                    break;
            }

            // When false, only the entity's stored state changes and the button keeps its label
            // until refreshInnerViewElements runs later.
            if (refresh_cardview) {
                object.refreshInnerViewElements();
            }
        }
    }

    /**
     * Wraps one recommended entity and handles both its row click (opens the detail screen) and
     * its button click (download, install or launch). Package state lives inside the entity under
     * the keys packageStatus, statusText, isInstalled and isUpgrade.
     */
    private class RecommendListObject extends DefaultListObject implements
            View.OnClickListener, OnItemClickListener {
        public BaseEntity entity;

        public Button button;

        public RecommendListObject(Card parentCard) {
            super(parentCard);
            // Registers itself, so onItemClick receives this same object.
            setOnItemClickListener(this);
        }

        @Override
        public void setObjectId(String objectId) {
            super.setObjectId(objectId);

            // new Handler() binds to the calling thread's Looper, so the card must be built on a
            // Looper thread; the lookup and refresh run after the current message rather than
            // inside the constructor. If the button is still unbound at that point, only the
            // entity's state is updated.
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    loadPackageInfoEntity(getObjectId());
                    refreshInnerViewElements();
                }
            });
        }

        public void setButton(Button button) {
            this.button = button;
            if (this.button != null)
                this.button.setOnClickListener(this);
        }

        public void putPackageStatus(int pkStatus) {
            if (entity != null)
                entity.putInt("packageStatus", pkStatus);
        }

        public void putStatusText(String statusText) {
            if (entity != null)
                entity.putString("statusText", statusText);
        }

        /**
         * Queries PackageService by the object's own id (getObjectId()) and stores install,
         * upgrade and status data on the entity. With no package entry the row becomes not
         * installed, with status -1 and empty text, which refreshInnerViewElements shows as the
         * download label.
         */
        public void loadPackageInfoEntity(String packageName) {
            if (entity != null) {
                String objId = getObjectId();
                ApkEntity apkEntity = PackageService.getPackageManagerPro().getPackageInfoEntity(
                        objId);
                int packageStatus = -1;
                String statusText = "";

                if (apkEntity == null) {
                    entity.putBoolean("isInstalled", false);
                    entity.putBoolean("isUpgrade", false);
                } else {
                    packageStatus = apkEntity.getPackageStatus();
                    statusText = apkEntity.getStatusText();
                    entity.putBoolean("isInstalled",
                            PackageService.getPackageManagerPro().isInstalledPackage(apkEntity));
                    entity.putBoolean("isUpgrade",
                            PackageService.getPackageManagerPro().isUpgradePackage(apkEntity));
                }
                entity.putInt("packageStatus", packageStatus);
                entity.putString("statusText", statusText);
            }
        }

        public void refreshInnerViewElements() {
            if (entity == null || button == null)
                return;

            // The label follows the stored status; any status not listed falls through to the
            // installed and upgrade flags. Example: status -1 with isInstalled true and isUpgrade
            // false gives the open label.
            int packageStatus = entity.getInt("packageStatus", -1);
            String statusText = entity.getString("statusText", "");

            switch (packageStatus) {
                case 0:
                case 1:
                    button.setText(R.string.btn_pause);
                    break;

                case 2:
                case 22806:
                    // For these two statuses a non-empty statusText replaces the generic
                    // downloading label.
                    if (TextUtils.isEmpty(statusText)) {
                        button.setText(R.string.btn_downloading);
                    } else {
                        button.setText(statusText);
                    }
                    break;

                case 4:
                    button.setText(R.string.btn_resume);
                    break;

                case 5:
                    button.setText(R.string.btn_install);
                    break;

                case 22802:
                    button.setText(R.string.btn_installing);
                    break;

                case 3:
                    button.setText(R.string.btn_retry);
                    break;

                case 22804:
                    button.setText(R.string.btn_uninstalling);
                    break;

                case 22803:
                    button.setText(R.string.btn_install_failed);
                    break;

                default: {
                    if (entity.getBoolean("isInstalled")) {
                        if (entity.getBoolean("isUpgrade")) {
                            button.setText(R.string.btn_upgrade);
                        } else {
                            button.setText(R.string.btn_open);
                        }
                    } else {
                        button.setText(R.string.btn_download);
                    }
                }
                    break;
            }
        }

        /**
         * Picks the action from the stored status, matching the labels from
         * refreshInnerViewElements: 0, 1, 2 and 22806 cancel the download; 5 and 22803 install an
         * existing download; 22802 ignores the tap; 3 and 4 start the download again; other
         * statuses open, upgrade or download according to the installed flags.
         */
        @Override
        public void onClick(View v) {
            if (entity == null) return;

            int packageStatus = entity.getInt("packageStatus", -1);
            String packageName = getObjectId();
            boolean isStartDownlod = false;

            switch (packageStatus) {
                case 0:
                case 1:
                case 2:
                case 22806:
                    // 取消下载
                    Bundle params = new Bundle();
                    params.putString("id", packageName);
                    ServiceUtils.startDownloadService(mContext,
                            "com.braritro.market.action.DOWNLOAD_CANCEL", params);
                    break;

                case 5:
                case 22803:
                    // 安装下载
                    DownloadEntity downloadEntity = DownloadService.getDownloadManager()
                            .getDownloadEntity(packageName);
                    // With no stored download for this package there is nothing to install, so the
                    // download is started instead.
                    if (downloadEntity == null) {
                        isStartDownlod = true;
                    } else {
                        DownloadService.getDownloadManager().installDownload(downloadEntity);
                    }
                    break;

                case 22802:
                    // 正在安装，屏蔽按钮事件
                    break;

                case 3:
                case 4:
                    // 重新下载/继续下载
                    isStartDownlod = true;
                    break;

                default:
                    if (entity.getBoolean("isInstalled")) {
                        if (entity.getBoolean("isUpgrade")) {
                            // 下载更新
                            isStartDownlod = true;
                        } else {
                            // 打开程序
                            PackageService.getPackageManagerPro().launchPackage(packageName);
                        }
                    } else {
                        // 开始下载
                        isStartDownlod = true;
                    }
                    break;
            }

            // Every start path sends the same request: the entity's simple class name and the
            // serialized entity go to the download service with DOWNLOAD_START.
            if (isStartDownlod) {
                Bundle params = new Bundle();
                params.putString("entityType", entity.getClass().getSimpleName());
                params.putSerializable("data", entity);
                ServiceUtils.startDownloadService(mContext, "com.braritro.market.action.DOWNLOAD_START",
                        params);
            }
        }

        @Override
        public void onItemClick(LinearListView parent, View view, int position, ListObject object) {
            // object is this row, because each RecommendListObject registers itself as its own
            // item click listener; the card's type decides the target screen and the extra key.
            final RecommendListObject childObj = (RecommendListObject) object;
            if (mRecommendType == RECOMMEND_TYPE_APK) {
                Intent intent = new Intent(mContext, AppViewActivity.class);
                intent.putExtra("apkEntity", childObj.entity);
                mContext.startActivity(intent);
            } else if (mRecommendType == RECOMMEND_TYPE_ALBUM) {
                Intent intent = new Intent(mContext, AlbumViewActivity.class);
                intent.putExtra("entity", childObj.entity);
                mContext.startActivity(intent);
            }
        }

    }

    /**
     * Trailing row that shows only a centred "more" label; a tap opens a full list chosen by
     * listType, using the entity copied from the last recommended row.
     */
    private class MoreBtnListObject extends DefaultListObject implements
            OnItemClickListener {

        public String listType;

        public BaseEntity entity;

        public MoreBtnListObject(Card parentCard) {
            super(parentCard);
            setOnItemClickListener(this);
        }

        @Override
        public void onItemClick(LinearListView parent, View view, int position, ListObject object) {
            // listType must be non-null; only "developer" does anything, opening ApkListActivity
            // with the developer name read from the entity.
            if (listType.equals("developer")) {
                ApkEntity apk = ApkEntity.valueOf(entity);

                Intent intent = new Intent(mContext, ApkListActivity.class);
                intent.putExtra("listType", listType);
                intent.putExtra("developer", apk.getString("developername"));

                mContext.startActivity(intent);
            }
        }

    }

    /**
     * Header whose title takes the action bar colour; the colour is read once at construction and
     * applied again each time the header views are set up.
     */
    private class RecommendCardHeader extends CardHeader {

        int mTextColor;

        public RecommendCardHeader(Context context) {
            super(context, R.layout.view_simple_card_header);

            mTextColor = UiUtils.getActionBarColor(context);
        }

        @Override
        public void setupInnerViewElements(ViewGroup parent, View view) {
            super.setupInnerViewElements(parent, view);
            TextView mTitleView = (TextView) view
                    .findViewById(R.id.card_header_inner_simple_title);
            if (mTitleView != null) {
                mTitleView.setTextColor(mTextColor);
            }
        }

    }

}
