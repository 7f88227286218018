/*
 * Lists fee terms, one row per Fee_model, with the paid, pending and total amounts, a PAID or
 * UNPAID status and a due date. The pay button and terms link show only when the fee module status
 * is not "No" and the status is "2". Tapping pay passes the row's fields to the PayNowListener
 * given through setPaynow_listener, or shows a toast when nothing is owed. Tapping the terms link
 * reads the school name from the local SchoolParent SQLite database into adapter fields that all
 * rows share. It then shows that name in a full-screen dialog.
 */
package com.pridevio.aakaaraa.adapter;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import com.pridevio.aakaaraa.Models.Fee_model;
import com.pridevio.aakaaraa.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Fee_adapter extends BaseAdapter {
	Context con;
	ArrayList<Fee_model> fee_data;

	String stu_ids;

	/**
	 * Receives the pay request; the adapter passes the row's term both as term and as strtmsg.
	 */
	public interface PayNowListener {
		public void PayNowListener(int position, String amt, String term,
								   String strtmsg, String due_date, String fee_dts_id);

	}

	public Fee_adapter(Context con, ArrayList<Fee_model> fee_data) {

		this.con = con;
		this.fee_data = fee_data;
	}

	static {
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	/**
	 * Stays null until setPaynow_listener is called. A pay tap before then throws
	 * NullPointerException, which onClick catches and only logs.
	 */
	Fee_adapter.PayNowListener paynow_listener;

	@Override
	public int getCount() {

		return fee_data.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position, not the Fee_model.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	public void setPaynow_listener(
			Fee_adapter.PayNowListener paynow_listener) {
		this.paynow_listener = paynow_listener;
	}

	@Override
	public View getView(final int position, View convertView,
						final ViewGroup arg2) {
		View v = convertView;
		final ViewHolder holder;

		// Views are inflated and looked up only for a fresh row; recycled rows get their holder
		// back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();

			LayoutInflater inflater = LayoutInflater.from(con);
			v = inflater.inflate(R.layout.fee_list_item_row, arg2, false);

			holder.term = (TextView) v.findViewById(R.id.term);
			holder.amount = (TextView) v.findViewById(R.id.amount);
			holder.due_date = (TextView) v.findViewById(R.id.due_date);
			holder.pendingFee = (TextView) v.findViewById(R.id.pendingFee);
			holder.status = (TextView) v.findViewById(R.id.status);
			holder.total_amount = (TextView) v.findViewById(R.id.total_amount);
			holder.tandc = (TextView) v.findViewById(R.id.tandc);
			holder.paynow = (Button) v.findViewById(R.id.paynow);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.term.setText(fee_data.get(position).getTerm());

		{
            // Shows the paid part as total minus pending: total "5000" and amount "1500" give "₹
            // 3500". If either value is not a plain integer, NumberFormatException is thrown out
            // of getView.
            holder.amount.setText("₹ "
                    + (Integer.parseInt(fee_data.get(position)
                    .getTotal_amount()) - Integer.parseInt(fee_data.get(
                    position)
                    .getAmount())));
        }

		holder.pendingFee.setText("₹ "
				+ fee_data.get(position)
				.getAmount());

		holder.total_amount.setText("₹ "
				+ fee_data.get(position).getTotal_amount());

		// Status "2" means unpaid, and any other value counts as paid. When the module status is
		// "No", an unpaid row shows only its due date, with no pay button or terms link.
		if (fee_data.get(position).getFee_module_status()
				.equals("No")) {

			if (fee_data.get(position).getStatus().equals("2")) {


				holder.status.setText("UNPAID");

				holder.paynow.setVisibility(View.GONE);
				holder.tandc.setVisibility(View.GONE);
				holder.due_date.setVisibility(View.VISIBLE);
			} else {


				holder.status.setText("PAID");
				holder.paynow.setVisibility(View.GONE);

				holder.tandc.setVisibility(View.GONE);

				holder.due_date.setVisibility(View.GONE);
			}
		} else {
			if (fee_data.get(position).getStatus().equals("2")) {


				holder.status.setText("UNPAID");
				holder.paynow.setVisibility(View.VISIBLE);
				holder.tandc.setVisibility(View.VISIBLE);
				holder.due_date.setVisibility(View.VISIBLE);
			} else {

				holder.status.setText("PAID");
				holder.paynow.setVisibility(View.GONE);

				holder.tandc.setVisibility(View.GONE);

				holder.due_date.setVisibility(View.GONE);
			}
		}

		Date date;

		// The due date and the status colour are set only inside this try. On a ParseException
		// they keep whatever this view showed for an earlier row.
		DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			date = inputFormat.parse(fee_data.get(position).getDue_date());
			Log.e("timeee",date+"   ");

			String dateString = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(date);

			holder.due_date.setText("Due Date : "+dateString);

			// The parsed date is midnight at the start of the due day, so a due date of today is
			// already earlier than now. Such a row turns red on the day itself unless it is PAID.
			if(date.getTime()<Calendar.getInstance().getTimeInMillis()){
				if(!holder.status.getText().toString().equals("PAID")){
					holder.due_date.setTextColor(Color.RED);
				}
			}

			// The status colour follows the text set above: green for PAID, red otherwise.
			if(holder.status.getText().toString().trim().equals("PAID")){
				holder.status.setTextColor(Color.parseColor("#0c903e"));
			}else{
				holder.status.setTextColor(Color.RED);;
			}


		} catch (ParseException e) {
			e.printStackTrace();
		}

		holder.tandc
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Reads the school name from the local SchoolParent database for the terms
						// text; any failure is only logged and school_name keeps its earlier value.
						Cursor c = null;
						try {
							// From API 17 the databases folder is found under the app's data
							// directory; older versions reach it through the parent of the files
							// directory.
							if (android.os.Build.VERSION.SDK_INT >= 17) {
								DB_PATH = con.getApplicationInfo().dataDir
										+ "/databases/";
							} else {
								DB_PATH = con.getFilesDir()
										.getParentFile().getPath()
										+ "/databases/";
							}
							dbpath = DB_PATH + DB_NAME;

							// openOrCreateDatabase creates an empty file if none exists. The query
							// then fails, the catch closes what was opened, and school_name keeps
							// its earlier value.
							db = SQLiteDatabase.openOrCreateDatabase(
									dbpath, null);
							c = db
									.rawQuery(
											"select school_name,school_id,student_id,gcm_id from SchoolParent",
											null);

							Log.e("schol name",
									DatabaseUtils.dumpCursorToString(c));
							// Only the first SchoolParent row is read. With no rows, getString
							// throws, and the catch below absorbs the exception.
							c.moveToFirst();
							school_name = c.getString(c
									.getColumnIndex("school_name"));

							dsid = c.getString(c
									.getColumnIndex("school_id"));
							stid = c.getString(c
									.getColumnIndex("student_id"));

							c.close();
							db.close();
						} catch (Exception e) {
							e.printStackTrace();
							if (c != null) c.close();
							if (db != null) db.close();
						}

						final Dialog dialog = new Dialog(con);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

						dialog.setContentView(R.layout.activity_terms__condicctions);
						Button ok = (Button) dialog
								.findViewById(R.id.accept);
						TextView desc = (TextView) dialog
								.findViewById(R.id.descc);
						// school_name is joined to the text with no space between them.
						desc.setText("1." + school_name
								+ "will not store any of your Bank credentials / Card details, the system will redirect you to concerned Bank pages only to complete your transaction.\n\n" +
								"2. There is No refund(s) / No Cancellations / No charge backs are allowed for the transactions done through this channel.\n\n" +
								"3. In case of any dispute regarding the payments, you are requested to contact school administrator.\n\n" +
								"4. Transaction fees charged would be borne by cardholder for any payment.\n\n" +
								"5.Transaction fees charged would not be refunded/ reversed for any refund or reversal and chargeback of any transaction.\n");
						ok.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								dialog.dismiss();
							}
						});

						// The dialog window is stretched to the full screen and given a white
						// background before it is shown.
						Window window = dialog.getWindow();
						window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
						window.setGravity(Gravity.CENTER);
						window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));
						dialog.show();
					}
				});

		holder.paynow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {


					// An amount of exactly "0" means nothing is owed and shows the toast instead
					// of sending a pay request.
					if (!fee_data.get(position).getAmount().equals("0")) {
						paynow_listener.PayNowListener(position,
                                fee_data.get(position).getAmount(),
                                fee_data
                                        .get(position).getTerm(), fee_data
                                        .get(position).getTerm(), fee_data
                                        .get(position).getDue_date(), fee_data
                                        .get(position).getFee_dts_id());
					} else {
						Toast.makeText(con, "You don't have any  dues",
                                Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {

					Log.e("Exception", e.toString());
				}
			}
		});

		return v;
	}

	static class ViewHolder {
		TextView term, amount, due_date, pendingFee, status, total_amount, tandc;
		Button paynow;
	}

	/**
	 * Filled by the terms-link handler and kept between taps. school_name starts empty, so if the
	 * read fails the terms text shows no name.
	 */
	String stid = "";
	String school_name = "";
	String clsid = "";
	String dsid = "";
	/**
	 * DB_NAME and DB_PATH are static, so every adapter instance writes and reads the same path.
	 */
	private static String DB_NAME = "SchoolParent";
	private static String DB_PATH = "";
	SQLiteDatabase db;
	String dbpath;

}
