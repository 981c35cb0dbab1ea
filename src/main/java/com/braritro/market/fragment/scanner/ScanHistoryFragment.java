/*
 * Turns decoded scan results into a newest-first list of cards and keeps them in the
 * barcodeHistory table. onNewDecode is the entry point: a result carrying the market's download-QR
 * prefix is looked up through /apk/getApk and becomes an app card when the reply status is
 * positive, and any other result, a failed lookup or a non-positive status becomes a plain text
 * card through onCommonTextResult. Both paths insert the card at index 0 and then call saveToDb.
 * onDataLoadStart rebuilds the list from the table in reverse row order. Swiping deletes a row by
 * its dateline, and clicking opens the app page, opens a web link or copies the text.
 */
package com.braritro.market.fragment.scanner;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.braritro.market.AppViewActivity;
import com.braritro.market.R;
import com.braritro.market.app.AppHelper;
import com.braritro.market.card.ScanResultCard;
import com.braritro.market.entity.ApkEntity;
import com.braritro.market.fragment.BaseCardListFragment;
import com.braritro.market.responseInfo.ApkResponseInfo;
import com.braritro.market.responseInfo.BaseRequestCallBack;
import com.braritro.market.util.DateUtils;
import com.braritro.market.util.DbUtils;
import com.braritro.market.util.HttpUtils;
import com.braritro.market.util.StringUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import it.gmariotti.cardslib.library.internal.Card;

public class ScanHistoryFragment extends BaseCardListFragment implements Card.OnSwipeListener, Card.OnCardClickListener {
    /**
     * Replaced on every prefixed scan, so it always holds the callback for the latest lookup.
     */
    private BaseRequestCallBack mRequestCallBack;

    /**
     * Shows a spinner that stays up until this result has become a card. Calls contains() on
     * result, so result must not be null.
     */
    public void onNewDecode(final String result) {
        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setIndeterminate(false);
        dialog.setMessage(mContext.getString(R.string.msg_scan_wait));
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();

        // Only the card or cards that this scan adds keep the "new" flag; every card already
        // listed loses it.
        if (mCardList.size() > 0) {
            for (Card card : mCardList) {
                ((ScanResultCard) card).setIsNewResult(false);
            }
        }

        // The prefix may appear anywhere in the text. replace() strips every occurrence, so the
        // prefix followed by "abc" becomes the query value "abc".
        if (result.contains("http://m.appstore.example/dl?qr=")) {
            String qrStr = result.replace("http://m.appstore.example/dl?qr=", "");
            // A new callback per scan, so that it dismisses this scan's dialog and falls back to this result
            mRequestCallBack = new BaseRequestCallBack() {

                @Override
                public void onRequestSuccess(ResponseInfo<String> responseInfo) {
                    Gson gson = new Gson();
                    ApkResponseInfo apkResponseInfo = gson.fromJson(responseInfo.result, ApkResponseInfo.class);

                    // A positive status is success. A status of zero or below falls back to a text
                    // card built from the full, unstripped result.
                    if (apkResponseInfo.getStatus() > 0) {
                        // This timestamp is the row's key: onSwipe later deletes by it.
                        long dateline = DateUtils.getTimestamp();
                        ApkEntity apkEntity = apkResponseInfo.getData();
                        apkEntity.putInt("isApk", 1);
                        apkEntity.putLong("dateline", dateline);
                        // Version name and size joined by ", " and shown on the app card.
                        apkEntity.putString("extraInfo", getApkExtraInfo(apkEntity));

                        ScanResultCard card = new ScanResultCard(mContext);
                        card.setEntity(apkEntity);
                        card.setIsNewResult(true);
                        card.setOnClickListener(ScanHistoryFragment.this);
                        card.setOnSwipeListener(ScanHistoryFragment.this);
                        // Index 0 keeps the newest scan at the top of the list.
                        mCardList.add(0, card);
                        mAdapter.notifyDataSetChanged();
                        saveToDb(apkEntity, true);

                    } else {
                        onCommonTextResult(result);
                    }
                    dialog.dismiss();
                }

                @Override
                public void onRequestFailed(HttpException error, String msg) {
                    // The library's error message is shown, and the raw scan is still recorded as
                    // a text card so that it is not lost.
                    dialog.dismiss();
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    onCommonTextResult(result);
                }
            };
            requestApkInfo(qrStr, mRequestCallBack);
        } else {
            onCommonTextResult(result);
            dialog.dismiss();
        }
    }

    /**
     * Stores the whole decoded string, prefix included, as a text card with the current timestamp.
     */
    private void onCommonTextResult(final String result) {
        final long dateline = DateUtils.getTimestamp();
        ScanResultCard card = new ScanResultCard(mContext, result, dateline);
        card.setIsNewResult(true);
        card.setOnSwipeListener(ScanHistoryFragment.this);
        card.setOnClickListener(ScanHistoryFragment.this);
        mCardList.add(0, card);
        mAdapter.notifyDataSetChanged();
        // Passing false makes saveToDb write only shorttitle, dateline and isApk 0.
        saveToDb(card.getEntity(), false);
    }

    @SuppressWarnings("unchecked")
    private void requestApkInfo(String qr, RequestCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("qr", qr);

        new HttpUtils().send(HttpRequest.HttpMethod.GET, "/apk/getApk", params, callBack);
    }

    /**
     * new Handler() binds to the calling thread's Looper, so the calling thread must have one. The
     * insert then runs on that same thread after the current message finishes.
     */
    private void saveToDb(final ApkEntity ae, final boolean isApkEntity) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                DbUtils dbUtils = AppHelper.getDbUtils();
                ContentValues cv = new ContentValues();
                cv.put("shorttitle", ae.getShortTitle());
                cv.put("dateline", ae.getLong("dateline"));
                if (isApkEntity) {
                    cv.put("isApk", 1);
                    cv.put("apkname", ae.getApkName());
                    cv.put("logo", ae.getLogo());
                    // Recomputed from the entity. It gives the same text as the "extraInfo" value
                    // put during the lookup.
                    cv.put("extraInfo", getApkExtraInfo(ae));
                } else {
                    cv.put("isApk", 0);
                }
                dbUtils.insert("barcodeHistory", cv);
            }
        });
    }

    private String getApkExtraInfo(ApkEntity ae) {
        return ae.getApkVersionName() + ", " + ae.getApkSize();
    }

    @Override
    protected void onDataLoadStart(RequestParams params, com.braritro.market.fragment.BaseCardListFragment.DataRequestCallBack callBack) {
        // Reads every history row; all rows are loaded in one pass.
        Cursor cursor = AppHelper.getDbUtils().query("barcodeHistory", "*");

        if (cursor != null) {
            // Walks from the last row back to the first, so rows inserted later come first in the
            // list, matching the add(0, …) order used for new scans. For an empty table,
            // moveToLast fails, the cursor reports before-first, and the loop adds nothing.
            cursor.moveToLast();
            while (!cursor.isBeforeFirst()) {
                String shortTitle = cursor.getString(cursor.getColumnIndex("shorttitle"));
                long dateline = cursor.getLong(cursor.getColumnIndex("dateline"));

                ScanResultCard card;
                ApkEntity ae = new ApkEntity();
                // Text rows have no apkname, logo or extraInfo values. Those columns are copied
                // anyway, but text cards are built only from the title and the timestamp.
                ae.putInt("isApk", cursor.getInt(cursor.getColumnIndex("isApk")));
                ae.putString("apkname", cursor.getString(cursor.getColumnIndex("apkname")));
                ae.putString("logo", cursor.getString(cursor.getColumnIndex("logo")));
                ae.putString("shorttitle", shortTitle);
                ae.putString("extraInfo", cursor.getString(cursor.getColumnIndex("extraInfo")));
                ae.putLong("dateline", dateline);
                if (ae.getInt("isApk") == 1) {
                    card = new ScanResultCard(mContext);
                    card.setEntity(ae);
                } else {
                    card = new ScanResultCard(mContext, shortTitle, dateline);
                }
                card.setOnSwipeListener(ScanHistoryFragment.this);
                card.setOnClickListener(ScanHistoryFragment.this);
                mCardList.add(card);
                cursor.moveToPrevious();
            }
            mAdapter.notifyDataSetChanged();
            cursor.close();
            // History has no further pages, so paging is switched off once the rows are loaded.
            setDataLoadEnabled(false);
        }
        setAlertEnabled(false);
    }

    @Override
    protected String onDataLoadSuccess(ResponseInfo<String> responseInfo, boolean isRefresh, boolean isForce) {
        // No network request is made here, so there is no reply to parse. Null is also the success
        // value in FriendsFragment's override.
        return null;
    }

    @Override
    public void onSwipe(Card card) {
        ApkEntity ae = ((ScanResultCard) card).getApkInfo();
        DbUtils dbUtils = AppHelper.getDbUtils();
        // Deletes by timestamp, so every row that has this card's dateline is removed.
        dbUtils.delete("barcodeHistory", "dateline=" + ae.getLong("dateline"));
        Toast.makeText(mContext, R.string.msg_scan_record_removed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(Card card, View view) {
        ApkEntity ae = ((ScanResultCard) card).getApkInfo();

        // isApk is set on both the lookup path and the reload path, so it reliably tells app cards
        // from text cards.
        if (ae.getInt("isApk") == 1) {
            Intent intent = new Intent(mContext, AppViewActivity.class);
            intent.putExtra("apkEntity", ae);
            intent.putExtra("apkPkgName", ae.getApkName());
            mContext.startActivity(intent);
        } else {
            String result = ae.getShortTitle();
            // Text starting with "http://" or "https://" is handed to ACTION_VIEW. All other text
            // is copied to the clipboard.
            if (result.startsWith("http://") || result.startsWith("https://")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(result));
                mContext.startActivity(intent);
            } else {
                StringUtils.copyText(mContext, result);
                Toast.makeText(mContext, R.string.msg_copy_to_clipboard, Toast.LENGTH_SHORT).show();
            }
        }

    }
}
