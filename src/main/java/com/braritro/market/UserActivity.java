/*
 * Shows one user page chosen by the "userViewType" extra, which defaults to "home". onCreate
 * stores the type before calling super.onCreate, so setAppTheme and initFragments can read it. The
 * logged-in dashboard and the home view both show UserViewFragment with a translucent bar theme. A
 * logged-out dashboard shows LoginFragment, and "password" shows PasswdFragment. Both of those use
 * the base theme.
 */
package com.braritro.market;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import com.braritro.market.app.AppHelper;
import com.braritro.market.fragment.user.LoginFragment;
import com.braritro.market.fragment.user.PasswdFragment;
import com.braritro.market.fragment.user.UserViewFragment;

import java.util.ArrayList;
import java.util.List;

public class UserActivity extends BasePagerActivity {

    private String mUserViewType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mUserViewType = getIntent().getStringExtra("userViewType");
        if (TextUtils.isEmpty(mUserViewType)) {
            mUserViewType = "home";
        }

        super.onCreate(savedInstanceState);
    }


    @Override
    protected void setAppTheme() {
        // The translucent theme matches exactly the cases where initFragments builds a
        // UserViewFragment: "home", or "dashboard" with a logged-in user.
        if (mUserViewType.equals("home") || (mUserViewType.equals("dashboard") && AppHelper.checkLoginState())) {
            setAppTheme(R.style.AppTheme_TranslucentBar);
        } else {
            super.setAppTheme();
        }
    }

    @Override
    protected List<Fragment> initFragments(Bundle savedInstanceState) {
        // A non-null list from the base class is returned unchanged; a new one is built only when
        // the base returns null. Any type other than the three handled yields an empty list.
        List<Fragment> fragmentList = super.initFragments(savedInstanceState);
        if (fragmentList == null) {
            fragmentList = new ArrayList<>();
            if (mUserViewType.equals("dashboard")) {
                if (AppHelper.checkLoginState()) {
                    Fragment userViewFragment = new UserViewFragment();
                    Bundle bundle = new Bundle();
                    // The dashboard always shows the logged-in user's own page, so the uid comes
                    // from the application rather than from the intent.
                    bundle.putInt("uid", AppHelper.getApplication().getLoginUid());
                    bundle.putString("feedType", "dashboard");
                    bundle.putString("listType", "userHome");
                    userViewFragment.setArguments(bundle);
                    fragmentList.add(userViewFragment);
                    setTitle(null);
                } else {
                    Fragment loginFragment = new LoginFragment();
                    // The intent extras are passed through unchanged to the login fragment.
                    loginFragment.setArguments(getIntent().getExtras());
                    fragmentList.add(loginFragment);
                }
            } else if (mUserViewType.equals("home")) {
                Fragment userViewFragment = new UserViewFragment();
                // The extras are copied into a new Bundle, so the feedType and listType added here
                // do not change the intent's own extras.
                Bundle bundle = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
                bundle.putString("feedType", "userFeed");
                bundle.putString("listType", "userHome");
                userViewFragment.setArguments(bundle);
                fragmentList.add(userViewFragment);
                setTitle(null);
            } else if (mUserViewType.equals("password")) {
                setTitle(R.string.title_change_pwd);
                Fragment fragmentPasswd = new PasswdFragment();
                fragmentList.add(fragmentPasswd);
            }
        }

        return fragmentList;
    }
}
