/*
 * Shows a student's fee terms for a chosen academic year and starts the payment SDK screen for one
 * term. onCreate reads the school and student ids from the local SQLite row, then posts the school
 * id to fetch academic years. That response fills the spinner and attaches a listener, and each
 * selection posts school, student and year to fetch fee details. The fee response records whether
 * a gateway is configured, keeps its details in a field and rebuilds the list, whose adapter calls
 * PayNowListener. That callback saves the fee ids and starts PayActivity with request code 1.
 * onActivityResult posts a successful result, with the saved ids, to the payment-response
 * endpoint, and a success status from that post reloads this screen.
 */
package com.pridevio.aakaaraa;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.atom.mobilepaymentsdk.PayActivity;
import com.pridevio.aakaaraa.Models.Fee_model;
import com.pridevio.aakaaraa.adapter.Fee_adapter;
import com.pridevio.aakaaraa.common.ServerEndpoints;
import com.pridevio.aakaaraa.intrfc.OnAsyncCompleteRequest;
import com.pridevio.aakaaraa.tasks.CustomAsync;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fees_Act extends AppCompatActivity implements Fee_adapter.PayNowListener {


    /**
     * Names both the database file and the table that is queried in it.
     */
    private static String DB_NAME = "SchoolParent";
    /**
     * Static, so one value is shared across instances; it is reassigned on every onCreate.
     */
    private static String DB_PATH = "";

    ListView fees_list;
    /**
     * One list instance is reused across fetches and handed to each new adapter, so clearing it
     * and notifying the adapter empties the screen.
     */
    ArrayList<Fee_model> fee_data;
    Fee_adapter fee_adapter;

    SQLiteDatabase db;
    String dbpath;

    String muty = "";
    String lstatus = "";
    String clstype = "";
    String sid, gid, stid;
    /**
     * fee_dts_idd carries the ids of the term being paid from PayNowListener to onActivityResult,
     * because the result intent does not include them.
     */
    String stu_ids, fee_dts_idd = "";

    /**
     * Parallel to academic_yearr by index: the label at position i is sent as the id at position
     * i, and index 0 holds the "00" placeholder.
     */
    ArrayList<String> academic_year_id;
    Spinner academic_year;
    ArrayList<String> academic_yearr;
    /**
     * Set to "Yes" or "No" by each fee response and copied into every row built from that
     * response.
     */
    String gateway_status = "";
    /**
     * Replaced only when a fee response carries a gateway object, so it stays null until one does.
     */
    JSONObject gateway_details = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees_);
        academic_year = findViewById(R.id.academic_year);
        academic_year_id = new ArrayList<>();
        academic_yearr = new ArrayList<>();
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null under a theme without an action bar, so these calls
        // need an activity theme that has one.
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("VIEW FEE");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setLogo(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);

        try {
            // Both branches resolve to the app's private data directory plus "/databases/". Older
            // releases derive it from the parent of the files directory.
            if (android.os.Build.VERSION.SDK_INT >= 17) {
                DB_PATH = this.getApplicationInfo().dataDir + "/databases/";
            } else {
                DB_PATH = this.getFilesDir().getParentFile().getPath() + "/databases/";
            }
            dbpath = DB_PATH + DB_NAME;
            db = SQLiteDatabase.openOrCreateDatabase(dbpath, null);
            // Only the first row is read, and sid and stid come from it.
            Cursor cur = db.rawQuery("select mute,ulogin,school_id,student_id from SchoolParent", null);
            // On an empty table moveToFirst returns false and getString throws into the empty
            // catch, leaving sid and stid null. org.json's put then drops a key whose value is
            // null.
            cur.moveToFirst();
            muty = cur.getString(cur.getColumnIndex("mute"));
            lstatus = cur.getString(cur.getColumnIndex("ulogin"));
            stid = cur.getString(cur.getColumnIndex("student_id"));
            sid = cur.getString(cur.getColumnIndex("school_id"));
            cur.close();
        } catch (Exception e) {
        }

        // The fee request is chained from the academic-years response, so when offline nothing
        // loads until the screen is opened again.
        if (new ConnectionDetector(this).isConnectingToInternet()) {
            try {
                JSONObject academic = new JSONObject();
                academic.put("school_id", sid);
                Log.e("Exception", academic.toString());
                String url = getResources().getString(R.string.Link) + "get-academic-years.php";
                get_academic_years(academic, url);
            } catch (Exception e) {
                Log.e("Exception", e.toString());

            }

        } else {
            Toast.makeText(this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
        }

        fee_data = new ArrayList<>();
        fees_list = findViewById(R.id.fees_list);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves exactly like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the school id and, on success, rebuilds the year spinner and wires its selection to
     * get_fee_details.
     */
    private void get_academic_years(JSONObject jsonObject, String url) {
        CustomAsync vsub = new CustomAsync(this, jsonObject, url, new OnAsyncCompleteRequest() {
            @Override
            public void asyncResponse(String output) {

                // A null or empty body counts as a failed call and only asks the user to retry.
                if (output != null && !output.equals("")) {
                    try {
                        JSONObject jobj = new JSONObject(output);
                        String message = jobj.getString("status");
                        if (message.equals("success")) {
                            JSONArray academics = jobj.getJSONArray("academicYears");
                            academic_year_id.clear();
                            academic_yearr.clear();
                            // The placeholder keeps both lists the same length and aligned, so
                            // choosing it sends "00" as the year.
                            academic_year_id.add("00");
                            academic_yearr.add("Select Acadamic Year");
                            for (int i = 0; i < academics.length(); i++) {
                                JSONObject object = academics.getJSONObject(i);
                                academic_year_id.add(object.getString("id"));
                                academic_yearr.add(object.getString("academic_year"));
                            }

                            ArrayAdapter acc_adapter = new ArrayAdapter(Fees_Act.this,
                                    android.R.layout.simple_dropdown_item_1line, academic_yearr);
                            academic_year.setAdapter(acc_adapter);
                            // Preselects index 2, the second real year, when there are at least
                            // two years. With only the placeholder plus one year the size is 2, so
                            // min(2, 1) selects index 1.
                            academic_year.setSelection(Math.min(2, academic_yearr.size() - 1));

                            // The listener is attached after setSelection. The spinner reports its
                            // current selection once it lays out, so the preselected year's fees
                            // are requested without a tap.
                            academic_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, final int i, long l) {

                                    Log.e("Exception", "mnmnmn");
                                    // Every selection change, including a return to the
                                    // placeholder, sends a fresh fee request.
                                    if (new ConnectionDetector(Fees_Act.this).isConnectingToInternet()) {
                                        try {
                                            JSONObject st = new JSONObject();
                                            st.put("school_id", sid);
                                            st.put("student_id", stid);
                                            st.put("academic_year", academic_year_id.get(i));
                                            Log.e("Exception", st.toString());
                                            String url = getResources().getString(R.string.Link) + "get-fee-details.php";
                                            get_fee_details(st, url);
                                        } catch (Exception e) {
                                            Log.e("Exception", e.toString());

                                        }

                                    } else {
                                        Toast.makeText(Fees_Act.this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                        } else {
                            // Any status other than "success" is shown to the user as the raw
                            // status text.
                            Toast.makeText(Fees_Act.this, "" + message, Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        Log.e("Exception", e.toString());

                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Fees_Act.this, "Please Retry", Toast.LENGTH_SHORT).show();
                }
            }
        });
        vsub.execute();
    }

    /**
     * Posts school, student and year, then rebuilds fee_data and the list adapter from the
     * "feeDetails" array.
     */
    private void get_fee_details(JSONObject jsonObject, String url) {
        CustomAsync vsub = new CustomAsync(this, jsonObject, url, new OnAsyncCompleteRequest() {
            @Override
            public void asyncResponse(String output) {
                if (output != null && !output.equals("")) {
                    try {
                        JSONObject jobj = new JSONObject(output);
                        String message = jobj.getString("status");
                        if (message.equals("success")) {

                            JSONArray details = jobj.getJSONArray("feeDetails");
                            // get returns a Boolean when the server sends false and a JSONObject
                            // otherwise, and equals(false) tells the two apart.
                            Object gate_details = jobj.get("gateway_details");
                            Log.e("details", gate_details + "hiiiii");

                            if (gate_details.equals(false)) {
                                gateway_status = "No";
                                Log.e("details", "hiiiii");
                            } else {
                                gateway_status = "Yes";
                                gateway_details = jobj.getJSONObject("gateway_details");
                                Log.e("details", "byeee");
                            }
                            // Cleared before branching, so an empty response also removes the
                            // previous year's rows.
                            fee_data.clear();
                            if (details.length() == 0) {
                                // The adapter is still null before the first non-empty load, so
                                // there is nothing to notify yet.
                                if (fee_adapter != null) {
                                    fee_adapter.notifyDataSetChanged();
                                }
                                Toast.makeText(Fees_Act.this, "No Data Found!", Toast.LENGTH_SHORT).show();
                            } else {
                                for (int i = 0; i < details.length(); i++) {
                                    JSONObject object = details.getJSONObject(i);
                                    Fee_model fee = new Fee_model();
                                    fee.setFee_dts_id(object.getString("fee_dts_id"));
                                    // Builds a label such as "Tuition/ Term 1" from fee_head
                                    // "Tuition" and term_name "Term 1".
                                    fee.setTerm(object.getString("fee_head") + "/ " + object.getString("term_name"));
                                    fee.setDue_date(object.getString("term_date"));
                                    fee.setFee_module_status(gateway_status);
                                    fee.setTotal_amount(object.getString("total_fee"));
                                    // A zero balance marks the row as status "1" and any other
                                    // balance as "2".
                                    if (object.getInt("balance") == 0) {
                                        fee.setStatus("1");
                                    } else {
                                        fee.setStatus("2");
                                    }
                                    fee.setAmount(object.getString("balance"));
                                    fee_data.add(fee);
                                }
                                // A new adapter is built on each load, and the pay listener is set
                                // again so taps reach PayNowListener.
                                fee_adapter = new Fee_adapter(Fees_Act.this, fee_data);
                                fee_adapter.setPaynow_listener(Fees_Act.this);
                                fees_list.setAdapter(fee_adapter);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Fees_Act.this, "Please Retry", Toast.LENGTH_SHORT).show();
                }
            }
        });
        vsub.execute();
    }

    @Override
    public void PayNowListener(int pos, String amount, String id, String status, String term, String fee_ids) {
        fee_dts_idd = fee_ids;
        // Any failure in this block, such as a missing JSON field or a null gateway_details, is
        // only logged, and no payment screen opens.
        try {
            Date date = new Date();
            // "hh" is the 12-hour field and there is no AM/PM marker, so 14:05:09 and 02:05:09
            // both print as 02:05:09.
            String transdate = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss").format(date);

            // The "Testing" branch uses fixed values for most fields. Any other gateway_type fills
            // login, account and product from gateway_details.
            if (gateway_details.getString("gateway_type").equals("Testing")) {
                Intent MobSSIntent = new Intent(this, PayActivity.class);
                MobSSIntent.putExtra("merchantId", gateway_details.getString("login"));
                MobSSIntent.putExtra("txnscamt", "0");
                MobSSIntent.putExtra("loginid", "459");
                MobSSIntent.putExtra("password", gateway_details.getString("password"));
                MobSSIntent.putExtra("prodid", gateway_details.getString("product_id"));
                MobSSIntent.putExtra("txncurr", "INR");
                MobSSIntent.putExtra("clientcode", "001");
                MobSSIntent.putExtra("custacc", "100000036600");
                MobSSIntent.putExtra("channelid", "INT");
                MobSSIntent.putExtra("amt", amount);
                MobSSIntent.putExtra("txnid", "2365F315");
                MobSSIntent.putExtra("date", transdate);
                MobSSIntent.putExtra("cardtype", "DC");
                MobSSIntent.putExtra("cardAssociate", "VISA");
                MobSSIntent.putExtra("surcharge", "NO");

                MobSSIntent.putExtra("ru", "https://paynetzuat.atomtech.in/mobilesdk/param");
                MobSSIntent.putExtra("customerName", "testcustomer");
                MobSSIntent.putExtra("billingAddress", "Hyderabad");
                MobSSIntent.putExtra("optionalUdf9", "OPTIONAL DATA 2");
                MobSSIntent.putExtra("signature_request", "YOUR_SIGNATURE_REQUEST_KEY");
                MobSSIntent.putExtra("signature_response", "YOUR_SIGNATURE_RESPONSE_KEY");
                // extras carry the password and signature keys, so only the amount is logged
                Log.e("PaytmData", "358    " + amount);
                // Request code 1 is the value onActivityResult checks before reading the result.
                startActivityForResult(MobSSIntent, 1);

            } else {
                Intent MobSSIntent = new Intent(this, PayActivity.class);
                MobSSIntent.putExtra("merchantId", gateway_details.getString("login"));
                MobSSIntent.putExtra("txnscamt", "0");
                MobSSIntent.putExtra("loginid", gateway_details.getString("login"));
                MobSSIntent.putExtra("password", gateway_details.getString("password"));
                MobSSIntent.putExtra("prodid", gateway_details.getString("product_id"));
                MobSSIntent.putExtra("txncurr", "INR");
                MobSSIntent.putExtra("clientcode", "007");
                MobSSIntent.putExtra("custacc", gateway_details.getString("account_number"));
                MobSSIntent.putExtra("amt", amount);
                // Builds the transaction id by concatenation: student id "45" and getTime() 123
                // give "45123".
                MobSSIntent.putExtra("txnid", stid + date.getTime());
                MobSSIntent.putExtra("date", transdate);
                MobSSIntent.putExtra("customerEmailID", "");
                MobSSIntent.putExtra("ru", "https://payment.atomtech.in/mobilesdk/param");
                MobSSIntent.putExtra("customerMobileNo", "");
                MobSSIntent.putExtra("optionalUdf9", "OPTIONAL DATA 2");
                MobSSIntent.putExtra("discriminator", "All");
                MobSSIntent.putExtra("signature_request", "YOUR_SIGNATURE_REQUEST_KEY");
                MobSSIntent.putExtra("signature_response", "YOUR_SIGNATURE_RESPONSE_KEY");

                Log.e("PaytmData", amount);
                startActivityForResult(MobSSIntent, 1);
            }

        } catch (Exception e) {
            Log.e("Exception ", e.toString());
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        // The intent is null when the payment screen finishes without setting result data, and
        // then nothing is done.
        if (requestCode == 1 && intent != null) {
            Log.e("PaytmData", intent.getStringExtra("status"));
            // keys[i] is paired with values[i], so values must be at least as long as keys.
            String[] keys = intent.getStringArrayExtra("responseKeyArray");
            String[] values = intent.getStringArrayExtra("responseValueArray");
            String fcode = "";
            if (keys != null && values != null) {
                JSONObject PayData = new JSONObject();
                for (int i = 0; i < keys.length; i++) {
                    // The "f_code" value is picked out while all pairs are copied into PayData.
                    if (keys[i].equals("f_code")) {
                        fcode = values[i];
                    }
                    try {
                        PayData.put(keys[i], values[i]);
                        Log.e("dtaaar", keys[i] + " resValue : " + values[i] + "kkkkk   " + fcode);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                try {
                    // These ids are added after the gateway pairs, so any gateway key with the
                    // same name is overwritten.
                    PayData.put("school_id", sid);
                    PayData.put("student_id", stid);
                    PayData.put("fee_dts_id", fee_dts_idd);
                    Log.e("dtaJson", PayData.toString());
                    // Only the "success_00" code is posted to the server. Any other code ends here
                    // without a message.
                    if (fcode.equals("success_00")) {
                        String url = getResources().getString(R.string.Link) + ServerEndpoints.payment_response_service;
                        historyData(PayData, url);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts the payment result. A status of 1 restarts this activity so the balances are fetched
     * again.
     */
    public void historyData(JSONObject json, String url) {
        CustomAsync vsub = new CustomAsync(this, json, url, new OnAsyncCompleteRequest() {
            @Override
            public void asyncResponse(String output) {

                if (output != null && !output.equals("")) {
                    try {
                        JSONObject jobj = new JSONObject(output);
                        Log.e("ElseCondition", "WhatHappen" + jobj);
                        // getInt throws if "status" is missing or not numeric, and the catch only
                        // prints the stack trace.
                        if (jobj.getInt("status") == 1) {
                            finish();
                            // Finishing and then starting the same intent reruns onCreate, which
                            // reloads years and fees. NO_ANIMATION hides the swap.
                            startActivity(getIntent().addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                            Toast.makeText(Fees_Act.this, "Payment made successfully", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Fees_Act.this, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
        vsub.execute();
    }
}
