/*
 * Shows the product purchase screen and carries a purchase from the user's choice to a server
 * record. On start it loads the product catalogue from the server and places each product into one
 * of four containers by type and sku prefix. It then fetches the user's owned items for duplicate
 * checks and connects the Play Billing client to load SkuDetails for every listed sku. A product
 * click stores the chosen sku, price and pay type in fields, and callApi_pay_order_add creates a
 * server order; it then either launches the Play billing flow or, for point payment, goes straight
 * to callApi_pay_sales_add. Play reports a finished purchase through onPurchasesUpdated, which
 * consumes it and hands its sku, order id and token to callApi_pay_sales_add, which checks the sku
 * against the stored one and records the sale; _order_no, _price, _sku and _pay_type carry state
 * across these asynchronous steps.
 */
package com.solvira.mytrot_youngtak.atv.etc;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import com.solvira.mytrot_youngtak.util.ViewUtil;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.solvira.mytrot_youngtak.R;
import com.solvira.mytrot_youngtak.atv.AtvBase;
import com.solvira.mytrot_youngtak.bean.ProductBean;
import com.solvira.mytrot_youngtak.common.InterfaceSet;
import com.solvira.mytrot_youngtak.network.APIClient;
import com.solvira.mytrot_youngtak.network.APIInterface;
import com.solvira.mytrot_youngtak.network.CustomJsonHttpResponseHandler;
import com.solvira.mytrot_youngtak.util.Alert;
import com.solvira.mytrot_youngtak.util.FormatUtil;
import com.solvira.mytrot_youngtak.util.SPUtil;
import com.solvira.mytrot_youngtak.widget.ItemPayment;
import com.solvira.mytrot_youngtak.widget.ItemPaymentDev;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Registered as the billing client's purchase listener in init, so Play delivers purchase results
 * for this screen to onPurchasesUpdated.
 */
public class AtvPayment extends AtvBase implements PurchasesUpdatedListener {

    // For product
    // LinearLayout
    public LinearLayout							_baseProduct_H					= null;
    public LinearLayout							_baseProduct_Vote				= null;
    public LinearLayout							_baseProduct_VoteBooster		= null;
    public LinearLayout							_baseProduct_Package			= null;
    /**
     * Wrapper around the package container; init hides it and it is shown only when an
     * auto_booster product is added.
     */
    public LinearLayout							_baseProduct_PackageBody		= null;

    // For bundle, data
    public int										_order_no						= -1;
    public JSONObject								_productInfo					= null;
    /**
     * Stays -1 until a product is clicked; the same value is sent both when creating the order and
     * when recording the sale.
     */
    public int										_price 							= -1;
    /**
     * Sku of the last clicked product; callApi_pay_sales_add refuses any purchase whose sku
     * differs from it.
     */
    public String									_sku 							= "";
    /**
     * A means in-app billing and P means points; each ItemPayment or ItemPaymentDev click resets
     * it to A, and only the point-payment choice switches it to P.
     */
    public String									_pay_type 						= "A";

    // For in-app billing
    public BillingClient mBillingClient;

    /**
     * Null until Play answers the SkuDetails query with OK; callApi_pay_order_add searches it by
     * sku to launch the billing flow.
     */
    public List<SkuDetails>						_skuDetailsList;
    /**
     * Every catalogue sku in server order, including skus that get no view; it becomes the
     * SkuDetails query list.
     */
    public List<String>							_skuList						= new ArrayList<>();
    /**
     * Static, so it outlives this activity within the process; once it holds any token, later
     * openings of the screen skip the purchase history consumption pass.
     */
    public static List<String>						_purchaseTokenList				= new ArrayList<>();
    /**
     * Owned items loaded from the server; getMyProduct searches it to block buying a family the
     * user already holds.
     */
    public List<ProductBean>						_myItemList						= new ArrayList<>();
    public List<String>							_myItemSkuList					= new ArrayList<>();


    @Override
    public void configureListener() {

    }

    @Override
    public boolean getBundle() {
        return true;
    }

    @Override
    public void setView() {
        setView(R.layout.atv_payment);
    }

    @Override
    public void findView() {
        // Product
        _baseProduct_H				= findViewById(R.id.baseProduct_H);
        _baseProduct_Vote 			= findViewById(R.id.baseProduct_Vote);
        _baseProduct_VoteBooster	= findViewById(R.id.baseProduct_VoteBooster);
        _baseProduct_Package 		= findViewById(R.id.baseProduct_Package);
        _baseProduct_PackageBody 	= findViewById(R.id.baseProduct_PackageBody);
    }

    @Override
    public void init() {
        _txtTopTitle.setText("상품 결제");




        {	// Init.
            // Clears the containers first so the catalogue response adds its rows to empty
            // layouts.
            _baseTopBottom.setVisibility(View.GONE);

            _baseProduct_H.removeAllViews();
            _baseProduct_Vote.removeAllViews();
            _baseProduct_VoteBooster.removeAllViews();
            _baseProduct_Package.removeAllViews();
            _baseProduct_PackageBody.setVisibility(View.GONE);
        }

        {
            // Loads the whole product catalogue for the user; the owned-item requests, product
            // rows and billing connection all start from its response.
            final Call<JsonObject> call = APIClient
                    .getClient()
                    .create(APIInterface.class)
                    .product_get_all(SPUtil.getInstance().getUserNoEnc(AtvPayment.this));

            final Dialog dialog = ViewUtil.show(AtvPayment.this, null);

            call.enqueue(new CustomJsonHttpResponseHandler(AtvPayment.this, call.toString()) {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // On a network failure only the dialog is dismissed, so no products appear and
                    // billing is never connected.
                    ViewUtil.dismiss(dialog);
                }

                @Override
                public void onResponse(int result, String resultMsg, JSONObject e) {
                    ViewUtil.dismiss(dialog);

                    // Replaced before the owned-item request is sent, so getMyProduct sees an
                    // empty list until that response arrives, and a click made earlier passes the
                    // ownership checks.
                    _myItemList = new ArrayList<>();

                    {	/* Server 에 등록한 구독중 상품목록 리스트 */

                        // Requests owned items with type P. It is enqueued before the catalogue
                        // result code is checked, so it is sent even when the catalogue call
                        // reports an error.
                        final Call<JsonObject> call = APIClient
                                .getClient()
                                .create(APIInterface.class)
                                .memberItem_get_all(SPUtil.getInstance().getUserNoEnc(AtvPayment.this), "P");

                        final Dialog dialog = ViewUtil.show(AtvPayment.this, null);

                        call.enqueue(new CustomJsonHttpResponseHandler(AtvPayment.this, call.toString()) {
                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable t) {
                                ViewUtil.dismiss(dialog);
                            }

                            @Override
                            public void onResponse(int result, String resultMsg, JSONObject e) {
                                ViewUtil.dismiss(dialog);

                                // A missing data array leaves _myItemList empty, but the second
                                // owned-item request still starts.
                                final JSONArray jData		= ViewUtil.getJSONArray(e, "data");

                                if (jData != null) {
                                    for (int i = 0; i < jData.length(); i++) {
                                        JSONObject objItem	= ViewUtil.getJSONObject(jData, i);

                                        ProductBean pData = new ProductBean();
                                        pData.no			= ViewUtil.getInteger(objItem, "no");
                                        pData.product_no 	= ViewUtil.getInteger(objItem, "product_no");
                                        pData.expired_dttm 	= ViewUtil.getString(objItem, "expired_dttm");
                                        pData.description 	= ViewUtil.getString(objItem, "description");
                                        pData.sku 			= ViewUtil.getString(objItem, "sku"); /* 인앱결제 id */

                                        _myItemList.add(pData);
                                    }
                                }

                                _myItemSkuList = new ArrayList<>();

                                {
                                    // Chained inside the first response so it starts only after
                                    // _myItemList is filled; the empty type argument is sent as
                                    // is, and the handler collects each distinct owned sku.
                                    final Call<JsonObject> call = APIClient
                                            .getClient()
                                            .create(APIInterface.class)
                                            .memberItem_get_all(SPUtil.getInstance().getUserNoEnc(AtvPayment.this), "");

                                    final Dialog dialog = ViewUtil.show(AtvPayment.this, null);

                                    call.enqueue(new CustomJsonHttpResponseHandler(AtvPayment.this, call.toString()) {
                                        @Override
                                        public void onFailure(Call<JsonObject> call, Throwable t) {
                                            ViewUtil.dismiss(dialog);
                                        }

                                        @Override
                                        public void onResponse(int result, String resultMsg, JSONObject e) {
                                            ViewUtil.dismiss(dialog);

                                            final JSONArray jData		= ViewUtil.getJSONArray(e, "data");

                                            if (jData != null) {
                                                for (int i = 0; i < jData.length(); i++) {
                                                    try {
                                                        JSONObject objItem	= ViewUtil.getJSONObject(jData, i);
                                                        String sku			= ViewUtil.getString(objItem, "sku");

                                                        // Keeps each sku once; two owned items with sku
                                                        // booster_7 add a single entry.
                                                        if (!_myItemSkuList.contains(sku)) {
                                                            _myItemSkuList.add(sku);
                                                        }
                                                    } catch (Exception e1) {
                                                        e1.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
                            }

                        });
                    }

                    // A nonzero result stops here with the server message, so no product rows are
                    // built and no billing connection is made.
                    if (result != 0) {
                        Alert alert = new Alert();
                        alert.showAlert(AtvPayment.this, resultMsg);

                        return;
                    }

                    {	/* 상품목록 리스트 */
                        final JSONArray jData = ViewUtil.getJSONArray(e, "data");

                        _skuList = new ArrayList<>();

                        for (int i = 0; i < jData.length(); i++) {
                            final JSONObject objItem	= ViewUtil.getJSONObject(jData, i);
                            final String productType	= ViewUtil.getString(objItem, "product_type");
                            final String sku			= ViewUtil.getString(objItem, "sku");

                            // Every sku is queued for SkuDetails, even one whose type or prefix
                            // gets no row below.
                            _skuList.add(sku);

                            ItemPaymentDev itemDev	= null;
                            ItemPayment item		= null;

                            // H products use an ItemPaymentDev row; P products are routed by sku
                            // prefix. An auto_booster sku such as auto_booster_30 does not start
                            // with auto_ticket or booster, so it reaches the third test and lands
                            // in the package container.
                            if (productType.equals("H")) {
                                itemDev = new ItemPaymentDev(AtvPayment.this);
                                itemDev.setData(objItem);
                                _baseProduct_H.addView(itemDev);
                            } else if (productType.equals("P")) {
                                if (sku.startsWith("auto_ticket")) {
                                    item = new ItemPayment(AtvPayment.this);
                                    item.setData(objItem);
                                    _baseProduct_Vote.addView(item);
                                } else if (sku.startsWith("booster")) {
                                    item = new ItemPayment(AtvPayment.this);
                                    item.setData(objItem);
                                    _baseProduct_VoteBooster.addView(item);
                                } else if (sku.startsWith("auto_booster")) {
                                    item = new ItemPayment(AtvPayment.this);
                                    item.setData(objItem);
                                    _baseProduct_Package.addView(item);
                                    _baseProduct_PackageBody.setVisibility(View.VISIBLE);
                                }
                            }

                            // ItemPaymentDev clicks skip the ownership and point checks and order
                            // straight away with in-app billing.
                            if (itemDev != null) {
                                itemDev.setOnClickViewListener(new InterfaceSet.OnClickJsonListener() {
                                    @Override
                                    public void onClick(View v, int pos, JSONObject json) {
                                        _pay_type		= "A";
                                        _productInfo	= json;

                                        final int productNo	= ViewUtil.getInteger(json, "no");
                                        _price				= ViewUtil.getInteger(_productInfo, "price");
                                        _sku				= ViewUtil.getString(_productInfo, "sku");

                                        callApi_pay_order_add(productNo, _price, _sku);
                                    }
                                });
                            }

                            if (item != null) {
                                item.setOnClickViewListener(new InterfaceSet.OnClickJsonListener() {
                                    @Override
                                    public void onClick(View v, int pos, JSONObject json) {
                                        // The blocking checks use the sku the clicked view
                                        // reports, while the order itself uses the sku and price
                                        // from json.
                                        final String itemSku = ((ItemPayment) v).getSKU();

                                        // The three checks block overlapping families: an owned
                                        // auto_booster item blocks all three prefixes, an owned
                                        // auto_ticket item blocks auto_ticket and auto_booster,
                                        // and an owned booster item blocks booster and
                                        // auto_booster. For example, owning booster_7 and clicking
                                        // auto_booster_30 passes the first two checks and is
                                        // stopped by the third.
                                        if (itemSku.startsWith("auto_ticket") || itemSku.startsWith("booster") || itemSku.startsWith("auto_booster")) {
                                            ProductBean myProduct = getMyProduct("auto_booster");

                                            if (myProduct != null) {
                                                String message = String.format("'자동충전/부스터 패키지' 상품을 이미 보유중입니다.\n\n유효기간 종료 후에 구매 바랍니다.\n\n\n상품명 : %s\n\n유효기간 : %s",
                                                        myProduct.description, myProduct.expired_dttm);

                                                Alert alert = new Alert();
                                                alert.showAlert(AtvPayment.this, message);

                                                return;
                                            }
                                        }

                                        if (itemSku.startsWith("auto_ticket") || itemSku.startsWith("auto_booster")) {
                                            ProductBean myProduct = getMyProduct("auto_ticket");

                                            if (myProduct != null) {
                                                String message = String.format("'투표권 자동 충전' 상품을 이미 보유중입니다.\n\n유효기간 종료 후에 구매 바랍니다.\n\n\n상품명 : %s\n\n유효기간 : %s",
                                                        myProduct.description, myProduct.expired_dttm);

                                                Alert alert = new Alert();
                                                alert.showAlert(AtvPayment.this, message);

                                                return;
                                            }
                                        }

                                        if (itemSku.startsWith("booster") || itemSku.startsWith("auto_booster")) {
                                            ProductBean myProduct = getMyProduct("booster");

                                            if (myProduct != null) {
                                                String message = String.format("'투표권 X2 부스터' 상품을 이미 보유중입니다.\n\n유효기간 종료 후에 구매 바랍니다.\n\n\n상품명 : %s\n\n유효기간 : %s",
                                                        myProduct.description, myProduct.expired_dttm);

                                                Alert alert = new Alert();
                                                alert.showAlert(AtvPayment.this, message);

                                                return;
                                            }
                                        }

                                        // Reset to A before the point prompt, so a point choice
                                        // from an earlier click does not carry into this one.
                                        _pay_type		= "A";
                                        _productInfo	= json;

                                        final int productNo	= ViewUtil.getInteger(json, "no");
                                        _price				= ViewUtil.getInteger(_productInfo, "price");
                                        _sku				= ViewUtil.getString(_productInfo, "sku");

                                        // The balance is read from the user info stored through
                                        // SPUtil, so it is whatever that record last held.
                                        final int point = ViewUtil.getInteger(
                                                SPUtil.getInstance().readJSONObject(AtvPayment.this, "spu.pn.user", "SPU_K_USER_INFO"), "point");

                                        // Example: 5,000 points against a price of 3,300 shows the
                                        // three-button choice; 1,000 points against 3,300 orders
                                        // straight away with in-app billing.
                                        if (point >= _price) {
                                            // Enough points: offer to pay with points instead of in-app billing
                                            String message = String.format("직접 결제 대신에\n\n보유하고 있는 포인트 %sP로 구매할 수 있습니다.\n\n사용 포인트 : %sP\n\n포인트로 구매하시겠습니까?",
                                                    FormatUtil.toPriceFormat(point), FormatUtil.toPriceFormat(_price));

                                            Alert alert = new Alert();
                                            alert._closeListener = new InterfaceSet.OnCloseListener() {
                                                @Override
                                                public void onClose(DialogInterface dialog, int mode) {
                                                    // Mode 1 switches to point payment and mode 3 keeps
                                                    // in-app billing; any other mode closes the alert
                                                    // without creating an order.
                                                    if (mode == 1) {
                                                        // Pay with points
                                                        _pay_type = "P";
                                                        callApi_pay_order_add(productNo, _price, _sku);
                                                    } else if (mode == 3) {
                                                        // Pay with in-app billing
                                                        callApi_pay_order_add(productNo, _price, _sku);
                                                    }
                                                }
                                            };

                                            alert.showAlert(AtvPayment.this, message, false, new String[]{"확인", "취소", "인앱결제할게요"});
                                        } else {
                                            callApi_pay_order_add(productNo, _price, _sku);
                                        }
                                    }
                                });
                            }
                        }
                    }

                    // Built only after the catalogue succeeds, so _skuList is complete when the
                    // SkuDetails query runs.
                    mBillingClient = BillingClient.newBuilder(AtvPayment.this).enablePendingPurchases().setListener(AtvPayment.this).build();
                    mBillingClient.startConnection(new BillingClientStateListener() {
                        @Override
                        public void onBillingSetupFinished(BillingResult billingResult) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                                // A copy of _skuList is sent, and only the INAPP type is queried.
                                params.setSkusList(new ArrayList<>(_skuList)).setType(BillingClient.SkuType.INAPP);

                                mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                                    @Override
                                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                        // Cleared first, so a failed query leaves the list null
                                        // rather than holding an earlier result;
                                        // callApi_pay_order_add then tells the user that Play
                                        // could not be reached.
                                        _skuDetailsList = null;

                                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                                            _skuDetailsList = skuDetailsList;

                                            for (SkuDetails skuDetails : skuDetailsList) {
                                                skuDetails.getSku();
                                                skuDetails.getPrice();
                                            }
                                        }
                                    }
                                });

                                // Runs only while the static token list is empty. Each past
                                // purchase token is recorded and consumed, which lets a one-time
                                // INAPP product be bought again.
                                if (_purchaseTokenList.size() <= 0) {
                                    // Consume items left over from earlier purchases
                                    mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
                                        @Override
                                        public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> records) {
                                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && records != null) {
                                                for (PurchaseHistoryRecord record : records) {
                                                    String purchaseToken = record.getPurchaseToken();

                                                    _purchaseTokenList.add(purchaseToken);

                                                    ConsumeParams consumeParams =
                                                            ConsumeParams.newBuilder()
                                                                    .setPurchaseToken(purchaseToken)
                                                                    .build();

                                                    // _consumeListener ignores the outcome, so nothing
                                                    // here retries a consume that fails.
                                                    mBillingClient.consumeAsync(consumeParams, _consumeListener);
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onBillingServiceDisconnected() {

                        }
                    });
                }

            });
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /** In-app billing */
    public ConsumeResponseListener _consumeListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(final BillingResult billingResult, final String purchaseToken) {
            // The consume result is not used.
        }
    };

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Any other response code, such as a user cancel, does nothing here, and the server order
        // created by callApi_pay_order_add gets no sale.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                {   /* Item consume */
                    // Consumption is requested before the sale is recorded, and the two requests
                    // then run independently.
                    String purchaseToken = purchase.getPurchaseToken();

                    if (purchaseToken == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }

                    ConsumeParams consumeParams =
                            ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchaseToken)
                                    .build();

                    mBillingClient.consumeAsync(consumeParams, _consumeListener);
                }

                // Only the first product is used; an empty list gives an empty sku, which then
                // fails the match check in callApi_pay_sales_add.
                List<String> products = purchase.getProducts();

                // Product's sku.
                final String productSku = (products.size() > 0) ? products.get(0) : "";

                // Google Play order id.
                final String orderId	= purchase.getOrderId();

                // Sends the Play order id and purchase token so the server records the sale with
                // them.
                callApi_pay_sales_add(productSku, orderId, purchase.getPurchaseToken());
            }
        }
    }

    /**
     * Returns the owned item whose sku equals the given sku; otherwise the last one whose sku starts with it.
     */
    private ProductBean getMyProduct(String sku) {
        // Example: with owned skus auto_ticket_30 then auto_ticket, a query for auto_ticket first
        // takes auto_ticket_30 by prefix, then the exact match replaces it and ends the loop. An
        // empty list returns null.
        ProductBean found = null;

        for (ProductBean item : _myItemList) {
            if (item.sku.startsWith(sku)) {
                found = item;
            }

            if (item.sku.equals(sku)) {
                found = item;
                break;
            }
        }

        return found;
    }

    /**
     * Creates a server order for the product and, once the order number returns, starts the
     * payment _pay_type selects. The sku argument picks the SkuDetails for the billing flow and,
     * for point payment, is passed on as the sale sku.
     */
    private void callApi_pay_order_add(final int productNo, final int price, final String sku) {
        final Call<JsonObject> call = APIClient
                .getClient()
                .create(APIInterface.class)
                .pay_order_add(SPUtil.getInstance().getUserNoEnc(AtvPayment.this), productNo, price);

        final Dialog dialog = ViewUtil.show(this, null, false);

        call.enqueue(new CustomJsonHttpResponseHandler(AtvPayment.this, call.toString()) {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                ViewUtil.dismiss(dialog);
            }

            @Override
            public void onResponse(int result, String resultMsg, JSONObject e) {
                ViewUtil.dismiss(dialog);

                // On a nonzero result the message is shown and no payment starts; _order_no keeps
                // its previous value.
                if (result != 0) {
                    Alert alert = new Alert();
                    alert.showAlert(AtvPayment.this, resultMsg);

                    return;
                }

                // Kept in a field because, for in-app payment, the sale is recorded later from
                // onPurchasesUpdated, whose only link to this order is this value.
                _order_no = ViewUtil.getInteger(e, "data");

                if (_pay_type.equals("A")) {
                    SkuDetails skuDetails = null;

                    // Linear search by sku; the first match is used.
                    if (_skuDetailsList != null) {
                        for (SkuDetails details : _skuDetailsList) {
                            if (details.getSku().equals(sku)) {
                                skuDetails = details;
                                break;
                            }
                        }
                    }

                    // When the sku has no SkuDetails (Play was not reached), the server order has
                    // already been created, but no billing flow starts and the user is told so.
                    if (skuDetails != null) {
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails)
                                .build();

                        // The outcome arrives asynchronously in onPurchasesUpdated.
                        mBillingClient.launchBillingFlow(AtvPayment.this, flowParams);
                    } else {
                        new Alert().showAlert(AtvPayment.this, "Play 스토어에 연결할 수 없어 결제되지 않았습니다.\n\n잠시 후 다시 시도해 주세요.");
                    }
                } else if (_pay_type.equals("P")) {
                    // A point payment has no Play order id or token, so empty strings are sent.
                    callApi_pay_sales_add(sku, "", "");
                }
            }
        });
    }

    /**
     * Records a finished payment on the server against the latest order, then shows a result alert
     * that closes the screen.
     */
    public final void callApi_pay_sales_add(final String sku, final String orderId, final String purchaseToken) {
        // Order No, price
        final int orderNo			= _order_no;

        // Refuses a sale for any sku other than the last clicked one; a Play purchase of booster_7
        // while _sku is auto_ticket_30 shows an alert and sends nothing.
        if(sku.equals(_sku) == false) {
            Alert alert = new Alert();
            alert.showAlert(AtvPayment.this, "상품 정보가 일치하지 않습니다. \n시스템 관리자에게 문의 바랍니다.");

            return;
        }

        Call<JsonObject> call = APIClient
                .getClient()
                .create(APIInterface.class)
                .pay_sales_add(SPUtil.getInstance().getUserNoEnc(AtvPayment.this), orderNo, _price, _pay_type, sku, orderId, purchaseToken);

        final Dialog dialog = ViewUtil.show(this, null, false);

        call.enqueue(new CustomJsonHttpResponseHandler(AtvPayment.this, call.toString()) {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure only dismisses the dialog; the sale is not retried and the
                // screen stays open.
                ViewUtil.dismiss(dialog);
            }

            @Override
            public void onResponse(int result, String resultMsg, JSONObject e) {
                ViewUtil.dismiss(dialog);

                // A server error shows its message and finishes the activity once the alert is
                // closed.
                if (result != 0) {
                    Alert alert = new Alert();
                    alert._closeListener = new InterfaceSet.OnCloseListener() {
                        @Override
                        public void onClose(DialogInterface dialog, int mode) {
                            AtvPayment.this.finish();
                        }

                    };

                    alert.showAlert(AtvPayment.this, resultMsg);
                } else {
                    String message = resultMsg;

                    // A non-empty server message is shown as is; default text is chosen only when
                    // it is empty. The checks run in order and a later match overwrites an earlier
                    // one, so a sku containing both donation and remove_ad gets the ad-removal
                    // text, and a sku matching none keeps the empty message.
                    if(FormatUtil.isNullorEmpty(resultMsg) == true) {
                        if(_sku.contains("donation") == true) {
                            message = "감사합니다.\n후원하기 완료 되었습니다.";
                        }

                        if(_sku.contains("remove_ad") == true || _sku.contains("android.test") == true) {
                            message = "감사합니다.\n앞으로 광고는 모두 제거됩니다.";
                        }

                        if(_sku.startsWith("auto_ticket") == true) {
                            message = "감사합니다.\n\n앞으로 1시간 마다 자동으로 투표권이 충전됩니다.";
                        }

                        if(_sku.startsWith("booster") == true) {
                            message = "감사합니다.\n\n'광고를 시청하고 투표권&포인트 충전' 시에 투표권을 2배로 충전해드립니다.";
                        }

                        if(_sku.startsWith("auto_booster") == true) {
                            message = "감사합니다.\n\n'앞으로 1시간 마다 자동으로 투표권이 충전되며, 광고를 시청하고 투표권&포인트 충전' 시에 투표권을 2배로 충전해드립니다.";
                        }
                    }

                    // Both flags below are written after any successful sale with a matching sku,
                    // whichever message was chosen.
                    if(_sku.contains("remove_ad") == true) {
                        SPUtil instance = SPUtil.getInstance();
                        // Reset the cached flag and store the new value
                        instance._isHaveAdRemoveItem = -1;
                        instance.writeBoolean(AtvPayment.this, "spu.pn.sys", "SPU_K_IS_HAVE_AD_REMOVE_ITEM", true);
                    }

                    // contains matches both booster and auto_booster skus, so a purchase of
                    // auto_booster_30 also sets the booster flag.
                    if(_sku.contains("booster") == true) {
                        SPUtil instance = SPUtil.getInstance();
                        // Reset the cached flag and store the new value
                        instance._isHaveBoosterItem = -1;
                        instance.writeBoolean(AtvPayment.this, "spu.pn.sys", "SPU_K_IS_HAVE_BOOSTER_ITEM", true);
                    }

                    // The success alert finishes the activity when closed, whatever the close
                    // mode.
                    Alert alert = new Alert();
                    alert._closeListener = new InterfaceSet.OnCloseListener() {
                        @Override
                        public void onClose(DialogInterface dialog, int mode) {
                            AtvPayment.this.finish();
                        }
                    };

                    alert.showAlert(AtvPayment.this, message);
                }
            }

        });
    }
}
