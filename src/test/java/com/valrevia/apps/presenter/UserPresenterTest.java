/*
 * Drives UserPresenter against the stub backend signed in as ALICE, records each callback as a
 * string and waits on the main looper for it. The calls share backend state, so their order
 * matters. The first update moves the password from secret1 to secret9, so the same old password
 * fails next and later calls use secret9. The delete makes the final getProfile fail.
 */
package com.valrevia.apps.presenter;

import static org.junit.Assert.assertEquals;

import com.valrevia.apps.AppTest;
import com.valrevia.apps.model.api.CustomerResponse;
import com.valrevia.apps.model.api.CustomerResponseTopup;
import com.valrevia.apps.model.api.SimpleResponse;
import com.valrevia.apps.util.GsonUtil;

import org.junit.Test;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

public class UserPresenterTest extends AppTest {

    /** Records the last callback as "callback: detail". */
    private static class Recorder implements UserPresenter.View {
        /**
         * Set by whichever callback ran last, and reset to null by answer.
         */
        String last;

        public void onSuccess(CustomerResponse data) {
            last = "onSuccess: " + data.getData().getCustomer().getName();
        }

        public void onSuccessDelete(SimpleResponse data) {
            last = "onSuccessDelete: " + data.getData().getMessage();
        }

        public void onSuccessTopUp(CustomerResponseTopup data) {
            last = "onSuccessTopUp";
        }

        public void onSuccessGetProfile(CustomerResponse data) {
            last = "onSuccessGetProfile: " + data.getData().getCustomer().getEmail();
        }

        public void showError(Throwable e) {
            // Reads every error as a RetrofitError with a SimpleResponse body; any other error
            // would throw here.
            String body = new String(((TypedByteArray) ((RetrofitError) e).getResponse().getBody()).getBytes());
            last = "showError: " + GsonUtil.getGson().fromJson(body, SimpleResponse.class).getMessage();
        }

        public void showLoading() {
        }

        public void dismissLoading() {
        }
    }

    private final Recorder view = new Recorder();
    private final UserPresenter presenter = new UserPresenter(view);

    /**
     * Clearing last first keeps a stale value from counting as the answer; waitFor fails the test
     * after 500 rounds.
     */
    private String answer(Runnable call) {
        view.last = null;
        call.run();
        waitFor(() -> view.last != null);
        return view.last;
    }

    @Test
    public void profileCallsReachTheirCallbacks() {
        assertEquals("onSuccessGetProfile: alice@example.com", answer(presenter::getProfile));
        assertEquals("onSuccess: Ann", answer(() -> presenter.doUpdate("Ann", "Archer", "1990-04-12", "secret1", "secret9")));
        // Same call as above, but the old password secret1 is no longer current.
        assertEquals("showError: Current password is incorrect",
                answer(() -> presenter.doUpdate("Ann", "Archer", "1990-04-12", "secret1", "x")));
        assertEquals("onSuccess: Anna", answer(() -> presenter.doUpdateWithoutPass("Anna", "Archer", "1990-04-12", "44", "5550199", "20")));
        assertEquals("onSuccess: Annie",
                answer(() -> presenter.doUpdateWith2FA("Annie", "Archer", "1990-04-12", "secret9", "5550199", "20", "123456")));
        // An empty two-factor code is refused by the backend.
        assertEquals("showError: Two-factor code is required",
                answer(() -> presenter.doUpdateWith2FA("Annie", "Archer", "1990-04-12", "secret9", "5550199", "20", "")));
        assertEquals("onSuccessDelete: Account deleted", answer(presenter::doDeleteWithoutPass));
        // After the delete the same token is refused.
        assertEquals("showError: Unauthorized", answer(presenter::getProfile));
    }
}
