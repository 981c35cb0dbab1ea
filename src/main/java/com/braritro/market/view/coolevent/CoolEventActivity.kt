/*
 * Opens an event's page. It loads the event by the id in KEY_ID and, on the main thread, adds a
 * CoolEventNodeFragment for it to the node container. If the load fails, it shows the error and
 * closes the page.
 */
package com.braritro.market.view.coolevent

import android.os.Bundle
import com.braritro.market.R
import com.braritro.market.app.EmptySubscriber
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.Event
import com.braritro.market.util.RxSchedulers
import com.braritro.market.view.node.BaseNodePageActivity
import com.braritro.market.widget.ToastUtils2

/** An event's page (by its id, KEY_ID): the event is loaded, then shown by CoolEventNodeFragment. */
class CoolEventActivity : BaseNodePageActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment already in the container was restored with the activity, so the event is not
        // loaded again.
        if (supportFragmentManager.findFragmentById(R.id.node_fragment_container) != null) return
        ApiManager.getInstance().getEvent(intent.getStringExtra(KEY_ID)).compose(RxSchedulers.main())
            .subscribe(object : EmptySubscriber<Event>() {
                // Without an event there is nothing to show, so the page closes after the toast.
                override fun onError(e: Throwable) {
                    ToastUtils2.showError(this@CoolEventActivity, e)
                    finish()
                }

                override fun onNext(t: Event) {
                    // The answer can arrive after the activity has begun closing; in that case no
                    // fragment is added.
                    if (isFinishing || isDestroyed) return
                    supportFragmentManager.beginTransaction()
                        .add(R.id.node_fragment_container, CoolEventNodeFragment.newInstance(t)).commitNow()
                }
            })
    }

    companion object {
        const val KEY_ID = "event_id"
    }
}
