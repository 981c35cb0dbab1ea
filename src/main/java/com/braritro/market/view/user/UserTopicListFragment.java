/*
 * A topic list built on TopicListFragment that fetches its pages from
 * DataManager.getUserFollowerTopicList and adds long-press handling to each topic row. A long
 * press opens a confirmation dialog. Confirming it unfollows the topic by its title and then posts
 * a TopicListDeleteEvent with the topic id on the default EventBus, leaving removal from any list
 * to the event's subscribers.
 */
package com.braritro.market.view.user;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.View;

import com.braritro.market.R;
import com.braritro.market.event.TopicListDeleteEvent;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Topic;
import com.braritro.market.network.Result;
import com.braritro.market.util.RxUtils;
import com.braritro.market.view.SimpleDialog;
import com.braritro.market.view.feed.TopicListFragment;
import com.braritro.market.widget.Toast;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;

public class UserTopicListFragment extends TopicListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets all RecyclerView padding to zero after the base class has set up the view.
        getRecyclerView().setPadding(0, 0, 0, 0);
        // Replaces the row binding so that each topic row, after normal binding, gets a long-click
        // listener that captures that row's topic; returning true consumes the long press.
        getAdapter().register(new TopicViewHolderFactor() {
            @Override
            public void onBindViewHolder(@NonNull TopicViewHolder holder, @NonNull Object object) {
                super.onBindViewHolder(holder, object);
                final Topic topic = (Topic) object;
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showDeleteDialogForTopic(topic);
                        return true;
                    }
                });
            }
        }, 0);
    }

    @Override
    public Observable<Result<List<Topic>>> onCreateRequest(boolean refresh, int page) {
        // Paging passes the page number together with the first and last loaded items found by the
        // base class.
        return DataManager.getInstance().getUserFollowerTopicList(page, findFirstItem(), findLastItem());
    }

    private void showDeleteDialogForTopic(final Topic topic) {
        SimpleDialog simpleDialog = SimpleDialog.newInstance();
        simpleDialog.setMessage(getString(R.string.str_dialog_unfollow_topic_tip));
        simpleDialog.setNegativeButton(R.string.str_dialog_cancel, null);
        simpleDialog.setPositiveButton(R.string.str_dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The unfollow request goes by topic title, not id; the id is used only in the
                // event.
                DataManager.getInstance()
                        .unFollowTag(topic.getTitle())
                        .compose(RxUtils.<Result<Integer>>applyIOSchedulers())
                        .map(RxUtils.<Integer>checkResult())
                        .subscribe(new Subscriber<Result<Integer>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure a toast is shown and no event is posted, so the list
                                // keeps the topic.
                                Toast.error(getActivity(), e);
                            }

                            @Override
                            public void onNext(Result<Integer> integerResult) {
                                // On success the delete event is posted, so subscribed lists can
                                // drop the topic by its id.
                                EventBus.getDefault().post(new TopicListDeleteEvent(topic.getId()));
                            }
                        });
            }
        });
        simpleDialog.show(getFragmentManager(), null);
    }
}
