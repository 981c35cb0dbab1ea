/*
 * Robolectric test that starts the sign-in entry activity with a plain intent carrying no sign-in
 * result, and expects it to be finishing once set up, after showing the error toast.
 */
package com.braritro.market.douyinapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DouYinEntryActivityTest {
    @Test
    public void refusedSignInClosesWithAnError() {
        DouYinEntryActivity activity = Robolectric.buildActivity(DouYinEntryActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals("抖音登录错误", ShadowToast.getTextOfLatestToast());
    }
}
