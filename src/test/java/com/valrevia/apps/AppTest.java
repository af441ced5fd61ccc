package com.valrevia.apps;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valrevia.apps.api.UserService;
import com.valrevia.apps.data.LocalDataManager;
import com.valrevia.apps.model.api.TokenModel;
import com.valrevia.backend.StubBackend;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the stub backend with fresh data and signs in as the sign-in screen would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String ALICE = "tok-alice";
    public static final String BOB = "tok-bob";
    public static final String CAROL = "tok-carol";

    @Before
    public void startBackend() {
        StubBackend.start(18089);
        StubBackend.reseed();
        signIn(ALICE);
    }

    /** Runs what clicks left posted, such as ButterKnife re-enabling clicks, before the looper is reset. */
    @After
    public void idleAfter() {
        idle();
    }

    public static void signIn(String token) {
        LocalDataManager.saveToken(new TokenModel(token));
        LocalDataManager.saveCustomer(UserService.pluck().getApi().getProfile(token)
                .toBlocking().first().getData().getCustomer());
    }

    /** Runs the main looper until the condition holds, while network calls answer. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("condition not reached");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the snackbar shown in the activity, or null; fake time passes, so snackbars come and go. */
    public static String snackbar(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Waits for the next snackbar and gives its text. */
    public static String shown(Activity activity) {
        String[] text = new String[1];
        waitFor(() -> (text[0] = snackbar(activity)) != null);
        return text[0];
    }

    /** Clicks once no snackbar shows, so that the next one answers this click. */
    public static void click(Activity activity, View view) {
        waitFor(() -> snackbar(activity) == null);
        view.performClick();
    }
}
