/*
 * Picks the fragment shown in the common container from the launching intent. A shared ACTION_SEND
 * intent with a MIME type gets SubmitFragment with the first web URL found in the shared text.
 * Other launches read the "submitType" extra: "local" opens AppPickerFragment and "url" opens an
 * empty SubmitFragment. A share without a type, or a launch with no submitType, shows a toast and
 * finishes.
 */
package com.braritro.market;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.TextView;
import android.widget.Toast;

import com.braritro.market.fragment.discovery.AppPickerFragment;
import com.braritro.market.fragment.discovery.SubmitFragment;

public class SubmitDiscoveryActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        String action = getIntent().getAction();
        if (action != null && action.equals(Intent.ACTION_SEND)) {
            // A share with no MIME type is treated as a failed request rather than passed on with
            // empty text.
            if (getIntent().getType() != null) {
                SubmitFragment submitFragment = new SubmitFragment();
                Bundle bundle = new Bundle();
                // EXTRA_TEXT may be null or contain no link, in which case getExtraUrl returns an
                // empty string and the fragment receives "".
                bundle.putString("discUrl", getExtraUrl(getIntent().getStringExtra(Intent.EXTRA_TEXT)));
                bundle.putString("submitType", "share");
                submitFragment.setArguments(bundle);
                transaction.replace(R.id.common_container, submitFragment, "url");
                transaction.commit();
            } else {
                onExternalRequestFailed();
            }
        } else {

            String type = getIntent().getStringExtra("submitType");
            if (!TextUtils.isEmpty(type)) {
                if (type.equals("local")) {
                    transaction.replace(R.id.common_container, new AppPickerFragment(), "local");
                    transaction.commit();
                } else if (type.equals("url")) {
                    SubmitFragment submitFragment = new SubmitFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("submitType", "url");
                    submitFragment.setArguments(bundle);
                    transaction.replace(R.id.common_container, submitFragment, "url");
                    transaction.commit();
                }
            } else {
                onExternalRequestFailed();
            }
        }
    }

    private void onExternalRequestFailed() {
        Toast.makeText(this, R.string.msg_get_discovery_url_failed, Toast.LENGTH_SHORT).show();
        finish();
    }

    private String getExtraUrl(String url) {
        String extraUrl = "";

        if (TextUtils.isEmpty(url)) return extraUrl;

        try {
            TextView textView = new TextView(this);
            textView.setText(url);
            textView.setAutoLinkMask(Linkify.WEB_URLS);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            URLSpan[] urlSpans = textView.getUrls();
            if (urlSpans.length > 0) {
                extraUrl = urlSpans[0].getURL();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return extraUrl;
    }
}
