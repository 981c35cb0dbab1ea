/*
 * Builds the reply bar in code: a row of emotion, attachment, editor, clear and reply buttons
 * above a hidden emotion panel. Registered state listeners hear of editor focus, text edits, and
 * panel and bar visibility changes. Taps on the attachment, clear and reply buttons go through
 * onClick, which opens the user dashboard for a logged-out reply, sends through the hosting
 * CommentBarFragment when no inner listener is set, and otherwise hands the tap to the inner
 * listener. The comment type, reply id and data are only stored for callers to read back. The
 * detail and album layouts are built lazily into the same row, hiding the editor row's children.
 */
package com.braritro.market.widget;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.braritro.market.R;
import com.braritro.market.UserActivity;
import com.braritro.market.app.AppHelper;
import com.braritro.market.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The reply bar at the bottom of a list: an attachment button, the editor, a clear button, the
 * reply button and a panel of emotions. It remembers what the reply goes to (type, id, card)
 * and whether a photo is attached. Its buttons go to the fragment's click listener (the reply
 * button as comment_bar_reply_btn, which sends), or the reply button opens the login when nobody
 * is logged in.
 */
public class CommentBar extends LinearLayout implements View.OnClickListener {

    /** The fragment that sends the reply. */
    public interface CommentBarFragment {
        /**
         * Called from onClick for a reply tap when a user is logged in and no inner listener is
         * set.
         */
        void replyComment();
    }

    /**
     * Register listeners through registerStateListener, which keeps each listener at most once.
     */
    public interface CommentBarStateListener {
        void onCommentBarVisibilityChanged(boolean isShowing);

        void onEmotionPanelVisibilityChanged(boolean isShowing);

        void onEditorFocused();

        void onEditorTextChanged(Editable text);
    }

    /**
     * Each string becomes one equal-width cell of the emotion panel, eight cells in all.
     */
    private static final String[] EMOTIONS = {"😀", "😂", "😍", "😎", "😭", "👍", "🎉", "❤"};

    private final EditText mEditor;
    private final ImageButton mClearButton;
    private final ImageButton mAttachmentButton;
    private final Button mReplyButton;
    private final LinearLayout mEmotionPanel;
    /**
     * Listeners are notified in the order they were registered.
     */
    private final List<CommentBarStateListener> mStateListeners = new ArrayList<>();
    /**
     * When set, receives the taps of the attachment and clear buttons, and of the reply button for
     * a logged-in user, instead of the default handling.
     */
    private View.OnClickListener mInnerOnClickListener;
    private String mCommentType;
    private int mReplyId;
    private Object mData;
    private boolean mHasPhoto;

    public CommentBar(Context context) {
        this(context, null);
    }

    public CommentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical layout: the button row goes on top, and the emotion panel is added below it at
        // the end of the constructor.
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFF5F5F5);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        ImageButton emotion = new ImageButton(context);
        emotion.setImageResource(R.drawable.ic_emotion);
        // The emotion button toggles the panel directly and is not routed through onClick or the
        // inner listener.
        emotion.setOnClickListener(v -> toggleEmotionPanel(!isEmotionPanelShowing()));
        row.addView(emotion);

        mAttachmentButton = new ImageButton(context);
        mAttachmentButton.setId(R.id.comment_bar_attachment);
        mAttachmentButton.setImageResource(R.drawable.ic_photo);
        mAttachmentButton.setOnClickListener(this);
        row.addView(mAttachmentButton);

        mEditor = new EditText(context);
        mEditor.setId(R.id.comment_bar_editbox);
        // Zero width with weight 1 lets the editor take whatever width the fixed-size buttons
        // leave.
        row.addView(mEditor, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mEditor.setOnFocusChangeListener((v, hasFocus) -> {
            // Only gaining focus is reported; losing focus is ignored.
            if (hasFocus) for (CommentBarStateListener l : mStateListeners) l.onEditorFocused();
        });
        mEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the clear done by onClearBtnClick.
                for (CommentBarStateListener l : mStateListeners) l.onEditorTextChanged(s);
            }
        });

        mClearButton = new ImageButton(context);
        mClearButton.setId(R.id.comment_bar_editbox_clear);
        mClearButton.setImageResource(R.drawable.ic_clear);
        mClearButton.setOnClickListener(this);
        row.addView(mClearButton);

        mReplyButton = new Button(context);
        mReplyButton.setId(R.id.comment_bar_reply_btn);
        // The label is chosen once, at construction; onClick checks the login state again on each
        // tap.
        mReplyButton.setText(AppHelper.checkLoginState() ? R.string.btn_reply : R.string.btn_login);
        mReplyButton.setOnClickListener(this);
        row.addView(mReplyButton);

        mEmotionPanel = new LinearLayout(context);
        mEmotionPanel.setVisibility(GONE);
        for (final String e : EMOTIONS) {
            TextView item = new TextView(context);
            item.setText(e);
            item.setTextSize(22);
            item.setGravity(Gravity.CENTER);
            // Inserts the emotion at the start of the cursor or selection.
            item.setOnClickListener(v -> mEditor.getText().insert(mEditor.getSelectionStart(), e));
            // Zero width with weight 1 makes the cells share the panel width equally, each
            // UiUtils.getPixels(48) high.
            mEmotionPanel.addView(item, new LayoutParams(0, UiUtils.getPixels(48), 1));
        }
        addView(mEmotionPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onClick(View v) {
        // The login check comes first, so a logged-out reply tap never reaches the inner listener
        // or the fragment.
        if (v == mReplyButton && !AppHelper.checkLoginState()) {
            Intent intent = new Intent(getContext(), UserActivity.class);
            intent.putExtra("userViewType", "dashboard");
            getContext().startActivity(intent);
        } else if (v == mReplyButton && mInnerOnClickListener == null) {
            CommentBarFragment host = findCommentBarFragment();
            if (host != null) {
                host.replyComment();
            }
        } else if (mInnerOnClickListener != null) {
            mInnerOnClickListener.onClick(v);
        }
    }

    private CommentBarFragment findCommentBarFragment() {
        try {
            // Walks from the fragment that holds this view up through its parent fragments and
            // returns the first one that implements CommentBarFragment.
            for (Fragment f = FragmentManager.findFragment(this); f != null; f = f.getParentFragment()) {
                if (f instanceof CommentBarFragment) return (CommentBarFragment) f;
            }
        } catch (IllegalStateException e) {
            // not inside a fragment
        }
        // Falls back to the context when no fragment in the chain matches; the result is null if
        // the context doesn't implement the interface either.
        return getContext() instanceof CommentBarFragment ? (CommentBarFragment) getContext() : null;
    }

    public void setInnerOnClickListener(View.OnClickListener listener) {
        mInnerOnClickListener = listener;
    }

    public void registerStateListener(CommentBarStateListener listener) {
        // contains compares with equals, so registering the same listener twice keeps one entry.
        if (!mStateListeners.contains(listener)) mStateListeners.add(listener);
    }

    public EditText getEditor() {
        return mEditor;
    }

    public void setEditorHint(CharSequence hint) {
        mEditor.setHint(hint);
    }

    public Button getReplyBtn() {
        return mReplyButton;
    }

    public void setReplyBtnText(int resId) {
        mReplyButton.setText(resId);
    }

    public void setClearBtnVisible(boolean visible) {
        mClearButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public String getCommentType() {
        return mCommentType;
    }

    public void setCommentType(String commentType) {
        mCommentType = commentType;
    }

    public int getReplyId() {
        return mReplyId;
    }

    public void setReplyId(int replyId) {
        mReplyId = replyId;
    }

    public Object getData() {
        return mData;
    }

    public void setData(Object data) {
        mData = data;
    }

    public boolean hasPhoto() {
        return mHasPhoto;
    }

    /** Opens the image picker for the fragment; its answer comes back to onImageSelected. */
    public void onSelectImage(Fragment fragment) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // The result comes back to the fragment's onActivityResult with request code
        // UiUtils.REQUEST_PICK_IMAGE, and the fragment passes it on to onImageSelected.
        fragment.startActivityForResult(Intent.createChooser(intent, getContext().getString(R.string.title_choose_picture)),
                UiUtils.REQUEST_PICK_IMAGE);
    }

    /** Keeps the picked image as the photo of the reply. */
    public void onImageSelected(Intent data) {
        try {
            // No photo is attached if the intent is null, its URI is missing, cropImage returns
            // false or it throws an IOException.
            mHasPhoto = data != null && data.getData() != null && UiUtils.cropImage(getContext(), data.getData());
        } catch (java.io.IOException e) {
            mHasPhoto = false;
        }
        // The attachment icon always follows the photo state.
        mAttachmentButton.setImageResource(mHasPhoto ? R.drawable.ic_photo_attached : R.drawable.ic_photo);
    }

    public void onPhotoRemoved() {
        mHasPhoto = false;
        mAttachmentButton.setImageResource(R.drawable.ic_photo);
    }

    /** Empties the editor and forgets the photo. */
    public void onClearBtnClick() {
        mEditor.setText(null);
        onPhotoRemoved();
    }

    public boolean isEmotionPanelShowing() {
        return mEmotionPanel.getVisibility() == VISIBLE;
    }

    /** Shows or hides the emotion panel; true when that changed it. */
    public boolean toggleEmotionPanel(boolean show) {
        // Listeners hear only real changes; asking for the current state returns false with no
        // callbacks.
        if (show == isEmotionPanelShowing()) return false;
        mEmotionPanel.setVisibility(show ? VISIBLE : GONE);
        // Opening the panel also closes the soft keyboard.
        if (show) UiUtils.closeKeyboard(mEditor);
        for (CommentBarStateListener l : mStateListeners) l.onEmotionPanelVisibilityChanged(show);
        return true;
    }

    /** Shows or hides the bar; true when that changed it. */
    public boolean toggle(boolean visible) {
        boolean showing = getVisibility() == VISIBLE;
        if (visible == showing) return false;
        setVisibility(visible ? VISIBLE : GONE);
        // Hiding the bar also hides the emotion panel, telling its listeners first, and closes the
        // keyboard.
        if (!visible) {
            toggleEmotionPanel(false);
            UiUtils.closeKeyboard(mEditor);
        }
        for (CommentBarStateListener l : mStateListeners) l.onCommentBarVisibilityChanged(visible);
        return true;
    }

    /**
     * These stay null until ensureDetailBar first runs; once they are set, the detail bar counts
     * as built.
     */
    private TextView mBarText;
    private TextView mReplyCountView;

    /**
     * The bar of a feed detail: a text that starts a reply (comment_bar_text) and the reply count
     * (comment_num) in place of the editor row.
     */
    private void ensureDetailBar() {
        if (mBarText != null) return;
        // Child 0 is the button row from the constructor. Its views are hidden, not removed, so
        // getEditor and getReplyBtn still return them.
        LinearLayout row = (LinearLayout) getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) row.getChildAt(i).setVisibility(GONE);
        int padding = UiUtils.getPixels(12);
        mBarText = new TextView(getContext());
        mBarText.setId(R.id.comment_bar_text);
        mBarText.setPadding(padding, padding, padding, padding);
        row.addView(mBarText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mReplyCountView = new TextView(getContext());
        mReplyCountView.setId(R.id.comment_num);
        mReplyCountView.setPadding(padding, padding, padding, padding);
        row.addView(mReplyCountView);
    }

    public void setOnClickListeners(View.OnClickListener listener) {
        ensureDetailBar();
        mBarText.setOnClickListener(listener);
        mReplyCountView.setOnClickListener(listener);
        // The album views exist only after getViewById has built them; before that, findViewById
        // returns null and they are skipped.
        for (int id : new int[]{R.id.comment_view, R.id.share_view}) {
            View view = findViewById(id);
            if (view != null) view.setOnClickListener(listener);
        }
    }

    /**
     * A view of the album bar by its id: the detail bar's text as the comment box (comment_box), a
     * comment button with its icon and count (comment_view, comment_icon, comment_count) and a
     * share button (share_view, hidden until shown).
     */
    public View getViewById(int id) {
        ensureDetailBar();
        // The album parts are added only while comment_view is missing, so repeated calls don't
        // duplicate them.
        if (findViewById(R.id.comment_view) == null) {
            // After the bar text's id changes to comment_box, a lookup of comment_bar_text no
            // longer finds it.
            mBarText.setId(R.id.comment_box);
            mReplyCountView.setVisibility(GONE);
            LinearLayout row = (LinearLayout) mBarText.getParent();
            LinearLayout commentView = new LinearLayout(getContext());
            commentView.setId(R.id.comment_view);
            commentView.setGravity(Gravity.CENTER_VERTICAL);
            ImageView icon = new ImageView(getContext());
            icon.setId(R.id.comment_icon);
            commentView.addView(icon);
            TextView count = new TextView(getContext());
            count.setId(R.id.comment_count);
            // Copies the count already shown, so a count set before the album bar existed carries
            // over.
            count.setText(mReplyCountView.getText());
            commentView.addView(count);
            row.addView(commentView);
            ImageView share = new ImageView(getContext());
            share.setId(R.id.share_view);
            share.setImageResource(R.drawable.coolapk_ic_share);
            share.setVisibility(GONE);
            row.addView(share);
        }
        // Returns null for an id that is nowhere in the bar.
        return findViewById(id);
    }

    public void setCommentBarText(CharSequence text) {
        ensureDetailBar();
        mBarText.setText(text);
    }

    public void setReplyCount(int count) {
        ensureDetailBar();
        mReplyCountView.setText(String.valueOf(count));
        // Keeps the album count in step once the album bar exists.
        TextView albumCount = findViewById(R.id.comment_count);
        if (albumCount != null) albumCount.setText(String.valueOf(count));
    }
}
