/*
 * Tests the shelf checkout: building a cart from fridge 7's products, paying from the wallet,
 * falling back to counter payment on card errors, and staying on checkout for other errors. Carts
 * come straight from the PayShelfService API, so their products and prices match what StubBackend
 * charges. Checkout is opened either from the shelf screen's cart menu, so its result can be
 * followed back, or directly with openCheckout. Balances in StubBackend show whether money moved.
 */
package com.valrevia.apps.views.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;


import com.valrevia.apps.AppTest;
import com.valrevia.apps.R;
import com.valrevia.apps.api.PayShelfService;
import com.valrevia.apps.model.OpenProduct;
import com.valrevia.apps.model.api.ProductModel;
import com.valrevia.backend.StubBackend;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

public class CheckoutTest extends AppTest {

    /** Fridge 7's products, the first two in the cart with these quantities. */
    private static ArrayList<ProductModel> cart(int qty0, int qty1) {
        // Blocks on the API call with toBlocking().first() so the cart is ready before any
        // activity starts. Only the first two products are kept, and their quantities are set in
        // place.
        ArrayList<ProductModel> products = new ArrayList<>(PayShelfService.pluck().getApi()
                .product(7, ALICE, "open").toBlocking().first().getData().getProduct().subList(0, 2));
        products.get(0).setQty(qty0);
        products.get(1).setQty(qty1);
        return products;
    }

    /**
     * Starts checkout directly with the cart and fridge id extras, skipping the shelf screen.
     */
    private static ActivityController<Act_ShelfCheckout> openCheckout(ArrayList<ProductModel> cart, int fridgeId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Act_ShelfCheckout.class)
                .putParcelableArrayListExtra(Act_ShelfCheckout.EXTRA_CHECKOUT_PRODUCT_LIST, cart)
                .putExtra(Act_ShelfCheckout.EXTRA_CHECKOUT_SHELF_ID, fridgeId);
        return Robolectric.buildActivity(Act_ShelfCheckout.class, intent).setup();
    }

    @Test
    public void checkoutPaysAndTheShelfOpensTheTransaction() {
        try (ActivityController<Act_DetailShelf> shelf = ShelfTest.openShelf(7)) {
            Act_DetailShelf shelfActivity = shelf.get();
            ArrayList<ProductModel> cart = cart(2, 1);
            // Posting UpdateCartEvent for each product fills the shelf's cart as a tab's buttons
            // do. The cart menu then starts checkout for a result, and that exact Intent is reused
            // so the result can be fed back.
            for (ProductModel product : cart) {
                shelfActivity.onMessageEvent(new com.valrevia.apps.event.UpdateCartEvent(product, true));
            }
            shelfActivity.onOptionsItemSelected(new RoboMenuItem(R.id.action_cart));
            Intent checkoutIntent = shadowOf(shelfActivity).getNextStartedActivityForResult().intent;

            try (ActivityController<Act_ShelfCheckout> controller =
                         Robolectric.buildActivity(Act_ShelfCheckout.class, checkoutIntent).setup()) {
                Act_ShelfCheckout checkout = controller.get();
                assertEquals("Total: €4.00", checkout.txtTotal.getText().toString());
                checkout.txtCheckout.performClick();
                // Paying is asynchronous. Once checkout finishes, ALICE's 50.00 has lost the 4.00
                // total, leaving 46.00.
                waitFor(checkout::isFinishing);
                assertEquals(46.0, StubBackend.balanceOf(ALICE), 0.001);
                int transactionId = shadowOf(checkout).getResultIntent().getIntExtra("transactionid", 0);

                // Hands checkout's result back to the shelf as the system would. The shelf must
                // then start transaction detail with that id and finish itself.
                shadowOf(shelfActivity).receiveResult(checkoutIntent, Activity.RESULT_OK, shadowOf(checkout).getResultIntent());
                idle();
                Intent detail = shadowOf(shelfActivity).getNextStartedActivity();
                assertEquals(Act_TransactionDetail.class.getName(), detail.getComponent().getClassName());
                assertTrue(shelfActivity.isFinishing());
                try (ActivityController<Act_TransactionDetail> shown =
                             Robolectric.buildActivity(Act_TransactionDetail.class, detail).setup()) {
                    assertEquals("Transaction ID: " + transactionId,
                            ((TextView) shown.get().findViewById(R.id.txtTransactionId)).getText().toString());
                }
            }
        }
    }

    @Test
    public void plusMinusKeepTheTotalAndARowOpensTheProduct() {
        try (ActivityController<Act_ShelfCheckout> controller = openCheckout(cart(2, 1), 7)) {
            Act_ShelfCheckout checkout = controller.get();
            // Rows are tapped through ShelfTest.tap, which lays the list out so rows exist. Two
            // minus taps on row 0 take its product out entirely, leaving one row.
            ShelfTest.tap(checkout.recyclerview.getRecyclerView(), 1, R.id.btnPlus);
            assertEquals("Total: €8.00", checkout.txtTotal.getText().toString());
            ShelfTest.tap(checkout.recyclerview.getRecyclerView(), 0, R.id.btnMinus);
            ShelfTest.tap(checkout.recyclerview.getRecyclerView(), 0, R.id.btnMinus);
            assertEquals("Total: €4.60", checkout.txtTotal.getText().toString());
            assertEquals(1, checkout.recyclerview.getAdapter().getItemCount());

            // Another layout pass is needed before reading child views. Tapping the remaining row
            // opens its product detail with name and price.
            checkout.recyclerview.getRecyclerView().layout(0, 0, 1000, 2000);
            checkout.recyclerview.getRecyclerView().getChildAt(0).performClick();
            Intent food = shadowOf(checkout).getNextStartedActivity();
            try (ActivityController<Act_DetailFood> shown = Robolectric.buildActivity(Act_DetailFood.class, food).setup()) {
                assertEquals("Lemonade", ((TextView) shown.get().findViewById(R.id.txtName)).getText().toString());
                assertEquals("€2.30", ((TextView) shown.get().findViewById(R.id.txtPrice)).getText().toString());
            }
        }
    }

    /** Pays and answers the screen started afterwards, or null when none was. */
    private static Intent payAndFollow(ArrayList<ProductModel> cart, int fridgeId) {
        try (ActivityController<Act_ShelfCheckout> controller = openCheckout(cart, fridgeId)) {
            Act_ShelfCheckout checkout = controller.get();
            // The comment must travel on to the counter payment screen when one is started.
            checkout.comment_et.setText("no ice");
            checkout.txtCheckout.performClick();
            // shown is called for its effect before state is read. The checkout button must be
            // clickable again after the attempt.
            shown(checkout);
            assertTrue(checkout.txtCheckout.isClickable());
            Intent next = shadowOf(checkout).getNextStartedActivity();
            // Checkout finishes exactly when it started another screen, so a null result also
            // means it stayed open.
            assertEquals(next != null, checkout.isFinishing());
            return next;
        }
    }

    @Test
    public void cardErrorsLeadToCounterPayment() {
        signIn(CAROL); // 5.00 and no card
        // Without a card, payment falls back to the counter screen. That screen receives the
        // fridge id, the comment and the products with their quantities.
        Intent counter = payAndFollow(cart(2, 1), 7);
        assertEquals(Act_Counter_Payment.class.getName(), counter.getComponent().getClassName());
        assertEquals(7, counter.getIntExtra("fridgeId", 0));
        assertEquals("no ice", counter.getStringExtra("transactionComments"));
        ArrayList<OpenProduct> products = counter.getParcelableArrayListExtra("openProducts");
        assertEquals(2, products.get(0).getQty());

        signIn(BOB); // 150.00 with a card
        // Even with a card, this 60 and 30 unit cart ends on counter payment, and BOB's 150.00 is
        // untouched.
        counter = payAndFollow(cart(60, 30), 7);
        assertEquals(Act_Counter_Payment.class.getName(), counter.getComponent().getClassName());
        assertEquals(150.0, StubBackend.balanceOf(BOB), 0.001);
    }

    @Test
    public void otherErrorsStayOnCheckout() {
        // Fridge 99 fails without a card error, so no next screen starts and ALICE keeps 50.00.
        assertEquals(null, payAndFollow(cart(1, 1), 99));
        assertEquals(50.0, StubBackend.balanceOf(ALICE), 0.001);
    }
}
