/*
 * Checks behaviour the list screens share. A screen shows its loading layout while a request is
 * pending, its content once the request is answered, and its error layout when the server is down.
 * Retry brings the content back, and an answer for a signed-out user starts the login screen with
 * the register action.
 */
package com.tordelix.collocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import com.tordelix.collocation.views.account.LoginActivity;
import com.tordelix.collocation.views.message.MessageCenterActivity;
import com.tordelix.collocation.views.personal.UserFollowerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.ReplacementServer;
import backend.Store;

/** The MVP screens' shared behaviour: loading, content, error with retry, and the login answer. */
public class MvpScreensTest extends AppTest {

    @Test
    public void aListScreenShowsLoadingThenContentThenTheErrorViewWithRetry() {
        Store.User me = signIn("13800000001", "secret1");
        Intent intent = UserFollowerActivity.newIntent(app, me.uid, me.nickname);

        UserFollowerActivity screen;
        synchronized (server.store()) { // the server answers only once the screen is seen loading
            screen = Robolectric.buildActivity(UserFollowerActivity.class, intent).setup().get();
            assertEquals(View.VISIBLE, screen.findViewById(R.id.loadingLayout).getVisibility());
        }
        // Leaving the lock lets the held request be answered, and settling then shows the content
        // and hides the error layout.
        settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.contentContainer).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.errorLayout).getVisibility());

        // The port is kept so that the new server listens where the app connects.
        int port = server.getPort();
        server.stop();
        // With the server stopped, the request fails and the screen opens on its error layout.
        UserFollowerActivity offline = open(intent);
        assertEquals(View.VISIBLE, offline.findViewById(R.id.errorLayout).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.contentContainer).getVisibility());

        server = ReplacementServer.start(port);
        // Signs in again on the new server before retrying.
        signIn("13800000001", "secret1");
        click(offline.findViewById(R.id.retry_button));
        assertEquals(View.VISIBLE, offline.findViewById(R.id.contentContainer).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.errorLayout).getVisibility());
    }

    @Test
    public void aNotLoggedInAnswerOpensTheLoginScreen() {
        // There is no sign-in first, so the message center's request gets the not-logged-in
        // answer.
        open(MessageCenterActivity.class);
        Intent login = nextStarted();
        assertNotNull(login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("action.register", login.getAction());
    }
}
