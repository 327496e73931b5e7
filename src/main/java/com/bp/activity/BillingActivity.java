/*
 * Shows BillingManager's month, year and one-time offers on three buttons, then registers as the
 * purchase listener and asks BillingManager for the store's details. Each details callback redraws
 * all three labels from the model. A tap logs a click event and starts the store purchase, but
 * only for an offer that has store details. Purchase results come back through the listener
 * methods: a one-time purchase closes the screen, any other purchase shows a pending note, and an
 * error shows the unavailable note. The listener is cleared in onDestroy.
 */
package com.bp.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.bp.model.BillingModel;
import com.bp.util.EventTracker;
import com.bp.util.billing.BillingApi;
import com.bp.util.billing.BillingManager;

import live.wallpaper.winter.snow.flake.R;

/**
 * The VIP screen: BillingManager's month, year and one-time offers, each bought through the store.
 * Without the store (not connected, or an offer it has no details of) it says so.
 */
public class BillingActivity extends AppCompatActivity implements BillingManager.PurchaseListener,
        BillingManager.SkuDetailsCallback {

    private TextView statusView;
    private Button monthView;
    private Button yearView;
    private Button memberView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);
        statusView = findViewById(R.id.billing_status);
        monthView = findViewById(R.id.billing_month);
        yearView = findViewById(R.id.billing_year);
        memberView = findViewById(R.id.billing_member);
        monthView.setOnClickListener(v -> buy(BillingManager.getBillingModel().getMonth()));
        yearView.setOnClickListener(v -> buy(BillingManager.getBillingModel().getYear()));
        memberView.setOnClickListener(v -> buy(BillingManager.getBillingModel().getMember()));
        // Runs before any details arrive, so the labels first show the server's prices; the
        // details callbacks below redraw them with the store's prices.
        showOffers();
        BillingManager.setPurchaseListener(this);
        if (!BillingApi.getInstance().connected) {
            statusView.setText(R.string.billing_store_unavailable);
        }
        BillingManager.querySkuDetails(this);
    }

    private void showOffers() {
        BillingModel model = BillingManager.getBillingModel();
        monthView.setText(offer(model.getMonth()));
        yearView.setText(offer(model.getYear()));
        memberView.setText(offer(model.getMember()));
    }

    /**
     * The title and the price: the store's, else the server's.
     */
    private static String offer(BillingModel.SkuBean sku) {
        // For example, with no store details and a server price of "$1.99", the label is the
        // title, two spaces, then "$1.99"; with neither price it is the title alone.
        String price = sku.getSkuDetails() != null ? sku.getSkuDetails().getPrice() : sku.getPrice();
        return price == null ? sku.getTitle() : sku.getTitle() + "  " + price;
    }

    private void buy(BillingModel.SkuBean sku) {
        EventTracker.trackEvent("Billing", "sub_click", sku.getId(), 0);
        // The check short-circuits, so launchPurchase is called only when details exist; any
        // non-zero result it returns is treated like a missing store.
        if (sku.getSkuDetails() == null || BillingManager.launchPurchase(this, sku.getSkuDetails()) != 0) {
            statusView.setText(R.string.billing_store_unavailable);
        }
    }

    @Override
    public void onMonthDetails(SkuDetails skuDetails) {
        // The argument is ignored; all three labels are read again from the model, so each of the
        // three callbacks redraws every button.
        showOffers();
    }

    @Override
    public void onYearDetails(SkuDetails skuDetails) {
        showOffers();
    }

    @Override
    public void onMemberDetails(SkuDetails skuDetails) {
        showOffers();
    }

    @Override
    public void onMemberPurchase(Purchase purchase) {
        Toast.makeText(this, R.string.billing_success, Toast.LENGTH_SHORT).show();
        // A one-time purchase ends the screen, while a subscription goes to onOtherPurchase and
        // leaves it open.
        finish();
    }

    @Override
    public void onOtherPurchase(Purchase purchase) {
        statusView.setText(R.string.billing_pending);
    }

    @Override
    public void onUserCancel() {
    }

    @Override
    public void onError(String message) {
        statusView.setText(R.string.billing_store_unavailable);
    }

    @Override
    protected void onDestroy() {
        // Clears the listener so BillingManager no longer calls back into this finished screen.
        BillingManager.setPurchaseListener(null);
        super.onDestroy();
    }
}
