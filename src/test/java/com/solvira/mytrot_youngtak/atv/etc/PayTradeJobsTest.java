/*
 * Robolectric tests for the shop (AtvPayment) and the exchange (AtvTrade). member() signs a member
 * in with chosen amounts, and product() finds a shop entry by its text. Each test clicks, reads or
 * answers the alert, then checks the server tables order, sales and memberItem and the member's
 * amounts. For the two tests configured with PlayDoubleBuilder, the billing client the screen
 * builds is swapped for the static PlayDouble, and tests drive the purchase callback themselves.
 * The other tests run without that shadow.
 */
package com.solvira.mytrot_youngtak.atv.etc;

import static com.solvira.mytrot_youngtak.atv.more.MoreJobsTest.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.*;
import com.google.gson.JsonObject;
import com.solvira.mytrot_youngtak.AppTestBase;
import com.solvira.mytrot_youngtak.util.SPUtil;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The shop (AtvPayment) and the exchange (AtvTrade) that the More tab opens. */
@RunWith(RobolectricTestRunner.class)
public class PayTradeJobsTest extends AppTestBase {
    /**
     * The signed-in member's row, set by member() and used by item() and count() to match
     * member_no.
     */
    private JsonObject m;

    /** A new member holding the amounts (key, value, ...) on the server and on the device. */
    private void member(Object... amounts) throws Exception {
        m = signIn();
        // amounts alternate a String key and a Number value, as in ("point", 57, "blue", 19). An
        // odd count throws out of bounds.
        for (int i = 0; i < amounts.length; i += 2) m.addProperty((String) amounts[i], (Number) amounts[i + 1]);
        storeSession(m);
    }

    /** The product of the shop whose name is shown. */
    private static View product(AtvPayment pay, String name) {
        // The four boxes are searched in this order and the first child whose text contains name
        // wins. A name that is a substring of an earlier product's text picks that product.
        for (ViewGroup box : new ViewGroup[]{pay._baseProduct_H, pay._baseProduct_Vote, pay._baseProduct_VoteBooster, pay._baseProduct_Package})
            for (int i = 0; i < box.getChildCount(); i++)
                if (texts(box.getChildAt(i)).contains(name)) return box.getChildAt(i);
        throw new AssertionError("no product " + name);
    }

    /**
     * Inserts an item the member owns. Its far-future expiry and its description ("<sku> 상품") are
     * what the overlap alert shows.
     */
    private JsonObject item(String sku) {
        JsonObject i = new JsonObject();
        i.add("member_no", m.get("member_no"));
        i.addProperty("sku", sku);
        i.addProperty("description", sku + " 상품");
        i.addProperty("expired_dttm", "2999-01-01 00:00:00");
        return server.db.insert("memberItem", i);
    }

    private int count(String table) {
        // JsonElement.equals compares type as well, so a member_no stored as a number will not
        // match one stored as a string.
        return server.db.where(table, r -> r.get("member_no").equals(m.get("member_no"))).size();
    }

    @Test
    public void J_ETC_07_productList() throws Exception {
        member();
        AtvPayment pay = launch(AtvPayment.class);
        assertShows(texts(pay), "상품 결제", "광고 제거", "5,900원", "개발자 후원하기", "투표권 자동 충전 30일", "투표권 X2 부스터 30일", "자동충전/부스터 패키지 30일");
        assertEquals(2, pay._baseProduct_H.getChildCount());
        assertEquals(1, pay._baseProduct_Vote.getChildCount());
        assertEquals(1, pay._baseProduct_VoteBooster.getChildCount());
        assertEquals(1, pay._baseProduct_Package.getChildCount());
        assertEquals(View.VISIBLE, pay._baseProduct_PackageBody.getVisibility());
        // The screen asks for the member's items twice, first with item_type "P" and then with an
        // empty one.
        assertEquals("P", requests("memberItem.get_all").get(0).str("item_type"));
        assertEquals("", requests("memberItem.get_all").get(1).str("item_type"));
    }

    @Test
    public void J_ETC_08_playPurchaseEndsUnpaid() throws Exception {
        // Without the Play double the purchase ends unpaid. The order row stays in state ORDER at
        // 4900, and no sale or item is written.
        member();
        AtvPayment pay = launch(AtvPayment.class);
        click(product(pay, "투표권 X2 부스터 30일"));
        assertShows(alertText(), "결제되지 않았습니다");
        JsonObject order = server.db.rows("order").get(0);
        assertEquals("ORDER", order.get("state").getAsString());
        assertEquals(4900, order.get("price").getAsInt());
        assertEquals(0, count("sales") + count("memberItem"));
    }

    @Test
    public void J_ETC_09_buyWithPoints() throws Exception {
        // 10,000 points minus the booster's 4,900 leaves the 5,100 checked after confirming. The
        // sale is recorded with pay_type "P".
        member("point", 10000);
        AtvPayment pay = launch(AtvPayment.class);
        click(product(pay, "투표권 X2 부스터 30일"));
        assertShows(alertText(), "보유하고 있는 포인트 10,000P", "사용 포인트 : 4,900P");
        press(AlertDialog.BUTTON_POSITIVE);

        assertEquals(5100, member(m).get("point").getAsInt());
        JsonObject sale = server.db.rows("sales").get(0);
        assertEquals("P", sale.get("pay_type").getAsString());
        assertEquals("booster_30", sale.get("sku").getAsString());
        assertEquals(1, count("memberItem"));
        assertShows(alertText(), "투표권을 2배로 충전해드립니다.");
        // The booster flag lands in the "spu.pn.sys" preferences, and confirming the last alert
        // finishes the screen.
        assertTrue(ctx.getSharedPreferences("spu.pn.sys", 0).getBoolean("SPU_K_IS_HAVE_BOOSTER_ITEM", false));
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void payment_ownedItemsBlockOverlappingProductsAndCancelOrdersNothing() throws Exception {
        // The owned auto_ticket_30 overlaps the package, so the alert names it with its
        // description and expiry. The booster is then opened and cancelled, and no pay.order_add
        // request may follow.
        member("point", 20000);
        item("auto_ticket_30");
        AtvPayment pay = launch(AtvPayment.class);
        click(product(pay, "자동충전/부스터 패키지 30일"));
        assertShows(alertText(), "'투표권 자동 충전' 상품을 이미 보유중입니다.", "auto_ticket_30 상품", "2999-01-01 00:00:00");
        click(product(pay, "투표권 X2 부스터 30일"));
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(0, requests("pay.order_add").size());
    }

    /**
     * The OK result that every PlayDouble answer carries.
     */
    private static BillingResult ok() {
        return BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
    }

    /** Hands AtvPayment the Play test double instead of the billing client it builds. */
    @Implements(value = BillingClient.Builder.class, isInAndroidSdk = false)
    public static class PlayDoubleBuilder {
        /**
         * This is static and shared across tests, so each test that uses the shadow assigns a new
         * double first.
         */
        static PlayDouble play;

        @Implementation
        protected BillingClient build() {
            return play;
        }
    }

    /** Play as a test double: set up, the details of every sku asked, a purchase history; it records consumes and flows. */
    static class PlayDouble extends BillingClient {
        /**
         * history is fixed at construction. consumed collects tokens in the order consumeAsync is
         * called.
         */
        final List<String> history, consumed = new ArrayList<>();
        int flows;

        PlayDouble(String... history) {
            this.history = Arrays.asList(history);
        }

        /**
         * The listener is answered synchronously, so setup has finished before startConnection
         * returns.
         */
        @Override public void startConnection(BillingClientStateListener l) { l.onBillingSetupFinished(ok()); }
        @Override public void querySkuDetailsAsync(SkuDetailsParams p, SkuDetailsResponseListener l) {
            List<SkuDetails> details = new ArrayList<>();
            try {
                // Builds the minimal detail JSON per requested sku (productId plus type "inapp").
                // JSONException is rethrown unchecked.
                for (String sku : p.getSkusList()) details.add(new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"inapp\"}"));
                l.onSkuDetailsResponse(ok(), details);
            } catch (JSONException e) { throw new IllegalStateException(e); }
        }
        @Override public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener l) {
            List<PurchaseHistoryRecord> records = new ArrayList<>();
            try {
                // Each history token becomes a record with an empty signature.
                for (String t : history) records.add(new PurchaseHistoryRecord("{\"purchaseToken\":\"" + t + "\"}", ""));
                l.onPurchaseHistoryResponse(ok(), records);
            } catch (JSONException e) { throw new IllegalStateException(e); }
        }
        /**
         * The token is recorded but the listener is never called back.
         */
        @Override public void consumeAsync(ConsumeParams p, ConsumeResponseListener l) { consumed.add(p.getPurchaseToken()); }
        /**
         * Only counts the flow and delivers no purchase. A test must call onPurchasesUpdated
         * itself.
         */
        @Override public BillingResult launchBillingFlow(Activity a, BillingFlowParams p) { flows++; return ok(); }
        @Override public int getConnectionState() { return ConnectionState.CONNECTED; }
        @Override public boolean isReady() { return true; }
        @Override public BillingResult isFeatureSupported(String f) { return ok(); }
        @Override public BillingResult showInAppMessages(Activity a, InAppMessageParams p, InAppMessageResponseListener l) { return ok(); }
        /**
         * These remaining calls do nothing and never call their listeners.
         */
        @Override public void acknowledgePurchase(AcknowledgePurchaseParams p, AcknowledgePurchaseResponseListener l) { }
        @Override public void endConnection() { }
        @Override public void launchPriceChangeConfirmationFlow(Activity a, PriceChangeFlowParams p, PriceChangeConfirmationListener l) { }
        @Override public void queryProductDetailsAsync(QueryProductDetailsParams p, ProductDetailsResponseListener l) { }
        @Override public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams p, PurchaseHistoryResponseListener l) { }
        @Override public void queryPurchasesAsync(QueryPurchasesParams p, PurchasesResponseListener l) { }
        @Override public void queryPurchasesAsync(String type, PurchasesResponseListener l) { }
    }

    @Test
    @Config(shadows = PlayDoubleBuilder.class, instrumentedPackages = "com.android.billingclient.api")
    public void J_ETC_10_pastPurchasesConsumedOncePerProcess() throws Exception {
        member();
        // AtvPayment keeps _purchaseTokenList statically across launches, so it is cleared to
        // start the process fresh.
        AtvPayment._purchaseTokenList.clear();
        PlayDoubleBuilder.play = new PlayDouble("old-1", "old-2");
        launch(AtvPayment.class);
        // The first launch consumes both history tokens in order. The second launch consumes none,
        // leaving the count at 2, and no sales row is written.
        assertEquals(Arrays.asList("old-1", "old-2"), PlayDoubleBuilder.play.consumed);
        launch(AtvPayment.class);
        assertEquals(2, PlayDoubleBuilder.play.consumed.size());
        assertEquals(0, count("sales"));
    }

    @Test
    @Config(shadows = PlayDoubleBuilder.class, instrumentedPackages = "com.android.billingclient.api")
    public void playPurchase_paidOnlyByTheTestDouble_isConsumedAndReported() throws Exception {
        member();
        AtvPayment._purchaseTokenList.clear();
        // An empty history, so nothing is consumed before the test's own purchase.
        PlayDoubleBuilder.play = new PlayDouble();
        AtvPayment pay = launch(AtvPayment.class);
        click(product(pay, "광고 제거"));
        // Tapping the product starts exactly one billing flow.
        assertEquals(1, PlayDoubleBuilder.play.flows);
        // Simulates Play returning a paid remove_ad purchase with orderId GPA.1 and token tok-9.
        pay.onPurchasesUpdated(ok(), Collections.singletonList(new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"remove_ad\",\"purchaseToken\":\"tok-9\"}", "")));
        settle();

        assertEquals(Collections.singletonList("tok-9"), PlayDoubleBuilder.play.consumed);
        JsonObject sale = server.db.rows("sales").get(0);
        // Play purchases are recorded with pay_type "A", where point purchases use "P". The order
        // moves to PAID.
        assertEquals("A", sale.get("pay_type").getAsString());
        assertEquals("GPA.1", sale.get("order_id").getAsString());
        assertEquals("tok-9", sale.get("purchase_token").getAsString());
        assertEquals("PAID", server.db.rows("order").get(0).get("state").getAsString());
        assertShows(alertText(), "앞으로 광고는 모두 제거됩니다.");
        assertTrue(SPUtil.getInstance().getIsHaveAdRemoveItem(ctx));
    }

    @Test
    public void J_ETC_13_pointsToTickets() throws Exception {
        // 15 points buy 30 tickets (two per point here), leaving 57 - 15 = 42 points.
        member("point", 57);
        AtvTrade trade = launch(AtvTrade.class);
        assertShows(texts(trade), "57P");
        trade._edtPoint.setText("15");
        assertShows(texts(trade), "30장");
        click(trade._btnTrade);
        assertEquals("포인트 15P를 투표권 30장으로 교환하시겠습니까?", alertText());
        press(AlertDialog.BUTTON_POSITIVE);

        assertEquals(42, member(m).get("point").getAsInt());
        assertEquals(30, member(m).get("vote_cnt").getAsInt());
        assertEquals("교환이 완료 되었습니다.", alertText());
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(trade.isFinishing());
    }

    @Test
    public void trade_minimumMaximumAndServerRefusal() throws Exception {
        member("point", 57, "blue", 19);
        AtvTrade trade = launch(AtvTrade.class);
        // 9 is under the 10P minimum. 80 exceeds the 57 held, so a toast appears and the field is
        // clamped to 57. 10 blue is under the 20 minimum. None of these may send a point.* or
        // buy.* request.
        trade._edtPoint.setText("9");
        click(trade._btnTrade);
        assertEquals("10P 이상 부터 교환할 수 있습니다.", alertText());
        trade._edtPoint.setText("80");
        assertEquals("57P 까지만 입력할 수 있습니다.", lastToast());
        assertEquals("57", trade._edtPoint.getText().toString());
        trade._edtPoint_Blue.setText("10");
        click(trade._btnTrade_Blue);
        assertEquals("20쩜 이상 부터 교환할 수 있습니다.", alertText());
        assertEquals(0, server.requests.stream().filter(r -> r.command.matches("point.*|buy.*")).count());

        // The point in m is lowered to 5 after the screen read 57, so confirming the clamped 57 is
        // refused by the server and the screen stays open.
        m.addProperty("point", 5);
        click(trade._btnTrade);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("보유량이 부족합니다.", alertText());
        assertEquals(false, trade.isFinishing());
    }

    @Test
    public void J_ETC_14_pointsToHeartsRoundedDown() throws Exception {
        member("point", 57);
        AtvTrade trade = launch(AtvTrade.class);
        // The bar's maximum is 57 rounded down to 50. Entering 37 rounds to 30 on trade, giving 3
        // hearts at 10P each and leaving 57 - 30 = 27 points.
        assertEquals(50, trade._seekBar_Heart.getMax());
        trade._edtPoint_Heart.setText("37");
        assertShows(texts(trade), "3개");
        click(trade._btnTrade_Heart);
        assertEquals("30", trade._edtPoint_Heart.getText().toString());
        assertEquals("포인트 30P를 하트 3개로 교환하시겠습니까?", alertText());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(27, member(m).get("point").getAsInt());
        assertEquals(3, member(m).get("heart").getAsInt());
    }

    @Test
    public void J_ETC_15_blueToPointsRoundedDown() throws Exception {
        // 57 blue is offered as 50. Entering 47 rounds down to 40, which buys 2P at 20 blue per
        // point, leaving 17 blue and 1 + 2 = 3 points.
        member("point", 1, "blue", 57);
        AtvTrade trade = launch(AtvTrade.class);
        assertShows(texts(trade), "50쩜");
        trade._edtPoint_Blue.setText("47");
        assertShows(texts(trade), "2P");
        click(trade._btnTrade_Blue);
        assertEquals("40쩜을 포인트 2P로 교환하시겠습니까?", alertText());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(17, member(m).get("blue").getAsInt());
        assertEquals(3, member(m).get("point").getAsInt());
    }
}
