/*
 * Final status screen of topic creation: it inflates the topic_created_status layout through data
 * binding and closes the hosting activity when the done action is tapped.
 */
package com.braritro.market.view.feedv8.topic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.braritro.market.R
import com.braritro.market.view.base.BaseFragment
import com.braritro.market.databinding.TopicCreatedBinding

class TopicCreatedFragment : BaseFragment() {
    /**
     * Assigned in onCreateView, so it can only be used from then on, as onViewCreated does.
     */
    private lateinit var binding: TopicCreatedBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.topic_created_status, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.actionDone.setOnClickListener {
            requireActivity().finish()
        }
    }
}
