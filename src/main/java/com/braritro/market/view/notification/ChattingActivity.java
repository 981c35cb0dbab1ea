/*
 * Hosts a one-to-one chat. onCreate titles the toolbar with the other user's name, reuses or adds
 * the ChattingFragment, and gives it a ChattingPresenter keyed by both uids. It also wires the
 * send button. The presenter's send observable is mapped through RxUtils.checkResult and composed
 * with applyIOSchedulers, and a successful result is inserted into the fragment.
 */
package com.braritro.market.view.notification;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.braritro.market.R;
import com.braritro.market.app.EmptySubscriber;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Message;
import com.braritro.market.network.Result;
import com.braritro.market.util.RxUtils;
import com.braritro.market.view.base.BaseActivity;
import com.braritro.market.widget.Toast;

/**
 * The conversation with one user: the messages (ChattingFragment) above a box that sends a new
 * one. A sent message goes to the bottom of the list.
 */
public class ChattingActivity extends BaseActivity {
    public static final String EXTRA_UID = "uid";
    public static final String EXTRA_USER_NAME = "userName";

    private ChattingFragment mFragment;
    private ChattingPresenter mPresenter;

    /** The key of the conversation of two users: their uids, the smaller first, joined by "_". */
    static String ukey(String uid1, String uid2) {
        // The uids are compared as strings, not numbers, so both users get the same key:
        // ukey("20", "3") and ukey("3", "20") both give "20_3", because "2" sorts before "3".
        return uid1.compareTo(uid2) <= 0 ? uid1 + "_" + uid2 : uid2 + "_" + uid1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_chatting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());
        setTitle(getIntent().getStringExtra(EXTRA_USER_NAME));

        String myId = DataManager.getInstance().getUid();
        String userId = getIntent().getStringExtra(EXTRA_UID);
        // After the activity is recreated, the fragment manager already holds the fragment, so it
        // is found here and not added twice. commitNow adds a new fragment at once, before the
        // presenter is set on it.
        mFragment = (ChattingFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (mFragment == null) {
            mFragment = ChattingFragment.newInstance(myId, userId);
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, mFragment).commitNow();
        }
        // A null uid of our own is passed as the empty string, so ukey never compares a null.
        mPresenter = new ChattingPresenter(mFragment, ukey(myId == null ? "" : myId, userId), userId);
        mFragment.setPresenter(mPresenter);

        EditText editText = findViewById(R.id.edit_text);
        Button sendButton = findViewById(R.id.send_button);
        sendButton.setOnClickListener(v -> {
            String text = editText.getText().toString();
            // Input that is only whitespace is ignored, but other text is sent without trimming.
            if (TextUtils.isEmpty(text.trim())) return;
            // The button stays disabled until the request ends, so a second tap cannot send the
            // same text twice. Both onNext and onError enable it again.
            sendButton.setEnabled(false);
            mPresenter.sendMessage(text)
                    .map(RxUtils.<Message>checkResult())
                    .compose(RxUtils.<Result<Message>>applyIOSchedulers())
                    .subscribe(new EmptySubscriber<Result<Message>>() {
                        @Override
                        public void onNext(Result<Message> result) {
                            // The box is cleared only on success, so after an error the text stays
                            // for another try.
                            editText.setText(null);
                            sendButton.setEnabled(true);
                            mFragment.insertMessage(result.getData());
                        }

                        @Override
                        public void onError(Throwable e) {
                            sendButton.setEnabled(true);
                            Toast.error(ChattingActivity.this, e);
                        }
                    });
        });
    }
}
