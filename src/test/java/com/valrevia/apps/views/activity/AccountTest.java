/*
 * Drives the account screens (payment mode, add card and password reset) through Robolectric
 * against StubBackend, checking what each screen shows and what the backend and LocalDataManager
 * hold afterwards. Each test builds its activity with buildActivity(...).setup() inside
 * try-with-resources, so the controller is closed when the test ends. Asynchronous answers are
 * awaited with waitFor, and messages are read through shown. The Stripe setup outcome is static,
 * so the test that changes it restores it in finally.
 */
package com.valrevia.apps.views.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;

import com.stripe.android.Stripe;
import com.stripe.android.model.StripeIntent;
import com.valrevia.apps.AppTest;
import com.valrevia.apps.data.LocalDataManager;
import com.valrevia.apps.model.api.TokenModel;
import com.valrevia.backend.StubBackend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class AccountTest extends AppTest {

    @Test
    public void paymentModeFollowsTheStoredCustomerAndSavesChanges() {
        // At setup the tick marks follow the stored customer: pay-as-you-go is visible and
        // auto-reload is invisible.
        try (ActivityController<Act_PaymentMode> controller = Robolectric.buildActivity(Act_PaymentMode.class).setup()) {
            Act_PaymentMode activity = controller.get();
            assertEquals(View.VISIBLE, activity.checkPayAsYouGo.getVisibility());
            assertEquals(View.INVISIBLE, activity.checkAutoReload.getVisibility());

            activity.lytAutoReload.performClick();
            // The switch is asynchronous, so the test waits for the tick to move and then checks
            // both the backend flag and the locally cached customer, not just the view.
            waitFor(() -> activity.checkAutoReload.getVisibility() == View.VISIBLE);
            assertEquals(View.INVISIBLE, activity.checkPayAsYouGo.getVisibility());
            assertTrue(StubBackend.autoReloadOf(ALICE));
            assertTrue(LocalDataManager.getCustomer().isAutoReload());

            activity.chooseTopUpPlanTv.performClick();
            // ProgressDialog is a subclass of AlertDialog, so while plans load, the latest alert
            // dialog can be the progress dialog. Waiting for a non-null dialog that is not a
            // ProgressDialog makes sure the plan list is the one inspected.
            waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                    && ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog plans = ShadowAlertDialog.getLatestAlertDialog();
            // Item 1 is the 20 EUR plan. Choosing it must reach the backend first and then the
            // cached customer, and only then is the label checked.
            assertEquals("20 EUR", shadowOf(plans).getItems()[1].toString());
            shadowOf(plans).clickOnItem(1);
            waitFor(() -> Double.valueOf(20.0).equals(StubBackend.autoReloadAmountOf(ALICE)));
            waitFor(() -> LocalDataManager.getCustomer().getAutoReloadAmount() == 20.0);
            assertTrue(activity.chooseTopUpPlanTv.getText().toString().startsWith("Reload amount: 20 EUR"));

            activity.lytPayAsYouGo.performClick();
            waitFor(() -> activity.checkPayAsYouGo.getVisibility() == View.VISIBLE);
            assertFalse(StubBackend.autoReloadOf(ALICE));
        }
    }

    @Test
    public void paymentModeShowsTheFallbackWhenTheErrorBodyIsUnreadable() {
        // With this saved token the call fails. Per the test name its error body cannot be read,
        // so the generic fallback text must appear.
        LocalDataManager.saveToken(new TokenModel("tok-expired"));
        try (ActivityController<Act_PaymentMode> controller = Robolectric.buildActivity(Act_PaymentMode.class).setup()) {
            controller.get().lytPayAsYouGo.performClick();
            assertEquals("Something went wrong. Please try again later.", shown(controller.get()));
        }
    }

    @Test
    public void addCardRegistersTheCardWhenSetupSucceeds() {
        // Makes the next setup confirmation succeed, because the stub's onSetupResult answers with
        // this static status.
        Stripe.setSetupOutcome(StripeIntent.Status.Succeeded);
        try (ActivityController<Act_AddCard> controller = Robolectric.buildActivity(Act_AddCard.class).setup()) {
            Act_AddCard activity = controller.get();
            activity.mCardInputWidget.setText("4000 0566 5566 5556");
            activity.btnSubmit.performClick();
            // The Stripe stub posts its result to the main looper, so the test waits for the
            // activity to finish. The stored card hash is then the last four digits entered.
            waitFor(activity::isFinishing);
            assertEquals("5556", StubBackend.cardHashOf(ALICE));
        } finally {
            // Puts back the default RequiresPaymentMethod outcome, because the static status would
            // otherwise carry into later tests.
            Stripe.setSetupOutcome(StripeIntent.Status.RequiresPaymentMethod);
        }
    }

    @Test
    public void addCardEndsProgressAndTellsWhenTheCardIsIncompleteOrDeclined() {
        try (ActivityController<Act_AddCard> controller = Robolectric.buildActivity(Act_AddCard.class).setup()) {
            Act_AddCard activity = controller.get();
            // An incomplete number is refused with a message, and the progress dialog must not be
            // left showing.
            activity.mCardInputWidget.setText("4000 0566");
            activity.btnSubmit.performClick();
            assertEquals("Please enter valid card details.", shown(activity));
            assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            // A complete number reaches setup, but the default RequiresPaymentMethod outcome is
            // reported as a decline and no card is stored for ALICE.
            activity.mCardInputWidget.setText("4000 0566 5566 5556");
            click(activity, activity.btnSubmit);
            assertEquals("The card was declined. Please try another card.", shown(activity));
            assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            assertEquals(null, StubBackend.cardHashOf(ALICE));
        }
    }

    /**
     * Fills the email, presses reset and returns the message the screen shows.
     */
    private static String reset(Act_ResetPassword activity, String email) {
        activity.edtEmail.setText(email);
        activity.btnReset.performClick();
        return shown(activity);
    }

    @Test
    public void resetPasswordShowsTheServerMessage() {
        // The known and the unknown address each get a fresh activity. The text shown is the
        // server's answer, so it names the address.
        try (ActivityController<Act_ResetPassword> controller = Robolectric.buildActivity(Act_ResetPassword.class).setup()) {
            assertEquals("A reset link has been sent to bob@example.com", reset(controller.get(), "bob@example.com"));
        }
        try (ActivityController<Act_ResetPassword> controller = Robolectric.buildActivity(Act_ResetPassword.class).setup()) {
            assertEquals("No account found for eve@example.com", reset(controller.get(), "eve@example.com"));
        }
    }
}
