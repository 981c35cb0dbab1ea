/*
 * Search dialog where the user types a keyword, picks a category in the spinner, or taps or
 * long-presses an entry of the search-history card. The intent may prefill the keyword and the
 * category. startSearch is the only way a search begins: it records the keyword in the history
 * card, passes the category position and keyword to SearchResultActivity and closes this screen.
 * The history card is built only on the first onResume, so its listeners are attached once.
 */
package com.braritro.market;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.braritro.market.app.AppHelper;
import com.braritro.market.card.HistoryCard;
import com.braritro.market.util.UiUtils;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.prototypes.LinearListView;
import it.gmariotti.cardslib.library.view.CardListView;
import it.gmariotti.cardslib.library.view.CardView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

  private Context mContext;
  private ScrollView mContainer;
  private EditText mSearchBar;
  private ImageView mConfirm;
  private ImageView mClear;
  private Spinner mSearchCategory;
  private CardView mHistoryCard;
  private CardListView mCardListView;
  private List<Card> mCardList;
  /**
   * Spinner position at the time of the last search, passed on as the searchType extra.
   */
  private int mSearchType;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_search);

    mContext = this;

    mContainer = (ScrollView) findViewById(R.id.search_container);
    mSearchBar = (EditText) findViewById(R.id.search_bar);
    mConfirm = (ImageView) findViewById(R.id.search_confirm);
    mClear = (ImageView) findViewById(R.id.search_clear);
    mHistoryCard = (CardView) findViewById(R.id.search_recent_card);
    mCardListView = (CardListView) findViewById(R.id.base_fragment_list);
    mSearchCategory = (Spinner) findViewById(R.id.search_category);

    mCardList = new ArrayList<Card>();

    setupView();
  }

  @Override
  protected void setAppTheme() {
    setAppTheme(R.style.AppTheme_NoActionbar_SearchDialog);
  }

  @Override
  public void updateStyles() {
    // Transparent status bar and black navigation bar for the dialog-style theme.
    AppHelper.configStatusBarColor(SearchActivity.this, Color.TRANSPARENT);
    AppHelper.configNavigationBarColor(SearchActivity.this, Color.BLACK);
  }

  @SuppressWarnings("ConstantConditions")
  private void setupView() {
    // add listeners
    mContainer.setOnClickListener(this);
    mConfirm.setOnClickListener(this);
    mClear.setOnClickListener(this);
    mSearchBar.setOnClickListener(this);

    mSearchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Handles the keyboard's search action and a hardware Enter; event may be null for
        // soft-keyboard actions, so it is checked before use.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
          String text = v.getText().toString();
          startSearch(text);
          handled = true;
        }
        // Returning false for other actions leaves them to the default handling.
        return handled;
      }
    });

    mSearchBar.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // The clear button is shown only while the field has text; the visibility checks skip
        // redundant updates.
        if(s.length() > 0) {
          if(mClear.getVisibility() == View.GONE) {
            mClear.setVisibility(View.VISIBLE);
          }
        } else {
          if(mClear.getVisibility() == View.VISIBLE) {
            mClear.setVisibility(View.GONE);
          }
        }
      }
    });

    String search = getIntent().getStringExtra("search");
    if (!TextUtils.isEmpty(search)) {
      mSearchBar.setText(search);
      // Puts the cursor after the prefilled text.
      mSearchBar.setSelection(search.length());
    }

    // 查询的分类
    mSearchCategory.setAdapter(new ArrayAdapter<CharSequence>(
            mContext,
            //TODO 修改spinner下拉样式
            android.R.layout.simple_spinner_dropdown_item,
            getResources().getStringArray(R.array.search_category)
    ));

    // The searchType extra is used directly as the spinner position, defaulting to the first
    // entry.
    int searchType = getIntent().getIntExtra("searchType", 0);
    mSearchCategory.setSelection(searchType);

    // 搜索历史记录列表
    mCardListView.setClipToPadding(false);
    mCardListView.setVerticalScrollBarEnabled(false);
    mCardListView.setHorizontalScrollBarEnabled(false);
    mCardListView.setAdapter(new CardArrayAdapter(this, mCardList));
    UiUtils.setListViewHeightByItem(mCardListView);
  }

  @Override
  public void onClick(View v) {
    if (v == mContainer) {
      finish();
    } else if (v == mConfirm) {
      startSearch(mSearchBar.getText().toString());
    } else if(v == mClear) {
      // Clearing the text fires afterTextChanged, which hides the clear button.
      mSearchBar.setText(null);
		}
  }

  private void startSearch(String keyword) {
      // The category is read at search time, so a change made after prefilling still applies.
      mSearchType = mSearchCategory.getSelectedItemPosition();

      // Trimmed first, so "   " counts as empty and shows the toast, while "  maps " searches for
      // "maps".
      keyword = keyword.trim();
      // 关键字不能为空
      if (!TextUtils.isEmpty(keyword)) {
          // 添加搜索历史记录
          Card card = mHistoryCard.getCard();
          // The card is null until onResume creates it; in that case the history is not updated
          // but the search still goes ahead.
          if (card != null) {
              ((HistoryCard) card).updateHistorySet(keyword);
          }
          // 进入搜索结果列表
          Intent intent = new Intent(mContext, SearchResultActivity.class);
          intent.putExtra("searchType", mSearchType);
          intent.putExtra("search", keyword);
          startActivity(intent);

          // After finishing, back from the results screen does not return to this dialog.
          finish();
      } else {
          Toast.makeText(mContext, R.string.msg_search_keyword_please_input, Toast.LENGTH_SHORT).show();
      }
  }


  @Override
  protected void onResume() {
    super.onResume();

    // Built only on the first resume; later resumes keep the same card and listeners.
    if (mHistoryCard.getCard() == null) {
      HistoryCard card = new HistoryCard(this);

      // 单击历史记录触发搜索
      card.setItemClickListener(new CardWithList.OnItemClickListener() {
        @Override
        public void onItemClick(LinearListView listView, View view,
                                int position, CardWithList.ListObject object) {
          // Each history item view is a TextView whose text is the stored keyword.
          CharSequence text = ((TextView) view).getText();
          startSearch(text.toString());
        }
      });

        // 长按填充文字到搜索栏
      card.setLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          // A long press copies the entry into the search bar with the cursor at the end, without
          // searching.
          mSearchBar.setText(((TextView) v).getText());
          mSearchBar.setSelection(mSearchBar.getText().length());
          return true;
        }
      });

      card.init();
      mHistoryCard.setCard(card);
    }

    mHistoryCard.setVisibility(View.VISIBLE);
  }

}
