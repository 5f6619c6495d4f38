/*
 * Robolectric tests for MyOrderCCSdkActivity against a local stub pay server run from a Python
 * script. Each test opens the screen, waits while idling the main looper so replies posted by
 * BaseRequest get delivered, then drives coupons, discount, welfare coin and channel taps and
 * checks prices, toasts, dialogs and the finish result. The server process is stopped after every
 * test.
 */
package com.garnorio.ccpay.app.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garnorio.ccpay.utils.manager.ConfigManager;
import com.garnorio.pay.sdk.user.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyOrderCCSdkActivityTest {

    /**
     * View ids in the privilege header shared by several tests.
     */
    private static final int COUPON = R.id.lion_activity_order_info_header_coupon_type_2_coupon_layout;
    private static final int COUPON_NUM = R.id.lion_activity_order_info_header_coupon_type_2_coupon_num;
    private static final int DISCOUNT = R.id.lion_activity_order_info_header_coupon_type_2_discount_layout;
    private static final int HEADER = R.id.lion_activity_order_info_header_title;
    private static final int PRICE = R.id.lion_activity_user_order_info_pay_price;

    private Process server;
    private ActivityController<MyOrderCCSdkActivity> controller;
    private MyOrderCCSdkActivity activity;

    /**
     * Copies the stub data with the demo user's CC balance replaced, then runs the stub server on
     * port 8765 with that copy.
     */
    private void startServer(int ccBalance) throws Exception {
        JSONObject data = new JSONObject(Files.readString(Path.of("stubs/pay_data.json")));
        data.getJSONObject("users").getJSONObject("demo-token").put("ccBalance", ccBalance);
        Files.writeString(Path.of("target/pay_test_data.json"), data.toString());
        server = new ProcessBuilder("python3", "stubs/pay_server.py", "8765", "target/pay_test_data.json")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Reading one line of the server's output blocks until it writes, which serves as the
        // ready signal.
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
    }

    @After
    public void stopServer() throws Exception {
        server.destroy();
        server.waitFor();
    }

    private void open() throws Exception {
        open("demo-token", "T1001");
    }

    private void open(String token, String transactionNo) throws Exception {
        // Starts a server with a balance of 100 only when the test has not started one, so a test
        // can call startServer first with another balance.
        if (server == null) {
            startServer(100);
        }
        controller = OrderScreenExample.launch(token, transactionNo, "30.00");
        activity = controller.get();
        // With an empty token the wait ends at once, since no views are expected to be filled.
        await(() -> token.isEmpty() || activity.mPayLabel != null);
    }

    /**
     * Polls up to 250 times at 20 ms, about 5 seconds, idling the main looper each time so posted
     * request results run; on timeout it returns quietly and the next assertion fails.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String shown(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String row(String channel) {
        return ((TextView) activity.mChannelLayout.findViewWithTag(channel)).getText().toString();
    }

    private void tap(String channel) {
        activity.mChannelLayout.findViewWithTag(channel).performClick();
    }

    /**
     * Clicks a coupon view, checks it started the chooser with request code 1, runs
     * CouponSelectActivity with that intent, taps a row and feeds the result back; row 0 clears
     * the coupon.
     */
    private void pickCoupon(int view, int position) {
        activity.findViewById(view).performClick();
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        // Clearing keeps later checks of started activities from seeing the chooser intent.
        shadowOf(activity).clearNextStartedActivities();
        CouponSelectActivity chooser = Robolectric.buildActivity(CouponSelectActivity.class,
                request.intent).setup().get();
        chooser.getListView().performItemClick(null, position, 0);
        // The chooser intent is passed back as the original request, which is how receiveResult
        // matches a result to a started activity.
        shadowOf(activity).receiveResult(request.intent, shadowOf(chooser).getResultCode(),
                shadowOf(chooser).getResultIntent());
    }

    /**
     * Expects the loading dialog to be showing, then waits until a different dialog replaces it
     * and returns that one.
     */
    private AlertDialog awaitDialog() throws InterruptedException {
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        await(() -> ShadowDialog.getLatestDialog() != loading);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Waits for the activity to finish and checks the result carries the status plus the
     * transaction number and amount the screen was opened with.
     */
    private void assertFinished(int status) throws Exception {
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(status, result.getIntExtra("status", 0));
        assertEquals("T1001", result.getStringExtra("partnerTransactionNo"));
        assertEquals("30.00", result.getStringExtra("money"));
    }

    @Test
    public void openShowsPrivilegesAndChannelsOnlyWhenSignedIn() throws Exception {
        open();
        assertEquals("可用优惠（优惠券、折扣、福利币三选一）", shown(HEADER));
        assertEquals("应付：", activity.mPayLabel.getText().toString());
        // The opening price is already discounted, 25.50 against an order of 30.00, as the
        // discount toggle test confirms.
        assertEquals("25.50元", shown(PRICE));
        assertEquals("福利币余额：20.00",
                shown(R.id.lion_activity_order_info_header_coupon_type_2__welfare_coin_balance));
        // A balance of 20.00 with 5.00 locked leaves 15.00 usable.
        assertEquals("5.00 福利币锁定中", shown(R.id.lion_activity_order_info_header_coupon_type_2__welfare_coin_lock));
        assertEquals(3, activity.mChannelLayout.getChildCount());
        assertEquals("CC支付（折扣不支持CC支付）", row("ccplaypay"));

        // The second transaction's details hide the coupon row and shorten the header.
        open("demo-token", "T1002");
        assertEquals("可用优惠", shown(HEADER));
        assertEquals(View.GONE, activity.findViewById(COUPON).getVisibility());

        // Signed out, the screen must neither fill its views nor show an error toast.
        open("", "T1001");
        // A fixed wait, because with no request there is nothing to poll for.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.mPayLabel);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void couponChooserAppliesTogglesAndClears() throws Exception {
        open();
        // Row 1 replaces the discount: 30.00 minus 10.00 gives 20.00.
        pickCoupon(COUPON, 1);
        assertEquals("-10.00元", shown(COUPON_NUM));
        assertEquals("20.00元", shown(PRICE));

        activity.findViewById(COUPON_NUM).performClick();
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled chooser leaves the applied coupon and price unchanged.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals("20.00元", shown(PRICE));

        // With a coupon set, clicking the coupon row toggles it off and the full 30.00 returns.
        activity.findViewById(COUPON).performClick();
        assertEquals("30.00元", shown(PRICE));

        // Row 2 covers the whole amount, so the price drops to 0.00 and the channel notice says
        // why.
        pickCoupon(COUPON_NUM, 2);
        assertEquals("0.00元", shown(PRICE));
        assertEquals("优惠券已抵扣全部金额", shown(R.id.lion_activity_user_order_info_channel_notice));

        // Row 0, the no-coupon entry, resets to mode 1 and restores the prompt text.
        pickCoupon(COUPON_NUM, 0);
        assertEquals(1, activity.selectedPayMode);
        assertEquals("选择优惠券", shown(COUPON_NUM));
    }

    @Test
    public void discountRowToggles() throws Exception {
        open();
        activity.findViewById(DISCOUNT).performClick();
        assertEquals("30.00元", shown(PRICE));
        assertEquals("CC支付", row("ccplaypay"));
        activity.findViewById(DISCOUNT).performClick();
        assertEquals("25.50元", shown(PRICE));
        assertEquals("CC支付（折扣不支持CC支付）", row("ccplaypay"));
    }

    @Test
    public void welfareCoinInputSelectsModeAndKeepsUsableAmount() throws Exception {
        open();
        EditText input = activity.welfareCoinInput;
        // Touching the field selects the welfare coin mode through WelfareCoinTouchListener before
        // any text is typed.
        input.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        input.setText("5");
        // 30.00 minus 5 coins gives 25.00.
        assertEquals("25.00元", shown(PRICE));

        // 16 exceeds the 15.00 usable, so the field is cleared, a toast states the limit and the
        // full price returns.
        input.setText("16");
        assertEquals("", input.getText().toString());
        assertEquals("最多可用 15.00 福利币", ShadowToast.getTextOfLatestToast());
        assertEquals("30.00元", shown(PRICE));

        // The input filter rejects a third decimal and a second point, leaving "1.23".
        input.setText("1.23");
        input.append("4");
        input.append(".");
        assertEquals("1.23", input.getText().toString());
        // Clicking the row while in mode 8 turns the mode off.
        activity.welfareCoinLayout.performClick();
        assertEquals(1, activity.selectedPayMode);
    }

    @Test
    public void channelChecksThenPayOpensCashierWithPrivilegeApplied() throws Exception {
        open();
        // With the default discount selected, the CC channel is refused with a toast and no
        // request is made.
        tap("ccplaypay");
        assertEquals("折扣不支持CC支付", ShadowToast.getTextOfLatestToast());
        pickCoupon(COUPON, 1);
        // The recharge card channel refuses a coupon, and after switching to welfare coin it
        // refuses that too.
        tap("rechargecard");
        assertEquals("该支付方式不支持优惠券", ShadowToast.getTextOfLatestToast());
        activity.welfareCoinLayout.performClick();
        tap("rechargecard");
        assertEquals("充值卡不支持福利币", ShadowToast.getTextOfLatestToast());

        activity.welfareCoinInput.setText("5");
        // A welfare coin amount of 5 applies, so the cashier URL from the pay reply carries 25.00
        // and the order number from the SDK order step.
        tap("alipay");
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent cashier = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, cashier.getAction());
        assertTrue(cashier.getDataString().endsWith("/cashier/alipay?orderNo=SDK1&amount=25.00"));
    }

    @Test
    public void ccPayConfirmOrFullPrivilegeFinishesWith200() throws Exception {
        open();
        pickCoupon(COUPON, 1);
        tap("ccplaypay");
        // The confirm dialog shows the coupon price of 20.00 and the CC balance of 100.00 given to
        // startServer.
        AlertDialog dialog = awaitDialog();
        assertEquals("支付 20.00 元，CC余额 100.00 元", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming sends the CC payment and PayDialogListener finishes with 200.
        assertFinished(200);

        open();
        pickCoupon(COUPON, 1); // C10 is spent, C30 covers the price
        // With the price fully covered the pay reply is a paid action, which finishes with 200 and
        // opens no cashier.
        tap("alipay");
        assertFinished(200);
    }

    @Test
    public void lowCcBalanceShowsBalanceDialogUntilDestroy() throws Exception {
        // Started before open, so the default balance of 100 is not used.
        startServer(0);
        open();
        // Turning the discount off avoids the CC discount refusal, so the request reaches the
        // server and fails on balance.
        activity.findViewById(DISCOUNT).performClick();
        tap("ccplaypay");
        AlertDialog dialog = awaitDialog();
        // The negative button only closes the dialog.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        tap("ccplaypay");
        // The positive button opens the configured recharge URL.
        awaitDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConfigManager.getInstance().getRechargeUrl(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        tap("ccplaypay");
        dialog = awaitDialog();
        // Destroying the activity must close a balance dialog that is still showing.
        controller.pause().stop().destroy();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backFinishesWith203() throws Exception {
        open();
        // Back reports status 203 through the same result fields as a payment.
        activity.onBackPressed();
        assertFinished(203);
    }
}
