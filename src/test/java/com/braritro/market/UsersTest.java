/*
 * Exercises login, registration, password change, the outside sign-in, following and avatar upload
 * against users stored in the local ApiServer, and supplies helpers that other test classes
 * import. settle waits until the server's call log stops growing, and open builds a screen and
 * settles. fill types into fields, clicks and settles, and dashboard opens the login or register
 * view of UserActivity. The login state lives in the shared application object, so each test
 * clears or sets it before its steps.
 */
package com.braritro.market;

import static com.braritro.market.StartTest.runUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.braritro.market.app.AppApplication;
import com.braritro.market.app.AppHelper;
import com.braritro.market.stub.ApiServer;
import com.braritro.market.util.StringUtils;
import com.braritro.market.util.UiUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/** The user screens of the original market against the API replacement's stored users. */
@RunWith(RobolectricTestRunner.class)
public class UsersTest {

    static AppApplication app() {
        return AppHelper.getApplication();
    }

    /** Runs the main looper until the server has had no call for a while. */
    static void settle() throws Exception {
        ApiServer server = ApiServer.start();
        // calls[0] is the last log size seen and calls[1] the count of consecutive passes it
        // stayed the same; starting at -1 keeps the first pass from counting as unchanged.
        int[] calls = {-1, 0};
        runUntil(() -> {
            int n = server.log.size();
            calls[1] = n == calls[0] ? calls[1] + 1 : 0;
            calls[0] = n;
            // Needs 41 unchanged passes, each with a 10 ms sleep, so about 0.4 s of quiet. For
            // example, with sizes 3, 5, 5, … the counter restarts at the first 5 and reaches 41
            // after 41 more fives. If calls keep coming, runUntil's 500-pass cap ends the wait.
            return calls[1] > 40;
        });
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        // setup runs the activity through create, start and resume, so its first requests are
        // already sent when settle starts.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** Types the texts into the fields, then clicks the button and waits for the answer. */
    static void fill(Activity activity, int button, Object... fieldsAndTexts) throws Exception {
        // Arguments come in pairs, a view id at each even index followed by its text; an
        // odd-length list fails on its last id.
        for (int i = 0; i < fieldsAndTexts.length; i += 2) {
            ((TextView) activity.findViewById((Integer) fieldsAndTexts[i])).setText((String) fieldsAndTexts[i + 1]);
        }
        activity.findViewById(button).performClick();
        settle();
    }

    static Activity dashboard(boolean register) throws Exception {
        // isRegister chooses between the register form and the login form of the same dashboard.
        return open(UserActivity.class, new Intent().putExtra("userViewType", "dashboard").putExtra("isRegister", register));
    }

    @Test
    public void loginRegisterPasswordAndRefusedOutsideSignIn() throws Exception {
        ApiServer server = ApiServer.start();
        app().clearUserLogin();
        Activity login = dashboard(false);
        // The wrong password leaves the app logged out. The second fill sets only the password, so
        // the username field still holds "alice".
        fill(login, R.id.login_confirm, R.id.login_username, "alice", R.id.login_password, "wrong");
        assertFalse(app().getLoginState());
        fill(login, R.id.login_confirm, R.id.login_password, "alice-pass");
        assertEquals("a1ice-token", app().getLoginAuth());

        app().clearUserLogin();
        // A successful registration logs the new user in.
        fill(dashboard(true), R.id.login_confirm, R.id.login_username, "carol", R.id.register_email, "carol@example.org", R.id.login_password, "carol_pass");
        assertEquals("carol", app().getLoginUsername());
        String uid = "" + app().getLoginUid();
        fill(open(UserActivity.class, new Intent().putExtra("userViewType", "password")), R.id.user_change_pwd_confirm_btn,
                R.id.user_change_pwd_origin, "carol_pass", R.id.user_change_pwd_new, "new_pass", R.id.user_change_pwd_confirm, "new_pass");
        // A password change logs the app out, and the server stores the MD5 of the new password.
        assertFalse(app().getLoginState());
        assertEquals(StringUtils.getMd5("new_pass"), server.find("v1_users", "uid", uid).get("password").getAsString());

        // The outside sign-in is a stand-in that refuses: its page sends the browser back with an error.
        Activity again = dashboard(false);
        again.findViewById(R.id.login_by_qq).performClick();
        Activity signIn = open(OpenAuthLoginActivity.class, shadowOf(again).getNextStartedActivity());
        WebView web = signIn.findViewById(R.id.webView);
        // The sign-in page's URL is fetched directly with redirects off. Its Location header, the
        // redirect back with an error, can then be fed to the web view client as if the browser
        // had followed it.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        page.setInstanceFollowRedirects(false);
        shadowOf(web).getWebViewClient().onPageStarted(web, page.getHeaderField("Location"), null);
        // The error finishes the screen, and the login stays off.
        assertTrue(signIn.isFinishing());
        assertFalse(app().getLoginState());
    }

    /** Back on the outside sign-in page tells the listener that the sign-in was cancelled. */
    @Test
    public void backOnTheOutsideSignInCancels() throws Exception {
        ApiServer.start();
        boolean[] cancelled = {false};
        // The listener is set statically before the screen opens; only onCancel records anything.
        OpenAuthLoginActivity.setOpenAuthListener(new OpenAuthLoginActivity.OpenAuthListener() {
            public void onCancel() { cancelled[0] = true; }
            public void onComplete(android.os.Bundle values) { }
            public void onError(Exception e) { }
        });
        Activity signIn = open(OpenAuthLoginActivity.class, new Intent().putExtra("url", "about:blank")
                .putExtra("authType", "qq").putExtra("redirectUrl", "http://127.0.0.1/done"));
        // Back finishes the screen and calls the listener's onCancel.
        signIn.onBackPressed();
        assertTrue(signIn.isFinishing());
        assertTrue(cancelled[0]);
    }

    @Test
    public void followShowsInTheFriendListsAndAvatarChange() throws Exception {
        ApiServer server = ApiServer.start();
        app().clearUserLogin();
        // Logs in as bob, using his e-mail address as the user name.
        fill(dashboard(false), R.id.login_confirm, R.id.login_username, "bob@example.org", R.id.login_password, "bob-pass");
        Activity alice = open(UserActivity.class, new Intent().putExtra("uid", 1));
        Button follow = alice.findViewById(R.id.user_follow_button);
        String bobFollowsAlice = "{\"uid\":2,\"fuid\":1}";
        // The button starts on the followed label, so bob already follows alice on the server; the
        // first click unfollows and the second follows again.
        assertEquals(alice.getString(R.string.btn_followed), follow.getText().toString());
        follow.performClick();
        runUntil(() -> follow.getText().equals(alice.getString(R.string.btn_follow)));
        // The follow record is looked for as JSON text in the collection's string form.
        assertFalse(server.collection("v1_follows").toString().contains(bobFollowsAlice));
        follow.performClick();
        runUntil(() -> server.collection("v1_follows").toString().contains(bobFollowsAlice));
        // The friend list of the logged-in user must name alice.
        Activity friends = open(FriendListActivity.class, new Intent().putExtra("entity", app().getLoginInfo()));
        assertTrue(StartTest.texts(friends.getWindow().getDecorView()).contains("alice"));

        Activity avatar = open(CommonActivity.class, new Intent().putExtra("openType", "open_avatar_change"));
        // The avatar change starts two activities in turn, a picker and then a cropper, and the
        // test answers each with receiveResult.
        avatar.findViewById(R.id.avatar_change).performClick();
        File picked = new File(AppHelper.getCacheDirPath(), "picked.png");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        shadowOf(avatar).receiveResult(shadowOf(avatar).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The cropper's output is read from the temp crop path. The bytes written there (4, 5, 6),
        // not the picked file's, are what gets uploaded.
        Files.write(new File(UiUtils.getTmpCropPath()).toPath(), new byte[]{4, 5, 6});
        shadowOf(avatar).receiveResult(shadowOf(avatar).getNextStartedActivity(), Activity.RESULT_OK, null);
        avatar.findViewById(R.id.avatar_upload_btn).performClick();
        // A finished upload closes the screen.
        runUntil(avatar::isFinishing);
        // The server serves the uploaded avatar at /avatar/ followed by the uid; 2 is bob's uid.
        try (InputStream in = new URL(server.url() + "/avatar/2").openStream()) {
            assertArrayEquals(new byte[]{4, 5, 6}, in.readAllBytes());
        }
    }
}
