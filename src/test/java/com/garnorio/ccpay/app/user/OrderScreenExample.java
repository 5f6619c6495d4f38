/*
 * Robolectric test that stores a token in the UserInfoManager singleton, starts
 * MyOrderCCSdkActivity with order extras, lets the main looper run for about a second, then prints
 * each visible TextView's text.
 */
package com.garnorio.ccpay.app.user;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnorio.ccpay.utils.manager.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OrderScreenExample {

    /** The host's part: the SDK's sign-in hands over the token, the game starts the screen. */
    static ActivityController<MyOrderCCSdkActivity> launch(String token, String transactionNo, String money) {
        // Stored before the activity is built, so it is in place when setup runs.
        UserInfoManager.getInstance().setToken(token);
        Intent order = new Intent(RuntimeEnvironment.getApplication(), MyOrderCCSdkActivity.class)
                .putExtra("productId", "p1").putExtra("orderAmount", money)
                .putExtra("transactionNo", transactionNo);
        return Robolectric.buildActivity(MyOrderCCSdkActivity.class, order).setup();
    }

    @Test
    public void show() throws Exception {
        View screen = launch("demo-token", "T1001", "30.00").get().getWindow().getDecorView();
        // Fifty 20 ms sleeps, each followed by idle, give background work time to post tasks that
        // idle then runs on the main thread.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        print(screen);
    }

    private void print(View view) {
        // isShown leaves out text inside hidden branches.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        }
        // Depth-first walk; the instanceof check in the condition ends the loop at once for leaf
        // views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
