// Plain stand-in for the Alipay SDK (its payment service can't be reached here): pay answers at
// once that nothing was paid (resultStatus 6001, the payer left the payment). Only a test's own
// call to setResultForTest may set another answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    static final String NOT_PAID = "resultStatus={6001};memo={not paid: no payment service here};result={}";

    private static volatile String sResult = NOT_PAID;

    public static void setResultForTest(String result) {
        sResult = result == null ? NOT_PAID : result;
    }

    public PayTask(Activity activity) {
    }

    /** The answer in the SDK's form: resultStatus={...};memo={...};result={...}. */
    public String pay(String orderInfo) {
        return sResult;
    }
}
