/*
 * Drives the customer shop screens under Robolectric and checks both what they show and the rows
 * left in Backend.store. Each test starts from a new app with a logged-in customer whose id it
 * keeps. Data is put straight into the store through inCart, ordered and wishlist, and then the
 * screen is opened from the main menu. Tests that need the backend to fail, or to answer oddly,
 * swap an endpoint in through answer, which saves the endpoint it displaced so that the @After
 * method can put it back. backendDone waits on the backend alone, which lets a test click again
 * before the app has handled the earlier answer.
 */
package com.renrorio.www.zwtappnew.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.paytm.pgsdk.PaytmPGService;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.renrorio.www.zwtappnew.AppHost;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.customer.activities_customer.CartActivity;
import com.renrorio.www.zwtappnew.customer.activities_customer.CheckOutActivity;
import com.renrorio.www.zwtappnew.customer.activities_customer.MyOrdersActivity;
import com.renrorio.www.zwtappnew.customer.activities_customer.OrderDetailsActivity;
import com.renrorio.www.zwtappnew.customer.activities_customer.ProductDetailsActivity;
import com.renrorio.www.zwtappnew.customer.activities_customer.ProductImagePreviewActivity;
import com.renrorio.www.zwtappnew.customer.activities_customer.ProductsActivity;
import com.renrorio.www.zwtappnew.customer.activities_customer.PurchaseActivity;
import com.renrorio.www.zwtappnew.customer.activities_customer.WishlistActivity;
import com.renrorio.www.zwtappnew.customer.adapters_customer.WishlistCustomAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The customer shop: products and wishlist, details, cart, check-out, orders, purchases, wishlist. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * The customer id from the login, used to put in and look up rows that belong to this
     * customer.
     */
    private String customer;
    /** The endpoints that a test has the backend answer otherwise, with those that served them before. */
    private final Map<String, Backend.Endpoint> replaced = new HashMap<>();

    @Before
    public void customerAtHome() throws Exception {
        AppHost.newApp();
        customer = AppHost.loggedIn("Customer").getString("id");
    }

    @After
    public void backendServesItsOwnEndpointsAgain() {
        // Puts back each displaced endpoint; the value register returns here is discarded.
        replaced.forEach(Backend::register);
    }

    @Test
    public void productsListTogglesTheWishlist() throws Exception {
        ProductsActivity products = AppHost.menu(AppHost.start(), "Products");
        GridView grid = products.findViewById(R.id.gdProducts);
        AppHost.waitFor(() -> grid.getChildCount() > 0);
        // Eight products in all; the grid can have fewer children than this, since only visible
        // rows get views.
        assertEquals(8, grid.getCount());
        assertEquals("ZWT Aqua Classic RO", AppHost.text(grid.getChildAt(0), R.id.tvProductName));

        // The empty heart adds product 1 to the wishlist; the filled heart then shows, and tapping
        // it removes the product.
        grid.getChildAt(0).findViewById(R.id.ivWishlistEmptyHeart).performClick();
        AppHost.waitFor(() -> grid.getChildAt(0).findViewById(R.id.ivWishlistFillHeart).getVisibility() == View.VISIBLE);
        assertEquals("1", Backend.store.first("wishlist", "customerID", customer).getString("productID"));

        grid.getChildAt(0).findViewById(R.id.ivWishlistFillHeart).performClick();
        AppHost.waitFor(() -> grid.getChildAt(0).findViewById(R.id.ivWishlistEmptyHeart).getVisibility() == View.VISIBLE);
        assertTrue(Backend.store.rows("wishlist").isEmpty());

        // Scrolls to the last of the eight products, position 7.
        grid.setSelection(7);
        AppHost.waitFor(() -> grid.getLastVisiblePosition() == 7);
        // Sleeping and then idling gives background work time and runs what it posted, so the
        // count is checked after any late reload.
        Thread.sleep(1000);
        AppHost.idle();
        assertEquals(8, grid.getCount());
        // A view built for position 0 is reused for position 2; the empty regular price checks
        // that the adapter does not carry position 0's price over.
        View reused = grid.getAdapter().getView(0, null, grid);
        assertEquals("", AppHost.text(grid.getAdapter().getView(2, reused, grid), R.id.tvRegularPrice));
    }

    @Test
    public void detailsAddTheChosenQuantityToTheCartAndPreviewImages() throws Exception {
        ProductDetailsActivity details = productDetails();
        // The stock count for product 2, as the details screen formats it.
        assertEquals("In stock(18)", AppHost.text(details, R.id.tvInstock));

        // Plus raises the quantity from 1 to 2 and stores it in quantities; the cart row then
        // carries that 2.
        details.findViewById(R.id.ivPlus).performClick();
        AppHost.waitFor(() -> Backend.store.first("quantities", "product_id", "2") != null);
        details.findViewById(R.id.btnAddToCart).performClick();
        AppHost.waitFor(() -> !Backend.store.rows("cart").isEmpty());
        JSONObject row = Backend.store.first("cart", "customer_id", customer);
        assertEquals("2", row.getString("product_id"));
        assertEquals("2", row.getString("quantity"));

        ViewPager pager = details.findViewById(R.id.viewPager);
        AppHost.waitFor(() -> pager.getChildCount() > 0);
        // Tapping the first page opens the preview, which is expected to show two dots.
        pager.getChildAt(0).findViewById(R.id.ivPage).performClick();
        ProductImagePreviewActivity preview = AppHost.openNext(details);
        assertEquals(2, ((LinearLayout) preview.findViewById(R.id.viewPagerCountDots)).getChildCount());
    }

    @Test
    public void detailsKeepTheQuantityAtOneOrMoreAndCountOnFromAClearedField() throws Exception {
        ProductDetailsActivity details = productDetails();
        assertEquals("1", AppHost.text(details, R.id.etQuantityValue));

        // Minus at 1 leaves 1, so the quantity never goes below one.
        details.findViewById(R.id.ivMinus).performClick();
        AppHost.idle();
        assertEquals("1", AppHost.text(details, R.id.etQuantityValue));

        // A cleared field counts as 1, so plus gives 2, both on screen and in quantities.
        AppHost.type(details, R.id.etQuantityValue, "");
        details.findViewById(R.id.ivPlus).performClick();
        AppHost.waitFor(() -> Backend.store.first("quantities", "product_id", "2") != null);
        assertEquals("2", AppHost.text(details, R.id.etQuantityValue));
        assertEquals("2", Backend.store.first("quantities", "product_id", "2").getString("quantity"));
    }

    @Test
    public void cartChangesQuantitiesDeletesItemsAndTotals() throws Exception {
        // Worked totals: product 1 costs 12499 and product 3 costs 8999, so 12499 + 2 × 8999 =
        // 30497. Plus on product 1 gives 42996, deleting product 1 leaves 2 × 8999 = 17998, and
        // plus on product 3 gives 3 × 8999 = 26997.
        inCart("1", "1");
        inCart("3", "2");
        CartActivity cart = AppHost.menu(AppHost.start(), "Cart");
        AppHost.waitFor(() -> AppHost.text(cart, R.id.tvTotalPriceBottom).equals("30497.0"));
        RecyclerView list = cart.findViewById(R.id.lvCart);

        // Row 0 is product 1, as the quantity check below confirms.
        list.getChildAt(0).findViewById(R.id.ivPlus).performClick();
        AppHost.waitFor(() -> AppHost.text(cart, R.id.tvTotalPriceBottom).equals("42996.0"));
        assertEquals("2", Backend.store.first("cart", "product_id", "1").getString("quantity"));

        list.getChildAt(0).findViewById(R.id.ivDeleteCart).performClick();
        AppHost.waitFor(() -> AppHost.text(cart, R.id.tvTotalPriceBottom).equals("17998.0"));
        // The screen and the store both drop to one row.
        assertEquals(1, list.getChildCount());
        assertEquals(1, Backend.store.rows("cart").size());

        list.getChildAt(0).findViewById(R.id.ivPlus).performClick();
        AppHost.waitFor(() -> AppHost.text(cart, R.id.tvTotalPriceBottom).equals("26997.0"));
        assertEquals("3", Backend.store.first("cart", "product_id", "3").getString("quantity"));
    }

    @Test
    public void cartRemovesTheRowsDeletedBeforeTheFirstAnswerCame() throws Exception {
        // Three rows priced 12499, 8999 and 2499, for a total of 23997.
        inCart("1", "1");
        inCart("3", "1");
        inCart("4", "1");
        CartActivity cart = AppHost.menu(AppHost.start(), "Cart");
        AppHost.waitFor(() -> AppHost.text(cart, R.id.tvTotalPriceBottom).equals("23997.0"));
        RecyclerView list = cart.findViewById(R.id.lvCart);

        list.getChildAt(0).findViewById(R.id.ivDeleteCart).performClick();
        // Waits for the store to lose product 1 without idling, so the app has not yet handled
        // that answer and row 1 on screen is still product 3.
        backendDone(() -> Backend.store.first("cart", "product_id", "1") == null);
        // Row 1 is clicked against the list as it was first drawn.
        list.getChildAt(1).findViewById(R.id.ivDeleteCart).performClick();
        AppHost.waitFor(() -> list.getChildCount() == 1 && Backend.store.rows("cart").size() == 1);
        // Both deletes take effect: only product 4 stays, at 2499.
        assertEquals("ZWT Crystal Gravity", AppHost.text(list.getChildAt(0), R.id.tvcartProductName));
        AppHost.waitFor(() -> AppHost.text(cart, R.id.tvTotalPriceBottom).equals("2499.0"));
    }

    @Test
    public void cartWhoseBackendAnswersAnErrorPageKeepsItsRowAndTakesItsProgressDown() throws Exception {
        // Answers with an HTML page instead of JSON and logs each call by its method, so the test
        // can count the calls.
        Backend.Endpoint errorPage = request -> {
            Backend.store.insert("error_pages", new JSONObject().put("method", request.method));
            return "<html><body>Service Unavailable</body></html>";
        };
        answer("customer_api/update_quantity.php", errorPage);
        // PUT calls to get_cart get the error page; other calls go to the endpoint it displaced,
        // looked up in replaced when each request arrives.
        answer("customer_api/get_cart.php", request -> request.method.equals("PUT") ? errorPage.answer(request)
                : replaced.get("customer_api/get_cart.php").answer(request));
        inCart("1", "1");
        CartActivity cart = AppHost.menu(AppHost.start(), "Cart");
        AppHost.waitFor(() -> AppHost.text(cart, R.id.tvTotalPriceBottom).equals("12499.0"));
        RecyclerView list = cart.findViewById(R.id.lvCart);

        // Plus calls update_quantity, which gets the error page; its progress dialog must still
        // close.
        list.getChildAt(0).findViewById(R.id.ivPlus).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        AppHost.waitFor(() -> !progress.isShowing());

        list.getChildAt(0).findViewById(R.id.ivDeleteCart).performClick();
        // Two error pages: one from the plus and one from the delete.
        AppHost.waitFor(() -> Backend.store.rows("error_pages").size() == 2);
        Thread.sleep(1000);
        AppHost.idle();
        // The failed delete leaves the row and the 12499 total as they were.
        assertEquals(1, list.getChildCount());
        assertEquals("12499.0", AppHost.text(cart, R.id.tvTotalPriceBottom));
    }

    @Test
    public void checkOutPaidThroughPayUmoneyPlacesTheOrderAndEmptiesTheCart() throws Exception {
        // Two of product 1.
        inCart("1", "2");
        CheckOutActivity checkOut = checkOut();
        fillAddress(checkOut);
        checkOut.findViewById(R.id.btnCompleteShopping).performClick();
        Dialog price = ShadowDialog.getLatestDialog();
        // The total in the price dialog; the same figure is stored as the order amount.
        assertEquals("Total Cost:25508.0", ((TextView) price.findViewById(R.id.total_price)).getText().toString());
        price.findViewById(R.id.buttonOK).performClick();

        // Without this approval the next PayUmoney payment fails, as the next test shows.
        PayUmoneyFlowManager.approveNextPayment();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPayUMoneyOption).performClick();
        // An empty cart marks the end of the order flow.
        AppHost.waitFor(() -> Backend.store.rows("cart").isEmpty());

        JSONObject order = Backend.store.first("orders", "customerID", customer);
        assertEquals("PayUmoney", order.getString("mode_of_payment"));
        assertEquals("25508.0", order.getString("amount"));
        assertEquals("Bengaluru", order.getString("city"));
        // One order_items row per product, carrying the ordered quantity.
        JSONObject line = Backend.store.first("order_items", "order_id", order.getString("id"));
        assertEquals("1", line.getString("productID"));
        assertEquals("2", line.getString("quantity"));
        assertTrue(checkOut.isFinishing());
    }

    @Test
    public void checkOutUnpaidPlacesNoOrderUntilPaidThroughPaytm() throws Exception {
        inCart("4", "1");
        CheckOutActivity checkOut = checkOut();
        fillAddress(checkOut);
        toPaymentOptions(checkOut);
        // No approval was given, so PayUmoney fails with a toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPayUMoneyOption).performClick();
        AppHost.waitFor(() -> "payumoney failed".equals(ShadowToast.getTextOfLatestToast()));

        toPaymentOptions(checkOut);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPaytmOption).performClick();
        AppHost.waitFor(() -> "paytm failed".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed payment the progress view is hidden, no order exists, and the cart and
        // the screen stay as they were.
        assertEquals(View.GONE, checkOut.findViewById(R.id.rlSignUpProgressView).getVisibility());
        assertTrue(Backend.store.rows("orders").isEmpty());
        assertEquals(1, Backend.store.rows("cart").size());
        assertFalse(checkOut.isFinishing());

        toPaymentOptions(checkOut);
        // Only this third attempt, which is approved, places an order.
        PaytmPGService.approveNextPayment();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPaytmOption).performClick();
        AppHost.waitFor(() -> Backend.store.rows("cart").isEmpty());
        assertEquals("Paytm Gateway", Backend.store.first("orders", "customerID", customer).getString("mode_of_payment"));
    }

    @Test
    public void checkOutSaysPaytmFailedWhenNoChecksumComes() throws Exception {
        // The checksum endpoint throws, so no checksum reaches the app.
        answer("paytm/generateChecksum.php", request -> {
            throw new IllegalStateException("checksum script down");
        });
        inCart("4", "1");
        CheckOutActivity checkOut = checkOut();
        fillAddress(checkOut);
        toPaymentOptions(checkOut);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPaytmOption).performClick();
        AppHost.waitFor(() -> "paytm failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, checkOut.findViewById(R.id.rlSignUpProgressView).getVisibility());
        assertTrue(Backend.store.rows("orders").isEmpty());
    }

    @Test
    public void checkOutWhoseOrderTheBackendRefusesTakesItsProgressDown() throws Exception {
        // Refuses every order with a Failed response and records each attempt.
        answer("customer_api/order_placed.php", request -> {
            Backend.store.insert("refused_orders", new JSONObject().put("customerID", request.get("customerID")));
            return new JSONObject().put("response", "Failed").put("message", "Out of stock");
        });
        inCart("1", "1");
        CheckOutActivity checkOut = checkOut();
        fillAddress(checkOut);
        toPaymentOptions(checkOut);
        PayUmoneyFlowManager.approveNextPayment();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPayUMoneyOption).performClick();
        AppHost.waitFor(() -> !Backend.store.rows("refused_orders").isEmpty());
        // Every dialog shown so far must be closed, the progress dialog included.
        AppHost.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertFalse(checkOut.isFinishing());
        // A refused order leaves the cart as it was.
        assertEquals(1, Backend.store.rows("cart").size());
    }

    @Test
    public void checkOutRefusesAnEmptyFirstName() throws Exception {
        inCart("4", "1");
        CheckOutActivity checkOut = checkOut();
        fillAddress(checkOut);
        // The address is filled first and then the first name is blanked, so only that field is
        // invalid.
        AppHost.type(checkOut, R.id.etFirstName, "");
        checkOut.findViewById(R.id.btnCompleteShopping).performClick();

        assertNotNull(((EditText) checkOut.findViewById(R.id.etFirstName)).getError());
        Dialog latest = ShadowDialog.getLatestDialog();
        // Either there is no dialog at all or the latest one has no total_price, so the price
        // dialog did not open.
        assertTrue(latest == null || latest.findViewById(R.id.total_price) == null);
    }

    @Test
    public void myOrdersShowDetailsAndCancelASelectedProduct() throws Exception {
        // An order with products 1 and 3.
        String orderId = ordered("1", "3");
        MyOrdersActivity orders = AppHost.menu(AppHost.start(), "My orders");
        RecyclerView list = orders.findViewById(R.id.recyclerView_myorder);
        AppHost.waitFor(() -> list.getChildCount() == 1);
        assertEquals(orderId, AppHost.text(list.getChildAt(0), R.id.tvOrderId));

        // Tapping the middle of the order row opens its details.
        list.getChildAt(0).findViewById(R.id.rlMiddileView).performClick();
        OrderDetailsActivity details = AppHost.openNext(orders);
        RecyclerView products = details.findViewById(R.id.recyclerView);
        AppHost.waitFor(() -> products.getChildCount() == 2);
        // Selects product 3 in the second row, then confirms the cancel dialog.
        products.getChildAt(1).findViewById(R.id.chkSelected).performClick();
        details.findViewById(R.id.btnShow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOK).performClick();

        AppHost.waitFor(() -> products.getChildCount() == 1);
        assertEquals("ZWT Aqua Classic RO", AppHost.text(products.getChildAt(0), R.id.tvOrderDetailsProductName));
        assertEquals("Cancelled", Backend.store.find("order_items", "productID", "3").get(0).getString("status"));
        // Cancelling one item changes only that item's status, not the order's.
        assertEquals("Placed", Backend.store.first("orders", "id", orderId).getString("order_status"));
    }

    @Test
    public void orderDetailsCancelEveryRowOfTheChosenProduct() throws Exception {
        // Products 1, 1 and 3 give three rows; selecting the first cancels both rows of product 1.
        ordered("1", "1", "3");
        OrderDetailsActivity details = orderDetails();
        RecyclerView products = details.findViewById(R.id.recyclerView);
        AppHost.waitFor(() -> products.getChildCount() == 3);

        products.getChildAt(0).findViewById(R.id.chkSelected).performClick();
        details.findViewById(R.id.btnShow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOK).performClick();
        AppHost.waitFor(() -> Backend.store.find("order_items", "status", "Cancelled").size() == 2);
        AppHost.waitFor(() -> products.getChildCount() == 1);
        assertEquals("ZWT Pure Drop UV", AppHost.text(products.getChildAt(0), R.id.tvOrderDetailsProductName));
    }

    @Test
    public void orderDetailsThatCouldNotBeFetchedStillTakeTheCancelButton() throws Exception {
        ordered("1");
        // The product list endpoint throws, so the details screen gets no products.
        answer("customer_api/order_product_list.php", request -> {
            throw new IllegalStateException("database down");
        });
        OrderDetailsActivity details = orderDetails();
        Dialog fetching = ShadowDialog.getLatestDialog();
        AppHost.waitFor(() -> !fetching.isShowing());

        // The cancel button still opens its dialog, even with an empty list.
        details.findViewById(R.id.btnShow).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.buttonOK));
        assertEquals(0, ((RecyclerView) details.findViewById(R.id.recyclerView)).getChildCount());
    }

    @Test
    public void myOrdersSayWhenThereAreNone() throws Exception {
        MyOrdersActivity orders = AppHost.menu(AppHost.start(), "My orders");
        AppHost.waitFor(() -> orders.findViewById(R.id.empty_text).getVisibility() == View.VISIBLE);
    }

    @Test
    public void purchaseHistoryListsWhatWasBought() throws Exception {
        // Purchase rows use labels with two spaces before the colon; TXN42 comes from ordered.
        ordered("2");
        PurchaseActivity purchases = AppHost.menu(AppHost.start(), "Purchase history");
        RecyclerView list = purchases.findViewById(R.id.recyclerView_purchage);
        AppHost.waitFor(() -> list.getChildCount() == 1);
        assertEquals("Product Name  : ZWT Aqua Pearl RO+UV", AppHost.text(list.getChildAt(0), R.id.text_productname));
        assertEquals("Transaction Id  : TXN42", AppHost.text(list.getChildAt(0), R.id.text_trans_ID));
    }

    @Test
    public void wishlistListsAndRemovesItems() throws Exception {
        RecyclerView list = wishlist();
        assertEquals("ZWT Hot and Cold Dispenser", AppHost.text(list.getChildAt(0), R.id.tvWishlistProductName));

        // Row 0 is product 5, the first one put in.
        list.getChildAt(0).findViewById(R.id.ivDeleteWishList).performClick();
        AppHost.waitFor(() -> list.getChildCount() == 1);
        assertEquals("ZWT Under Sink RO", AppHost.text(list.getChildAt(0), R.id.tvWishlistProductName));
        assertEquals("7", Backend.store.first("wishlist", "customerID", customer).getString("productID"));
        assertEquals(1, Backend.store.rows("wishlist").size());
    }

    @Test
    public void wishlistRemovesTheItemsDeletedBeforeTheFirstAnswerCame() throws Exception {
        RecyclerView list = wishlist();

        list.getChildAt(0).findViewById(R.id.ivDeleteWishList).performClick();
        // Same pattern as the cart: the backend removes product 5 before the app sees the answer,
        // and then row 1, product 7, is deleted from the list as first drawn.
        backendDone(() -> Backend.store.first("wishlist", "productID", "5") == null);
        list.getChildAt(1).findViewById(R.id.ivDeleteWishList).performClick();
        AppHost.waitFor(() -> Backend.store.rows("wishlist").isEmpty() && list.getChildCount() == 0);
    }

    @Test
    public void wishlistDeleteConfirmedWithOkRemovesTheItem() throws Exception {
        RecyclerView list = wishlist();

        ((WishlistCustomAdapter) list.getAdapter()).showDeleteWishlistItemDialog("5", 0);
        // The dialog was opened straight from the adapter for product 5 at position 0; OK confirms
        // the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        AppHost.waitFor(() -> list.getChildCount() == 1);
        assertEquals("ZWT Under Sink RO", AppHost.text(list.getChildAt(0), R.id.tvWishlistProductName));
        assertEquals("7", Backend.store.first("wishlist", "customerID", customer).getString("productID"));
    }

    /** Has the backend answer the path with the endpoint for the rest of the test. */
    private void answer(String path, Backend.Endpoint endpoint) {
        // register returns the endpoint it displaced; putIfAbsent keeps the first one, so
        // replacing the same path twice still restores the backend's own endpoint.
        replaced.putIfAbsent(path, Backend.register(path, endpoint));
    }

    /** Waits until the backend has done what the condition looks for, without handing its answer to the app yet. */
    private static void backendDone(BooleanSupplier condition) throws InterruptedException {
        // A 15000 ms deadline checked every 20 ms gives about 750 checks at most; the main looper
        // is never idled here.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // Fails with timed out once the deadline has passed.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** From the products grid, the second product's details, loaded. */
    private static ProductDetailsActivity productDetails() throws Exception {
        ProductsActivity products = AppHost.menu(AppHost.start(), "Products");
        GridView grid = products.findViewById(R.id.gdProducts);
        // More than one child is needed, because child 1 is clicked.
        AppHost.waitFor(() -> grid.getChildCount() > 1);
        // Position 1 is the second product, product 2; the row id passed is 0.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        ProductDetailsActivity details = AppHost.openNext(products);
        // Waits for the name, so later reads see the loaded details.
        AppHost.waitFor(() -> AppHost.text(details, R.id.tvProductDetailsName).equals("ZWT Aqua Pearl RO+UV"));
        return details;
    }

    /** From My orders, the details of the only order. */
    private static OrderDetailsActivity orderDetails() throws Exception {
        MyOrdersActivity orders = AppHost.menu(AppHost.start(), "My orders");
        RecyclerView list = orders.findViewById(R.id.recyclerView_myorder);
        // Exactly one order is expected on the list.
        AppHost.waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.rlMiddileView).performClick();
        return AppHost.openNext(orders);
    }

    /** The wishlist screen's list, with products 5 and 7 on it. */
    private RecyclerView wishlist() throws Exception {
        // Put in before the screen opens, so its first fetch sees both rows.
        Backend.store.insert("wishlist", new JSONObject().put("customerID", customer).put("productID", "5"));
        Backend.store.insert("wishlist", new JSONObject().put("customerID", customer).put("productID", "7"));
        WishlistActivity wishlist = AppHost.menu(AppHost.start(), "Wishlist");
        RecyclerView list = wishlist.findViewById(R.id.lvWishlist);
        AppHost.waitFor(() -> list.getChildCount() == 2);
        return list;
    }

    /** Complete shopping, then OK on the total: the payment options show. */
    private static void toPaymentOptions(CheckOutActivity checkOut) {
        checkOut.findViewById(R.id.btnCompleteShopping).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOK).performClick();
    }

    /**
     * Quantities stay strings, as the assertions read them back from the store.
     */
    private void inCart(String productId, String quantity) throws Exception {
        Backend.store.insert("cart", new JSONObject().put("customer_id", customer)
                .put("product_id", productId).put("quantity", quantity));
    }

    /** An order of the products (one each) as the backend keeps it; returns its id. */
    private String ordered(String... productIds) throws Exception {
        // A fixed transaction id and status Placed; the row insert returns carries the id the
        // store assigned.
        JSONObject order = Backend.store.insert("orders", new JSONObject().put("customerID", customer)
                .put("transaction_id", "TXN42").put("placed_at", "2024-05-02 10:30:00").put("order_status", "Placed")
                .put("delivery_status", "Pending").put("delivered_date", ""));
        // Each product id, repeats included, becomes its own item with quantity 1.
        for (String productId : productIds) {
            Backend.store.insert("order_items", new JSONObject().put("order_id", order.getString("id"))
                    .put("productID", productId).put("quantity", "1").put("status", "Placed"));
        }
        return order.getString("id");
    }

    private static CheckOutActivity checkOut() throws Exception {
        CartActivity cart = AppHost.menu(AppHost.start(), "Cart");
        // The continue-shopping bar shows once the cart has loaded.
        AppHost.waitFor(() -> cart.findViewById(R.id.rlContShopping).getVisibility() == View.VISIBLE);
        cart.findViewById(R.id.btnContShopping).performClick();
        return AppHost.openNext(cart);
    }

    /**
     * Fills every address field with valid values; the city is checked later on the placed order.
     */
    private static void fillAddress(Activity screen) {
        AppHost.type(screen, R.id.etFirstName, "Asha");
        AppHost.type(screen, R.id.etLastName, "Rao");
        AppHost.type(screen, R.id.etStreetAddress, "12 Lake Road");
        AppHost.type(screen, R.id.etCountryName, "India");
        AppHost.type(screen, R.id.etStateName, "Karnataka");
        AppHost.type(screen, R.id.etCityName, "Bengaluru");
        AppHost.type(screen, R.id.etPostalCode, "560001");
        AppHost.type(screen, R.id.etPhoneNumber, "9876543210");
        AppHost.type(screen, R.id.etEmailId, "asha@example.com");
    }
}
