/*
 * A screen for writing a reply, built in code from a text field and a send button. send picks the
 * endpoint from EXTRA_TYPE, posts the trimmed text, and on success posts a FeedReplyEvent carrying
 * the server's reply before finishing with RESULT_OK. A failure re-enables the button and shows
 * the error.
 */
package com.braritro.market.view.feed;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.braritro.market.R;
import com.braritro.market.event.FeedReplyEvent;
import com.braritro.market.manager.ActionManager;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.FeedReply;
import com.braritro.market.network.Result;
import com.braritro.market.util.RxUtils;
import com.braritro.market.view.base.BaseActivity;
import com.braritro.market.widget.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

/**
 * Writes a reply to a feed (EXTRA_TYPE "feed") or to a reply ("reply") of the id EXTRA_ID, to
 * the user EXTRA_USER_NAME. The posted reply goes to the lists through a FeedReplyEvent.
 */
public class ReplyActivity extends BaseActivity {

    public static final String EXTRA_ID = "id";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_USER_NAME = "user_name";

    private EditText mEditText;
    private Button mSendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.str_reply_title);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        mEditText = new EditText(this);
        // Views without an id do not save their state, so the id lets the typed text survive a
        // configuration change.
        mEditText.setId(R.id.reply_edit_text);
        // The hint names the user being answered; a missing EXTRA_USER_NAME still formats, with
        // null in its place.
        mEditText.setHint(getString(R.string.str_reply_hint, getIntent().getStringExtra(EXTRA_USER_NAME)));
        layout.addView(mEditText);
        mSendButton = new Button(this);
        mSendButton.setId(R.id.reply_send_button);
        mSendButton.setText(R.string.str_reply_send);
        mSendButton.setOnClickListener(v -> send());
        layout.addView(mSendButton);
        setContentView(layout);
    }

    private void send() {
        String message = mEditText.getText().toString().trim();
        // Blank input does nothing; a message made only of spaces trims to "" and is never sent.
        if (TextUtils.isEmpty(message) || !ActionManager.checkLogin(this)) return;
        String id = getIntent().getStringExtra(EXTRA_ID);
        // Only the exact type "reply" goes to postReplyToReply; "feed", any other value or a
        // missing extra all post a reply to the feed with a null third argument.
        Observable<Result<FeedReply>> request = "reply".equals(getIntent().getStringExtra(EXTRA_TYPE))
                ? DataManager.getInstance().postReplyToReply(id, message)
                : DataManager.getInstance().postReply(id, message, null);
        // Disabling the button before subscribing stops a second tap from sending the same reply
        // twice while the request runs.
        mSendButton.setEnabled(false);
        request.compose(RxUtils.applyIOSchedulers())
                .map(RxUtils.checkResult())
                .subscribe(result -> {
                    // The event carries the reply as the server returned it, so listeners get its
                    // server-side fields, not the local text.
                    EventBus.getDefault().post(new FeedReplyEvent(result.getData()));
                    setResult(RESULT_OK);
                    finish();
                }, error -> {
                    mSendButton.setEnabled(true);
                    ToastUtils.showError(this, error);
                });
    }
}
