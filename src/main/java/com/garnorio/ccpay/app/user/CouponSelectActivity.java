/*
 * Builds a plain text list from the "coupons" extra, answers the first tap with RESULT_OK and
 * finishes, so backing out of the chooser returns no choice.
 */
package com.garnorio.ccpay.app.user;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garnorio.pay.sdk.user.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择优惠券，第一项为不使用优惠券；返回 coupon_code 和 order_price
 */
public class CouponSelectActivity extends ListActivity {

    /**
     * Index i in this array is list row i + 1, because row 0 is the no-coupon entry.
     */
    private JSONArray coupons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        adapter.add(getString(R.string.lion_text_no_coupon));
        // A missing or malformed extra, including the text "null" that OrderDetailInfo stores for
        // an absent array, falls back to an empty list and leaves only the no-coupon row.
        try {
            coupons = new JSONArray(getIntent().getStringExtra("coupons"));
        } catch (Exception e) {
            coupons = new JSONArray();
        }
        for (int i = 0; i < coupons.length(); i++) {
            adapter.add(coupons.optJSONObject(i).optString("name"));
        }
        setListAdapter(adapter);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Row 0 maps to an empty object, which yields an empty code and a price of 0; row 2, for
        // example, returns the coupon at index 1.
        JSONObject coupon = position > 0 ? coupons.optJSONObject(position - 1) : new JSONObject();
        Intent data = new Intent();
        data.putExtra("coupon_code", coupon.optString("code"));
        // order_price is the coupon's "amount" field, or 0 when it has none.
        data.putExtra("order_price", coupon.optDouble("amount", 0));
        setResult(RESULT_OK, data);
        finish();
    }
}
