/*
 * Tests the shelf screen: listing products as one list or as tabs by type, building the cart with
 * +/- and swapping the Cart and Custom order menu items, custom orders, and scanned pay codes.
 * openShelf waits until products are loaded, and tap lays out the list before clicking a row's
 * button. menuShows counts views bearing a menu title, and cart reads the product list that the
 * cart menu hands to checkout. Fridge 7 gives one list of three products, fridge 12 gives tabs,
 * and fridge 99 is unknown to the backend.
 */
package com.valrevia.apps.views.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valrevia.apps.AppTest;
import com.valrevia.apps.R;
import com.valrevia.apps.model.api.FridgeModel;
import com.valrevia.apps.model.api.ProductModel;
import com.valrevia.backend.StubBackend;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class ShelfTest extends AppTest {

    /**
     * Also used by CheckoutTest. The fridge travels as a FridgeModel in the model extra.
     */
    static ActivityController<Act_DetailShelf> openShelf(int fridgeId) {
        return openShelf(new Intent(RuntimeEnvironment.getApplication(), Act_DetailShelf.class)
                .putExtra("model", new FridgeModel(fridgeId, "Valrevia", "1 Market Square")));
    }

    /** Starts the shelf screen from the caller's Intent and waits for its products. */
    private static ActivityController<Act_DetailShelf> openShelf(Intent intent) {
        ActivityController<Act_DetailShelf> controller = Robolectric.buildActivity(Act_DetailShelf.class, intent).setup();
        Act_DetailShelf activity = controller.get();
        // Products load asynchronously into either the tab pager or the single list, so either
        // adapter being set means the screen is ready.
        waitFor(() -> activity.viewPager.getAdapter() != null || activity.recyclerview.getAdapter() != null);
        return controller;
    }

    /** The product list shown: the single list, or the first tab's. */
    private static RecyclerView list(Act_DetailShelf activity) {
        // idle first so pending updates are applied. findViewById returns the first productList in
        // the tree, which is the first tab's list.
        idle();
        return activity.viewPager.getVisibility() == View.VISIBLE
                ? activity.findViewById(R.id.productList) : activity.recyclerview.getRecyclerView();
    }

    private static void tap(Act_DetailShelf activity, int row, int button) {
        tap(list(activity), row, button);
    }

    static void tap(RecyclerView list, int row, int button) {
        // A RecyclerView creates child rows only during layout, so it is measured and laid out in
        // a fixed 1000 by 2000 box before the row is looked up. idle afterwards lets the click's
        // effects run.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(row).findViewById(button).performClick();
        idle();
    }

    private static int menuShows(Activity activity, String title) {
        idle();
        ArrayList<View> found = new ArrayList<>();
        // Counts views whose text contains the title. The action bar holds such a view only while
        // the item is shown, so 0 means hidden.
        activity.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        return found.size();
    }

    /** The cart as handed to checkout. */
    private static ArrayList<ProductModel> cart(Act_DetailShelf activity) {
        // Choosing the cart item starts checkout for a result, and the cart is read from that
        // Intent rather than from the activity.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_cart));
        return shadowOf(activity).getNextStartedActivityForResult().intent
                .getParcelableArrayListExtra(Act_ShelfCheckout.EXTRA_CHECKOUT_PRODUCT_LIST);
    }

    @Test
    public void smallFridgeIsOneListAndPlusFillsTheCart() {
        try (ActivityController<Act_DetailShelf> controller = openShelf(7)) {
            Act_DetailShelf activity = controller.get();
            assertEquals(View.VISIBLE, activity.recyclerview.getVisibility());
            assertEquals(3, activity.recyclerview.getAdapter().getItemCount());
            // With an empty cart, Custom order is offered and Cart is not. One plus swaps them.
            assertEquals(0, menuShows(activity, "Cart"));
            assertEquals(1, menuShows(activity, "Custom order"));

            tap(activity, 0, R.id.btnPlus);
            assertEquals("1", ((TextView) list(activity).getChildAt(0).findViewById(R.id.txtQty)).getText().toString());
            assertEquals(1, menuShows(activity, "Cart"));
            assertEquals(0, menuShows(activity, "Custom order"));
        }
    }

    @Test
    public void cartRules() {
        try (ActivityController<Act_DetailShelf> controller = openShelf(7)) {
            Act_DetailShelf activity = controller.get();
            tap(activity, 2, R.id.btnMinus); // not in the cart: ignored
            assertEquals(0, menuShows(activity, "Cart"));
            // Row 0 goes to 2 and back to 1, and row 1 goes to 1. The minus on row 2 is ignored
            // because that product was never added, so the cart holds two entries with product 13
            // first at quantity 1.
            tap(activity, 0, R.id.btnPlus);
            tap(activity, 0, R.id.btnPlus);
            tap(activity, 1, R.id.btnPlus);
            tap(activity, 0, R.id.btnMinus);
            tap(activity, 2, R.id.btnMinus);
            ArrayList<ProductModel> cart = cart(activity);
            assertEquals(2, cart.size());
            assertEquals(13, cart.get(0).getId());
            assertEquals(1, cart.get(0).getQty());
            tap(activity, 0, R.id.btnMinus);
            tap(activity, 1, R.id.btnMinus); // both at zero: the cart is empty again
            assertEquals(0, menuShows(activity, "Cart"));
            assertEquals(1, menuShows(activity, "Custom order"));
        }
    }

    @Test
    public void typesBecomeTabsOnlyWithTwoTypesAndTenProducts() {
        try (ActivityController<Act_DetailShelf> controller = openShelf(12)) {
            Act_DetailShelf activity = controller.get();
            // Fridge 12 shows a pager of three type pages, the first titled Drinks, and hides the
            // single list.
            assertEquals(View.VISIBLE, activity.viewPager.getVisibility());
            assertEquals(View.GONE, activity.recyclerview.getVisibility());
            assertEquals(3, activity.viewPager.getAdapter().getCount());
            assertEquals("Drinks", activity.viewPager.getAdapter().getPageTitle(0));
            // A tab's +/- reaches the cart through UpdateCartEvent.
            tap(activity, 0, R.id.btnPlus);
            tap(activity, 0, R.id.btnPlus);
            // Two taps on the first tab's first row give product 1 at quantity 2.
            ArrayList<ProductModel> cart = cart(activity);
            assertEquals(1, cart.get(0).getId());
            assertEquals(2, cart.get(0).getQty());
        }
    }

    @Test
    public void scannerLaunchWithOnlyTheShelfIdFillsTheCartAndPaysThatShelf() {
        // Only the scanner flag and the shelf id are given, with no FridgeModel. Both the cart
        // checkout and the custom order must still use shelf 7.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Act_DetailShelf.class)
                .putExtra(Act_DetailShelf.EXTRA_LAUNCH_FROM_SCANNER, true).putExtra(Act_DetailShelf.EXTRA_SHELF_ID, 7);
        try (ActivityController<Act_DetailShelf> controller = openShelf(intent)) {
            Act_DetailShelf activity = controller.get();
            tap(activity, 0, R.id.btnPlus);
            activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_cart));
            assertEquals(7, shadowOf(activity).getNextStartedActivityForResult().intent
                    .getIntExtra(Act_ShelfCheckout.EXTRA_CHECKOUT_SHELF_ID, 0));
            // The 4.50 custom order is paid and the screen finishes, leaving ALICE 45.50.
            customOrder(activity, "4.50");
            waitFor(activity::isFinishing);
            assertEquals(45.5, StubBackend.balanceOf(ALICE), 0.001);
        }
    }

    private static DialogFragment customOrder(Act_DetailShelf activity, String amount) {
        // idle lets the dialog fragment commit so it can be found by its CustomOrder tag. The
        // dialog is returned so callers can read its field error or dismiss it.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_custom_order));
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CustomOrder");
        ((EditText) dialog.requireView().findViewById(R.id.editCustomAmount)).setText(amount);
        dialog.requireView().findViewById(R.id.btnCustomOrderOk).performClick();
        return dialog;
    }

    @Test
    public void customOrderPaysTheShownFridge() {
        try (ActivityController<Act_DetailShelf> controller = openShelf(7)) {
            Act_DetailShelf activity = controller.get();
            customOrder(activity, "4.50");
            waitFor(activity::isFinishing);
            // The shelf returns RESULT_OK with a transaction id of at least 1000, and 4.50 is
            // taken from 50.00.
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertTrue(shadowOf(activity).getResultIntent().getIntExtra("transactionid", 0) >= 1000);
            assertEquals(45.5, StubBackend.balanceOf(ALICE), 0.001);
        }
    }

    @Test
    public void customOrderRefusalsAndErrors() {
        signIn(CAROL);
        try (ActivityController<Act_DetailShelf> controller = openShelf(7)) {
            Act_DetailShelf activity = controller.get();
            // An empty or zero amount sets an error on the field instead of paying. Each dialog is
            // dismissed before the next one is opened.
            for (String amount : new String[]{"", "0"}) {
                DialogFragment dialog = customOrder(activity, amount);
                assertEquals("Enter an amount above 0",
                        ((EditText) dialog.requireView().findViewById(R.id.editCustomAmount)).getError().toString());
                dialog.dismiss();
            }
            // CAROL has 5.00, so a 10 order is refused with a 402 toast. The screen stays open and
            // her balance is unchanged.
            customOrder(activity, "10");
            waitFor(() -> "402 Payment Required".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(activity.isFinishing());
            assertEquals(5.0, StubBackend.balanceOf(CAROL), 0.001);
        }
    }

    private static void scan(Act_DetailShelf activity, String code) {
        // Registers a launch with the activity's result launcher, then feeds back a result
        // carrying the code under the result key. idle lets the screen process it.
        Intent scanner = new Intent("scan");
        activity.scannerResultLauncher.launch(scanner);
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result", code));
        idle();
    }

    @Test
    public void scannedCodePaysTheCustomOrderOnItsPath() {
        try (ActivityController<Act_DetailShelf> controller = openShelf(12)) {
            Act_DetailShelf activity = controller.get();
            // The 2.00 custom order is paid first, and the scanned code then pays it on the fridge
            // in its path. That makes 46.00, which is 50.00 less two 2.00 payments. A path naming
            // fridge 99 gets a 404 toast.
            customOrder(activity, "2");
            waitFor(activity::isFinishing);
            scan(activity, "https://pay.example/api/v1/fridge/7/pay");
            waitFor(() -> StubBackend.balanceOf(ALICE) == 46.0);
            scan(activity, "https://pay.example/api/v1/fridge/99/pay");
            waitFor(() -> "404 Not Found".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void badScannedCodesAreRefused() {
        try (ActivityController<Act_DetailShelf> controller = openShelf(7)) {
            // Refused codes: one with no link, an empty path after api/, a path starting with a
            // slash, an embedded absolute link, and a backslash. The toast is reset before each
            // scan so the check reads that scan's toast, and the code serves as the assertion
            // message.
            for (String code : new String[]{"no code here", "https://pay.example/api/",
                    "https://pay.example/api//evil.example/pay", "https://pay.example/api/http://evil.example/pay",
                    "https://pay.example/api/\\evil"}) {
                ShadowToast.reset();
                scan(controller.get(), code);
                assertEquals(code, "Invalid QR code", ShadowToast.getTextOfLatestToast());
            }
            // No refused code moves money.
            assertEquals(50.0, StubBackend.balanceOf(ALICE), 0.001);
        }
    }
}
