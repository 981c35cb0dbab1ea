/*
 * Renders a list of app categories. Each entry is a tappable title with an icon, above a
 * two-column grid of its comma-separated keywords, and tapping a title or keyword opens the
 * category listing. setList wraps each CategoryEntity in a CategoryObject and appends it to the
 * list that initChildren hands to the card library, and setupChildView builds one child view per
 * entry. Each tappable view gets a numeric id that encodes its category position and keyword
 * index. ClickListener decodes that id to open ApkListActivity with the category and its keyword
 * list.
 */
package com.braritro.market.card;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braritro.market.ApkListActivity;
import com.braritro.market.R;
import com.braritro.market.app.AppHelper;
import com.braritro.market.entity.CategoryEntity;
import com.braritro.market.util.BitmapUtils;
import com.braritro.market.util.UiUtils;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;

import java.util.ArrayList;
import java.util.List;

public class CategoryCard extends CardWithList {
    /**
     * This is the placeholder text for padding cells. It is drawn white on a white background, so
     * the cell looks empty but still has content.
     */
    private static final String STR_EMPTY = "!";
    
    /**
     * This offset is added to the child position to form title ids. Keyword ids are that value
     * times 100 plus the keyword index: child 2 gets title id 102, and its fourth keyword gets
     * 10203.
     */
    private static final int CATEGORY_PARENT_INDEX = 100;
    private int mApkType;
    private List<ListObject> mList = new ArrayList<ListObject>();
    private ClickListener mClickListener = new ClickListener();
    private BitmapUtils mBmpUtils;
    
    private LinearLayout mTitleLayout;
    private TextView mCategoryText;
    private ImageView mIconView;
    private LinearLayout mCategoryGrid;
    private LinearLayout.LayoutParams mTextParams;
    private String[] mArray;
    /**
     * These are the row height and the gap width in pixels. The gaps come from margins between
     * cells and serve as dividers.
     */
    private int mGridHeight = UiUtils.getPixels(48);
    private int mDividerWidth = UiUtils.getPixels(1);
    private int mWhiteColor;

    public CategoryCard(Context context, int apkType) {
        super(context);
        mBmpUtils = AppHelper.getBmpUtils();
        mWhiteColor = context.getResources().getColor(R.color.white);
        mApkType = apkType;
    }

    @Override
    protected CardHeader initCardHeader() {
        return null;
    }

    @Override
    protected void initCard() {
        
    }

    @Override
    protected List<ListObject> initChildren() {
        return mList;
    }

    // Custom ChildLayout
    @Override
    public View setupChildView(int childPosition, ListObject object, View convertView, ViewGroup parent) {
        // The view fields are overwritten on every call. They refer only to the child being built
        // at that moment.
        mTitleLayout = (LinearLayout) convertView.findViewById(R.id.app_category_list_item_layout);
        mCategoryText = (TextView) convertView.findViewById(R.id.app_category_list_item_text);
        mCategoryGrid = (LinearLayout) convertView.findViewById(R.id.app_category_list_item_grid);
        mIconView = (ImageView) convertView.findViewById(R.id.app_category_list_item_icon);
        
        int listPosition = CATEGORY_PARENT_INDEX + childPosition;
        
        mTitleLayout.setId(listPosition);
        mTitleLayout.setOnClickListener(mClickListener);
        
        CategoryEntity cat = ((CategoryObject) object).entity;
        mCategoryText.setText(cat.getString("title"));
        mBmpUtils.display(mIconView, cat.getString("logo"));
        
        mArray = cat.getString("keywords").split(",");
        int size = mArray.length;
        LinearLayout categoryRow = null;
        for (int i=0; i<size; i++) {
            // Even indexes open a new horizontal row and odd ones fill its right half, so the
            // keywords fill the grid two per row.
            boolean isRightOdd = (i % 2 == 1);
            TextView itemText = new TextView(mContext);
            mTextParams = new LinearLayout.LayoutParams(0, mGridHeight);
            mTextParams.weight = 0.5f;
            // Every cell has a left gap. It gets a bottom gap only while at least two more
            // keywords follow: with 5 keywords, indexes 0 to 2 get one and 3 and 4 do not.
            mTextParams.setMargins(mDividerWidth, 0, 0, i+2<size?mDividerWidth:0);
            itemText.setText(mArray[i]);
            itemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            itemText.setOnClickListener(mClickListener);
            itemText.setGravity(Gravity.CENTER);
            itemText.setBackgroundResource(R.drawable.simple_item_selector);
            itemText.setLayoutParams(mTextParams);
            // The decoding in ClickListener assumes the keyword index stays below 100, so that the
            // index and the category part of the id do not overlap.
            itemText.setId(listPosition * 100 + i);
            if (!isRightOdd) {
                categoryRow = getLinearLayout();
                mCategoryGrid.addView(categoryRow);
            }
            categoryRow.addView(itemText);
            if (i == size-1) {
                // 计算需要补充多少空view，最多4个，每行两个
                int count = size<4 ? 4-size : (isRightOdd ? 0 : 1);
                for (int a=0; a<count; a++) {
                    // With a single blank, the params of the last keyword are reused, so the blank
                    // matches its neighbour in the same row. With several blanks, fresh params add
                    // a top gap instead of a bottom gap.
                    if (count > 1) {
                        mTextParams = new LinearLayout.LayoutParams(0, mGridHeight);
                        mTextParams.weight = 0.5f;
                        mTextParams.setMargins(mDividerWidth, mDividerWidth, 0, 0);
                    }
                    TextView blankText = new TextView(mContext);
                    blankText.setText(STR_EMPTY);
                    blankText.setTextColor(mWhiteColor);
                    blankText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    blankText.setGravity(Gravity.CENTER);
                    blankText.setBackgroundColor(mWhiteColor);
                    blankText.setLayoutParams(mTextParams);
                    // Placement continues the keyword parity. With 1 keyword, i+a runs 0, 1, 2:
                    // the first blank joins the keyword's row, the second opens a new row, and the
                    // third fills it, which gives a 2x2 grid.
                    if ((i+a) % 2 == 1) { // start a new row
                        categoryRow = getLinearLayout();
                        mCategoryGrid.addView(categoryRow);
                    }
                    categoryRow.addView(blankText);
                }
            }
        }
        
        return convertView;
    }

    @Override
    public int getChildLayoutId() {
        return R.layout.list_item_app_category;
    }
    
    public List<ListObject> getList() {
        return mList;
    }
    
    public void setList(List<CategoryEntity> list) {
        // Null or empty input leaves the list and the adapter untouched. Otherwise the new entries
        // are appended after any already present, not put in their place.
        if (list != null && list.size() > 0) {
            int size = list.size();
            for (int i=0; i<size; i++) {
                CategoryObject cat = new CategoryObject(this);
                cat.entity = list.get(i);
                mList.add(cat);
            }
            // If the library has already created its adapter, the adapter is notified so the new
            // children are drawn.
            LinearListAdapter adapter = getLinearListAdapter();
            if (adapter != null) {
                getLinearListAdapter().notifyDataSetChanged();
            }
        }
    }
    
    private LinearLayout getLinearLayout() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(0, 0, 0, 0);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        return layout;
    }
    
    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            int parentIndex;
            int childIndex = -1;
            // Ids below 10000 are title ids. For example, 10203 decodes to parent 102-100=2 and
            // child 10203-10200=3, while title id 102 gives parent 2 and child -1.
            if (id < 10000) { // parent index
                parentIndex = id - CATEGORY_PARENT_INDEX;
            } else {
                parentIndex = (id / 100) - CATEGORY_PARENT_INDEX;
                childIndex = id - (CATEGORY_PARENT_INDEX + parentIndex) * 100;
            }
            CategoryEntity category = ((CategoryObject)mList.get(parentIndex)).entity;
            Intent intent = new Intent(mContext, ApkListActivity.class);
            intent.putExtra("apkType", mApkType);
            intent.putExtra("listType", "cat");
            intent.putExtra("catId", category.getInt("id"));
            // The child index is shifted by one so that it indexes catList, whose slot 0 is the
            // category title. A title tap gives 0, and keyword 3 gives 4.
            intent.putExtra("currentIndex", childIndex+1);
           
            String[] strings = category.getString("keywords").split(",");
            // catList holds the title followed by each keyword in order, so its length is the
            // keyword count plus one.
            String[] catList = new String[strings.length+1];
            catList[0] = category.getString("title");
            for (int i=1, count=catList.length; i<count; i++) {
                catList[i] = strings[i-1];
            }
            
            intent.putExtra("catList", catList);
            mContext.startActivity(intent);
        }
        
    }
    
    /**
     * Pairs the card library's list object with the category it displays, so that setupChildView
     * and ClickListener can read the entity back.
     */
    private class CategoryObject extends DefaultListObject {
        public CategoryEntity entity;
        public CategoryObject(Card card) {
            super(card);
        }
    }
}
