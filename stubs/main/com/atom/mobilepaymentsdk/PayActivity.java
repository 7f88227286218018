/*
 * Stand-in for the payment gateway SDK's PayActivity (com.atom.mobilepaymentsdk), written for
 * this project. Billing stand-in: it always answers "not paid" and can not be made to pay.
 */
package com.atom.mobilepaymentsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        String amt = in.getStringExtra("amt");
        Intent result = new Intent();
        result.putExtra("status", "F");
        result.putExtra("responseKeyArray", new String[]{"f_code", "mmp_txn", "amt", "udf9"});
        // f_code is never "success_00": nothing is charged here
        result.putExtra("responseValueArray", new String[]{"F", "", amt, in.getStringExtra("optionalUdf9")});
        setResult(RESULT_OK, result);
        finish();
    }
}
