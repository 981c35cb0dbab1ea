/*
 * Search entry screen backed by a local searchHistory table. Typed text filters past keywords
 * through loadData, and the same query feeds the initial drop-down through a loader. Submitting a
 * keyword goes through inputKeyword, which updates or inserts the history row, reloads the loader
 * and hands off to the result screen before finishing. Hot keywords are shown from a preferences
 * string, and a network fetch refreshes that string for the next time the screen opens.
 * mLastKeyword is kept across instance-state saves, so a recreated screen restores the last
 * submitted keyword rather than the intent's.
 */
package com.braritro.market.view.search;

import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import androidx.databinding.DataBindingUtil;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.TextView;

import com.braritro.market.AppTheme;
import com.braritro.market.R;
import com.braritro.market.databinding.SearchBinding;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.manager.DataManager;
import com.braritro.market.network.Result;
import com.braritro.market.util.ResourceUtils;
import com.braritro.market.util.RxUtils;
import com.braritro.market.util.ThemeUtils;
import com.braritro.market.util.ViewUtil;
import com.braritro.market.view.base.BaseActivity;
import com.braritro.market.widget.TagsView;
import com.braritro.market.widget.Toast;

import java.util.Arrays;

import rx.Subscriber;
import rx.Subscription;

@Deprecated
public class SearchActivity extends BaseActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    public static final String KEY_KEYWORD = "KEYWORD";
    public static final String KEY_LAST_KEYWORD = "LAST_SEARCH_KEY_KEYWORD";
    public static final String KEY_SEARCH_HINT = "SEARCH_HINT";
    public static final String KEY_SEARCH_TYPE = "SEARCH_TYPE";

    /**
     * Shared between the UI thread and loadData, which reads mSearchBoxBg from loader and filter
     * threads only through runOnUiThread.
     */
    private AutoCompleteTextView mSearchTextView;
    private DataAdapter mAdapter;
    private ImageView mClearButton;
    private ImageView mQrCodeButton;
    private TagsView mKeywordView;
    /**
     * Last submitted keyword. It seeds the text field and the loader query, and inputKeyword uses
     * it to ignore a repeat of the same keyword.
     */
    private String mLastKeyword;
    private String mKeyword;
    private String mSearchHint;
    private View mSearchBoxBg;
    private Subscription mHotKeywordsSubscription;

    @Override
    protected void onSetStatusBarColor() {
        ThemeUtils.setTranslucentStatusBar(getActivity());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setInitSlidrDisable();
        super.onCreate(savedInstanceState);

        SearchBinding binding = DataBindingUtil.setContentView(this, R.layout.search);
        ViewUtil.clickListener(binding.clickableLayout, this);

        mSearchBoxBg = binding.searchBoxBg;
        mSearchTextView = binding.searchText;
        mClearButton = binding.clearButton;
        mQrCodeButton = binding.qrView;
        mKeywordView = binding.keywordsView;
        ViewUtil.clickListener(mQrCodeButton, this);

        mClearButton.setVisibility(View.GONE);

        mAdapter = new DataAdapter(this);
        // The autocomplete filter calls this off the main thread with the typed text, so typing
        // "ph" lists every history keyword containing "ph".
        mAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            @SuppressWarnings("ConstantConditions")
            public Cursor runQuery(CharSequence constraint) {
                return loadData(constraint.toString());
            }
        });
        mSearchTextView.setAdapter(mAdapter);
        binding.searchText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressWarnings("all")
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the text view still handle the touch itself, such as moving
                // the caret and opening the keyboard, while the history list pops up on every
                // touch.
                mSearchTextView.showDropDown();
                return false;
            }
        });
        ViewUtil.clickListener(binding.searchButton, this);
        ViewUtil.clickListener(binding.navigationButton, this);
        ViewUtil.clickListener(binding.clearButton, this);


        mSearchTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear and QR buttons swap places: with any text only the clear button shows,
                // and an empty field shows only the QR button.
                mClearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                mQrCodeButton.setVisibility(s.length() > 0 ? View.GONE : View.VISIBLE);
            }
        });
        mSearchTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // IME actions can arrive with a null KeyEvent, hence the null check before reading
                // the key code. Either the keyboard's search action or a hardware Enter submits
                // the current text.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    inputKeyword(v.getText().toString());
                    handled = true;
                }

                return handled;
            }
        });

        mKeyword = getIntent().getStringExtra(KEY_KEYWORD);

        // A saved state wins over the intent, so after recreation the keyword submitted in this
        // session is restored instead of the one the caller passed.
        if (savedInstanceState != null) {
            mLastKeyword = savedInstanceState.getString(KEY_LAST_KEYWORD, null);
        } else {
            mLastKeyword = getIntent().getStringExtra(KEY_LAST_KEYWORD);
        }

        mSearchHint = getIntent().getStringExtra(KEY_SEARCH_HINT);
        if(!TextUtils.isEmpty(mSearchHint)) {
            mSearchTextView.setHint(mSearchHint);
        }

        // The text is set after the view is attached, and skipped if the screen is already
        // finishing. mLastKeyword takes priority and mKeyword is the fallback, so with last
        // "shoes" and keyword "bags" the field shows "shoes" with the caret at the end.
        mSearchTextView.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                String text = mLastKeyword;
                if(TextUtils.isEmpty(text)) {
                    text = mKeyword;
                }
                mSearchTextView.setText(text);
                if (!TextUtils.isEmpty(text)) {
                    mSearchTextView.setSelection(text.length());
                }
            }
        });

        // Loader 0 loads the initial history with mLastKeyword or an empty string. An empty string
        // gives the pattern "%%", which matches every row.
        getLoaderManager().initLoader(0, null, this);

        String hotKeywords = DataManager.getInstance().getPreferencesString("HOT_SEARCH_KEYWORDS", null);
        if (!TextUtils.isEmpty(hotKeywords)) {
            // The stored value is pipe-separated, so "a|b|c" becomes three keyword tags.
            mKeywordView.setKeywords(Arrays.asList(hotKeywords.split("\\|")));
            // Posted so the keyword view has been laid out and has a height. The drop-down then
            // opens below the tags instead of covering them.
            mSearchTextView.post(new Runnable() {
                @Override
                public void run() {
                    mSearchTextView.setDropDownVerticalOffset(mKeywordView.getHeight());
                }
            });
        }

        // The fetched keywords are only written to preferences and are not shown now; they appear
        // the next time onCreate reads HOT_SEARCH_KEYWORDS.
        initHotSearchKeywords();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_LAST_KEYWORD, mLastKeyword);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero enter and exit animations make the screen close with no transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Stops the hot-keyword request so its callbacks, which use getActivity() and preferences,
        // do not run after the screen is destroyed.
        if (mHotKeywordsSubscription != null) {
            mHotKeywordsSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The URI and query arguments are null because loadInBackground is replaced, so
        // CursorLoader's own query is never used. The load runs on a background thread, which is
        // why loadData posts its view change to the UI thread.
        return new CursorLoader(getActivity(), null, null, null, null, null) {
            @Override
            public Cursor loadInBackground() {
                return loadData(mLastKeyword == null ? "" : mLastKeyword);
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // changeCursor closes the previous cursor, so each reload releases the old result set.
        mAdapter.changeCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter.changeCursor(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_button:
            case R.id.clickable_layout:
                getActivity().onBackPressed();
                break;
            case R.id.clear_button:
                // The clear button clears the text first; pressed again on an empty field, it
                // leaves the screen.
                if (mSearchTextView.getText().length() > 0) {
                    mSearchTextView.getText().clear();
                } else {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.qr_view:
                ActionManager.startQrcodeActivity(getActivity());
                break;
            case R.id.search_button:
                String text = mSearchTextView.getText().toString();
                // An empty field submits the hint instead, so the hint works as a suggested
                // search. If the hint is also empty, inputKeyword returns without doing anything.
                if (TextUtils.isEmpty(mSearchTextView.getText().toString())) {
                    text = mSearchHint;
                }
                inputKeyword(text);
                break;
            default:
        }
    }

    @Override
    public void onAppThemeChange(AppTheme appTheme) {
        changeBaseTheme();
        // SRC_IN tints the background shape with the theme's content colour while keeping its
        // outline, and the drawable is then set back on the view.
        Drawable drawable = mSearchBoxBg.getBackground();
        drawable.setColorFilter(appTheme.getContentBackgroundColor(), PorterDuff.Mode.SRC_IN);
        mSearchBoxBg.setBackground(drawable);
        mSearchTextView.setTextColor(appTheme.getTextColorPrimary());
        mSearchTextView.setHintTextColor(ResourceUtils.resolveData(getActivity(), android.R.attr.textColorSecondary));
    }

    private void initHotSearchKeywords() {
        mHotKeywordsSubscription = DataManager.getInstance()
                .getHotSearchKeywords()
                .compose(RxUtils.<Result<String>>applyIOSchedulers())
                .map(RxUtils.<String>checkResultToData())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.error(getActivity(), e);
                    }

                    @Override
                    public void onNext(String s) {
                        DataManager.getInstance()
                                .getPreferencesEditor()
                                .putString("HOT_SEARCH_KEYWORDS", s)
                                .apply();
                    }
                });

    }

    public void inputKeyword(String keyword) {
        // Empty input and a repeat of the last submitted keyword are ignored. mLastKeyword is set
        // before the database work, so a second tap on the same keyword does nothing.
        if (TextUtils.isEmpty(keyword) || TextUtils.equals(mLastKeyword, keyword)) {
            return;
        }
        mLastKeyword = keyword;

        String selection = "SELECT * FROM searchHistory WHERE keyword =?";
        Cursor cursor = DataManager.getInstance().getDataBase().query(selection, keyword);
        long time = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("keyword", keyword);
        values.put("modified", time);
        // Upsert by keyword: an existing row keeps its _id (column 0) and created time and only
        // gets a new modified time, while a new row gets both created and modified. Because
        // loadData sorts by modified, a re-searched keyword moves to the top. No row is written
        // when the query returns a null cursor.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                selection = "_id =?";
                long id = cursor.getLong(0);
                DataManager.getInstance().getDataBase().update("searchHistory", values, selection, new String[]{String.valueOf(id)});
            } else {
                values.put("created", time);
                DataManager.getInstance().getDataBase().insert("searchHistory", values);
            }
            cursor.close();
        }
        // Restarting loader 0 reloads the history with the new mLastKeyword before the hand-off,
        // and this screen then closes so the result screen replaces it. The search type defaults
        // to 0 when the intent has none.
        getLoaderManager().restartLoader(0, null, this);

        int searchType = getIntent().getIntExtra(KEY_SEARCH_TYPE, 0);
        ActionManager.startSearchResultActivity(getActivity(), keyword, searchType);
        getActivity().finish();
    }

    private Cursor loadData(String keyword) {
        // Substring match, newest first. The keyword is bound as a parameter, not concatenated
        // into the SQL; only the % wildcards are added around it.
        String searchSql = "SELECT * FROM searchHistory WHERE keyword LIKE ? ORDER BY modified DESC";
        Cursor cursor = DataManager.getInstance().getDataBase().query(searchSql, "%" + keyword + "%");
        final int count = cursor.getCount();
        // loadData runs on loader and filter threads, so the background swap is posted to the UI
        // thread. A non-empty result gets the top-rounded box so it joins the drop-down below it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSearchBoxBg.setBackgroundResource(count > 0 ? R.drawable.search_box_bg_top_round : R.drawable.search_box_bg);
            }
        });
        return cursor;
    }


    /**
     * Drop-down adapter over searchHistory rows, where column index 1 supplies both the row text
     * and the keyword that is submitted. It starts with no cursor until the loader or the filter
     * delivers one.
     */
    public class DataAdapter extends CursorAdapter {

        public DataAdapter(Context context) {
            super(context, null, 0);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            View divider = view.findViewById(R.id.divider);
            // Only the first row shows its divider.
            divider.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            return view;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.search_dropdown_item, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            textView.setText(cursor.getString(1));
            View contentView = view.findViewById(R.id.content_layout);
            // The position is captured because the adapter moves this shared cursor while binding
            // other rows. The click handler fetches its own row through getItem instead of reading
            // the cursor as it is at click time.
            final int position = cursor.getPosition();
            ViewUtil.clickListener(contentView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Cursor cursor = (Cursor) getItem(position);
                    String keyword = cursor.getString(1);
                    inputKeyword(keyword);
                }
            });
            View clearbtn = view.findViewById(R.id.clear_button);
            cursor.getPosition();
            // Only the last row shows the clear-all button. Pressing it deletes every history row,
            // since the where clause is null, and reloads loader 0.
            if (cursor.isLast()) {
                clearbtn.setVisibility(View.VISIBLE);
                ViewUtil.clickListener(clearbtn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DataManager.getInstance().getDataBase().delete("searchHistory", null);
                        getLoaderManager().restartLoader(0, null, SearchActivity.this);
                    }
                });
            } else {
                clearbtn.setVisibility(View.GONE);
            }
        }

        @Override
        public CharSequence convertToString(Cursor cursor) {
            return cursor.getString(1);
        }
    }
}
