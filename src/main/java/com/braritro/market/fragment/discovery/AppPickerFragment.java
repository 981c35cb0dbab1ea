/*
 * Shows a card list of package entries from PackageService's "default" list and passes the one the
 * user taps on to a submit screen. On each resume, a signed-out user is sent once to the login
 * screen; otherwise the list is filled a single time. A login that does not return RESULT_OK
 * closes the host activity. A card tap swaps SubmitFragment into the shared container and adds it
 * to the back stack.
 */
package com.braritro.market.fragment.discovery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.braritro.market.BaseActivity;
import com.braritro.market.R;
import com.braritro.market.UserActivity;
import com.braritro.market.app.AppHelper;
import com.braritro.market.card.PackageCard;
import com.braritro.market.entity.ApkEntity;
import com.braritro.market.fragment.BaseCardListFragment;
import com.braritro.market.service.PackageService;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.List;

public class AppPickerFragment extends BaseCardListFragment implements Card.OnCardClickListener {

    /**
     * Keeps onResume from adding the same cards again when the fragment resumes after the first
     * load.
     */
    private boolean mIsLoaded = false;
    /**
     * Set once the login screen is launched, so a later resume does not show the prompt a second
     * time.
     */
    private boolean mLoginRequested = false;

    @Override
    protected String onDataLoadSuccess(ResponseInfo<String> responseInfo, boolean forwardPage, boolean enforce) {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.title_new_discovery_select);
        ((BaseActivity)getActivity()).setSwipeBackEnable(true);
        if (!AppHelper.checkLoginState() && !mLoginRequested) {
            Toast.makeText(mContext, R.string.msg_please_login, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(mContext, UserActivity.class);
            intent.putExtra("userViewType", "dashboard");
            // Request code 1 is the case handled in onActivityResult.
            startActivityForResult(intent, 1);
            mLoginRequested = true;
        } else if (!mIsLoaded) {
            setAlertEnabled(false);
            List<ApkEntity> appPackages = PackageService.getPackageManagerPro().getAllPackageList("default");
            for (ApkEntity entity: appPackages) {
                PackageCard card = new PackageCard(mContext);
                card.setActionButtonVisible(false);
                card.setOnClickListener(this);
                card.setEntity(entity);
                mCardList.add(card);
            }
            // The adapter is notified once, after every card has been added.
            mAdapter.notifyDataSetChanged();
            mIsLoaded = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Any result other than RESULT_OK, such as backing out of login, finishes the
                // activity instead of showing an empty picker.
                if (resultCode != Activity.RESULT_OK) {
                    getActivity().finish();
                }
                break;
        }
    }

    @Override
    public void onClick(Card card, View view) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        SubmitFragment fragment = new SubmitFragment();
        Bundle bundle = new Bundle();
        // The tapped card's entity goes to SubmitFragment as a Serializable, along with submitType
        // "local".
        bundle.putSerializable("apkEntity", ((PackageCard)card).getEntity());
        bundle.putString("submitType", "local");
        fragment.setArguments(bundle);
        transaction.replace(R.id.common_container, fragment, "submit");
        // Adding the transaction to the back stack lets the back key return to this list.
        transaction.addToBackStack("local");
        transaction.commit();
    }

    @Override
    protected void onDataLoadStart(RequestParams params, DataRequestCallBack callback) {

    }
}
