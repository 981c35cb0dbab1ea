/*
 * Shows a page with one button. When this fragment sits inside a MarketFragment, a tap replaces
 * the parent's tab titles with a fixed list: category, headline, application, game, album and
 * rank. In any other parent the tap does nothing.
 */
package com.braritro.market.view.main;

import androidx.databinding.DataBindingUtil;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braritro.market.R;
import com.braritro.market.databinding.MorePageBinding;
import com.braritro.market.util.ViewUtil;
import com.braritro.market.view.base.BaseFragment;

import java.util.ArrayList;

public class MorePageFragment extends BaseFragment {

    private MorePageBinding binding;

    /**
     * Arguments are an empty bundle; the fragment reads no settings from them.
     */
    public static MorePageFragment newInstance() {
        Bundle args = new Bundle();
        MorePageFragment fragment = new MorePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the inflated root is returned to the framework, which adds
        // it to the container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.more_page, container, false);
        ViewUtil.clickListener(binding.button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instanceof check guards the cast below and also covers the case where there
                // is no parent fragment.
                if (getParentFragment() instanceof MarketFragment) {
                    // The titles are handed to the parent in the order added, and each must be an
                    // id that MarketFragmentUtil can build.
                    ArrayList<Integer> titleMapping = new ArrayList<>();
                    titleMapping.add(R.string.title_category);
                    titleMapping.add(R.string.title_headline);
                    titleMapping.add(R.string.title_application);
                    titleMapping.add(R.string.title_game);
                    titleMapping.add(R.string.title_album);
                    titleMapping.add(R.string.title_rank);
                    ((MarketFragment) getParentFragment()).setTitleResList(titleMapping);
                }
            }
        });
        return binding.getRoot();
    }
}
