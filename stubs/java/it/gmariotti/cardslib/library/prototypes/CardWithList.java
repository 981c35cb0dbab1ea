/*
 * Stand-in for cardslib (it.gmariotti.cardslib), which no registry serves: a card whose inner
 * layout holds a LinearListView of child rows (ListObjects), each bound by setupChildView from
 * getChildLayoutId. init() builds the header, the card and the children.
 */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

public abstract class CardWithList extends Card {

    public interface ListObject {
        String getObjectId();

        Card getParentCard();

        OnItemClickListener getOnItemClickListener();

        boolean isSwipeable();

        OnItemSwipeListener getOnItemSwipeListener();
    }

    public interface OnItemClickListener {
        void onItemClick(LinearListView parent, View view, int position, ListObject object);
    }

    /**
     * Row swiping is not done in this stub: isSwipeable and the swipe listener are only stored and
     * never used, whereas cardslib lets swipeable rows be swiped away.
     */
    public interface OnItemSwipeListener {
        void onItemSwipe(ListObject object, boolean dismissRight);
    }

    /** A child row with an id, its click and swipe listeners. */
    public class DefaultListObject implements ListObject {
        protected String mObjectId;
        protected Card mParentCard;
        protected OnItemClickListener mOnItemClickListener;
        protected OnItemSwipeListener mOnItemSwipeListener;
        protected boolean mSwipeable;

        public DefaultListObject(Card parentCard) {
            mParentCard = parentCard;
        }

        @Override
        public String getObjectId() {
            return mObjectId;
        }

        public void setObjectId(String objectId) {
            mObjectId = objectId;
        }

        @Override
        public Card getParentCard() {
            return mParentCard;
        }

        @Override
        public OnItemClickListener getOnItemClickListener() {
            return mOnItemClickListener;
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            mOnItemClickListener = listener;
        }

        @Override
        public boolean isSwipeable() {
            return mSwipeable;
        }

        public void setSwipeable(boolean swipeable) {
            mSwipeable = swipeable;
        }

        @Override
        public OnItemSwipeListener getOnItemSwipeListener() {
            return mOnItemSwipeListener;
        }

        public void setOnItemSwipeListener(OnItemSwipeListener listener) {
            mOnItemSwipeListener = listener;
        }
    }

    /** The rows of the card; each row view comes from getChildLayoutId and setupChildView. */
    public class LinearListAdapter extends ArrayAdapter<ListObject> {
        public LinearListAdapter(Context context, List<ListObject> objects) {
            super(context, 0, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ListObject object = getItem(position);
            View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(getChildLayoutId(), parent, false);
            view = setupChildView(position, object, view, parent);
            if (object.getOnItemClickListener() != null) {
                final View row = view;
                view.setOnClickListener(v -> object.getOnItemClickListener().onItemClick(mListView, row, position, object));
            }
            return view;
        }
    }

    protected LinearListAdapter mLinearListAdapter;
    protected LinearListView mListView;
    /**
     * Like mUseProgressBar, this flag is only stored in this stub, and no empty view or progress
     * bar is ever shown; cardslib shows them in its default card layout.
     */
    protected boolean useEmptyView = true;
    private boolean mUseProgressBar;

    public CardWithList(Context context) {
        this(context, 0);
    }

    public CardWithList(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    protected abstract CardHeader initCardHeader();

    protected abstract void initCard();

    protected abstract List<ListObject> initChildren();

    public abstract View setupChildView(int childPosition, ListObject object, View convertView, ViewGroup parent);

    public abstract int getChildLayoutId();

    public void init() {
        CardHeader header = initCardHeader();
        if (header != null) addCardHeader(header);
        initCard();
        List<ListObject> children = initChildren();
        mLinearListAdapter = new LinearListAdapter(mContext, children == null ? new ArrayList<>() : children);
    }

    public LinearListAdapter getLinearListAdapter() {
        return mLinearListAdapter;
    }

    public int getChildrenCount() {
        return mLinearListAdapter == null ? 0 : mLinearListAdapter.getCount();
    }

    public void setUseEmptyView(boolean useEmptyView) {
        this.useEmptyView = useEmptyView;
    }

    public boolean isUseEmptyView() {
        return useEmptyView;
    }

    public void setUseProgressBar(boolean useProgressBar) {
        mUseProgressBar = useProgressBar;
    }

    public boolean isUseProgressBar() {
        return mUseProgressBar;
    }

    /** Without an inner layout the card is just the list of rows. */
    @Override
    public View getInnerView(Context context, ViewGroup parent) {
        // With no inner layout this stub shows a bare LinearListView, while cardslib inflates its
        // own default layout holding the list.
        if (getInnerLayout() > 0) return super.getInnerView(context, parent);
        LinearListView list = new LinearListView(context);
        parent.addView(list);
        return list;
    }

    /** Finds the LinearListView of the inner view and shows the rows in it. */
    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        mListView = findList(view);
        if (mListView != null && mLinearListAdapter != null) mListView.setAdapter(mLinearListAdapter);
    }

    private static LinearListView findList(View view) {
        if (view instanceof LinearListView) return (LinearListView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                LinearListView found = findList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
