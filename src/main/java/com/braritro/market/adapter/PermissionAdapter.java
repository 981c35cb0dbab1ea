/*
 * Lists permission names as cards with a label header and a description line. On construction an
 * AsyncTask reorders the array in the background so permissions whose info or text cannot be used
 * move to the end, then swaps in the new order and refreshes. getView looks each permission up
 * again and, for the same cases, shows only the raw name. isStringIllegal is the test both paths
 * share to decide that case.
 */
package com.braritro.market.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braritro.market.R;
import com.braritro.market.app.AppHelper;

public class PermissionAdapter extends BaseAdapter {

    /**
     * Outside a Chinese locale, a description starting with this character counts as special.
     */
    private static final char SHARP = '#';
    private String[] mArray;
    private Context mContext;

    /**
     * Used with String.contains against the label, so any label that is a substring of "false",
     * such as "false" or "fal", counts as special.
     */
    private final String mFilter = "false";
    private PackageManager mPackageManager;
    private Resources mRes;
    private PermissionInfo mPermissionInfo;

    private class PreloadTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            String[] values = null;
            // The constructor must pass a non-null array, since its length is read here on the
            // background thread.
            if (mArray.length > 0) {
                values = new String[mArray.length];
                int mPkFront = 0;
                int mPkRear = values.length - 1;
                // Normal permissions fill from the front in their given order while special ones
                // fill from the back, so the specials end up reversed. Example: [A, B*, C, D*]
                // puts A and C at 0 and 1, B at 3 and D at 2, giving [A, C, D, B].
                for (int i = 0; i < values.length; i++) {
                    String permission = mArray[i];
                    try {
                        PermissionInfo mPermissionInfo = mPackageManager.getPermissionInfo(
                                permission, 0);
                        //非中文环境下允许#号的项看做特殊项处理
                        if (isStringIllegal(mPermissionInfo)) {
                            //field as special item
                            values[mPkRear] = permission;
                            mPkRear--;
                        } else {
                            //field as normal item
                            values[mPkFront] = permission;
                            mPkFront++;
                        }

                    } catch (PackageManager.NameNotFoundException e) {
                        //deal with this as special item
                        values[mPkRear] = permission;
                        mPkRear--;
                    } catch (Resources.NotFoundException e) {
                        //deal with this as special item
                        values[mPkRear] = permission;
                        mPkRear--;
                    }
                }
                //no special item exists, keep the original order
                if (mPkRear == (values.length - 1)) {
                    // Returning null tells onPostExecute to keep the current array and skip the
                    // refresh.
                    values = null;
                }
            }
            return values;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            if (result != null) {
                // Runs on the UI thread, so the array swap and the refresh happen where the list
                // reads them.
                mArray = result;
                notifyDataSetChanged();
            }

        }

    }

    /**
     * Holds the two text views of a card so a recycled view skips findViewById.
     */
    private class ViewHolder {

        TextView contentText;
        TextView headerText;

    }

    public PermissionAdapter(Context context, String[] data) {

        mContext = context;
        mArray = data;

        mPackageManager = context.getPackageManager();
        mRes = context.getResources();

        // The task starts at once, so the list first shows the given order and may reorder when
        // the task finishes.
        PreloadTask task = new PreloadTask();
        task.execute();

    }

    /**
     * Returns true when a permission's text should not be shown. Resolving labelRes or
     * descriptionRes can throw Resources.NotFoundException, which both callers also treat as
     * special.
     */
    private boolean isStringIllegal(PermissionInfo item) throws Resources.NotFoundException {
        boolean illegal = false;
        String labelName = mRes.getText(item.labelRes).toString();
        String description = mRes.getText(item.descriptionRes).toString();
        char firstChar = description.charAt(0);
        if (AppHelper.isChineseEnv(mRes)) {
            // In a Chinese locale, a description starting with a character from 0 to 255 or with a
            // digit is special; char is unsigned, so the lower bound always holds.
            if ((firstChar >= 0 && firstChar <= 255) || Character.isDigit(firstChar)) {
                illegal = true;
            }
        } else {
            if (firstChar == SHARP || mFilter.contains(labelName)) {
                illegal = true;
            }
        }
        return illegal;
    }

    @Override
    public int getCount() {

        return mArray == null ? 0 : mArray.length;
    }

    @Override
    public Object getItem(int index) {

        return mArray[index];
    }

    @Override
    public long getItemId(int id) {

        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Styling is set only when a card is inflated; reused cards keep it and only get new text.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext,
                    R.layout.view_simple_card, null);
            holder.headerText = (TextView) convertView
                    .findViewById(R.id.simple_card_header_text);
            holder.contentText = (TextView) convertView
                    .findViewById(R.id.simple_card_content_text);
            holder.headerText.setVisibility(View.VISIBLE);
            holder.headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            holder.contentText.setTextColor(mRes
                    .getColor(R.color.gray));
            holder.contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String permission = mArray[position];
        try {
            // The permission info is fetched again on each bind rather than taken from the task,
            // and the result is stored in mPermissionInfo.
            mPermissionInfo = mPackageManager.getPermissionInfo(permission, 0);
            if (!isStringIllegal(mPermissionInfo)) {
                holder.headerText.setText(mRes
                        .getText(mPermissionInfo.labelRes).toString());
                holder.contentText
                        .setText(mRes.getText(mPermissionInfo.descriptionRes)
                                .toString());
                // Must be reset to visible because a recycled card may have been hidden by an
                // earlier special item.
                holder.contentText.setVisibility(View.VISIBLE);
            } else {
                //deal with as illegal permission
                holder.headerText.setText(permission);
                holder.contentText.setText(null);
                holder.contentText.setVisibility(View.GONE);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // if could not find permission
            holder.headerText.setText(permission);
            holder.contentText.setText(null);
            holder.contentText.setVisibility(View.GONE);
        } catch (Resources.NotFoundException e) {
            //if could not find resources
            holder.headerText.setText(permission);
            holder.contentText.setText(null);
            holder.contentText.setVisibility(View.GONE);
        }
        return convertView;
    }

}
