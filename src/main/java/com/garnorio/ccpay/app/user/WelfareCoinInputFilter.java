/*
 * Keeps the welfare coin field to digits with at most two decimals by checking the whole text an
 * edit would produce.
 */
package com.garnorio.ccpay.app.user;

import android.text.InputFilter;
import android.text.Spanned;

public class WelfareCoinInputFilter implements InputFilter {

    public WelfareCoinInputFilter(MyOrderCCSdkActivity activity) {
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
            int dend) {
        // The would-be text is the kept prefix, the inserted part and the kept suffix.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // null accepts the edit and "" drops it; with "1.23" in the field, appending "4" gives
        // "1.234" and appending "." gives "1.23.", and both are rejected.
        return result.matches("\\d*(\\.\\d{0,2})?") ? null : "";
    }
}
