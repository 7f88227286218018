/*
 * Reads a JSON string saved under "graph_data" in shared preferences and takes its "exam_marks"
 * object, whose keys are exam names and whose values are arrays of per-subject marks. It fills a
 * spinner with "Select Exam" followed by every exam key. Picking an exam draws a grouped bar chart
 * with three bars per subject: the student's percentage, the class average and the top score. The
 * subject names collected along the way become the x-axis labels through getXAxisValues. The
 * spinner listener, the chart and that label getter all share jobj, array and names, so the
 * spinner positions and label order depend on those fields.
 */
package com.pridevio.aakaaraa;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.google.gson.Gson;
import com.pridevio.aakaaraa.Models.Progress_report_data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class Graph_updated extends AppCompatActivity {
    BarChart chart ;
    /**
     * Declared but not read or written anywhere below; the charts are built straight from jobj.
     */
    HashMap<String,ArrayList<Progress_report_data>> progress_data=new HashMap<>();
    SharedPreferences sharedPreferences;
    JSONObject jobj;
    Spinner terms;
    TextView back;
    /**
     * X-axis labels for the exam currently drawn, one per subject, at the same index as that
     * subject's bar entries.
     */
    ArrayList<String> names=new ArrayList<String>();
    /**
     * Spinner contents: index 0 is the "Select Exam" prompt and every later index is an exam key
     * of jobj, in the order keys() returned them.
     */
    ArrayList<String> array=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
             WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_graph_updated);
        getSupportActionBar().hide();
        chart=(BarChart)findViewById(R.id.chart);
        terms=(Spinner)findViewById(R.id.terms);
        back=(TextView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The preferences file name must match exactly, misspelling included, or getMyObject reads
        // from an empty file and returns "".
        sharedPreferences=getSharedPreferences("Progreaa_report_data", Context.MODE_PRIVATE);
        // Choosing this prompt makes the listener look up a key named "Select Exam" in jobj. When
        // no such key exists, getJSONArray throws, the inner catch only logs, and the chart keeps
        // its previous data.
        array.add("Select Exam");
        try{
            Log.e("progress_datavvvvbvb ", "bb"+getMyObject("graph_data").replaceAll("\\\\", ""));
            // The stored value is wrapped in quotes; strip them before parsing.
            jobj = new JSONObject(getMyObject("graph_data").replaceAll("\\\\", "").substring(1,getMyObject("graph_data").replaceAll("\\\\", "").length()-1)).getJSONObject("exam_marks");
            Log.e("progress_datavvv ", jobj.toString());
            java.util.Iterator keys = jobj.keys() ;
            while ( keys.hasNext() ) {
                array.add((String)keys.next());
            }
            terms.setAdapter(new ArrayAdapter(this,android.R.layout.simple_dropdown_item_1line,array));
            // Preselecting index 1 skips the prompt, so the first exam is charted as soon as the
            // screen opens, but only when at least one exam key was found.
            if (array.size()>1)
            {
                terms.setSelection(1);
            }
            terms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try
                    {
                        // Spinner position indexes array directly because the adapter was built
                        // from array. Position 2 therefore means the second exam key.
                        JSONArray subjectMarks = jobj.getJSONArray(array.get(position));
                        ArrayList<Progress_report_data> list = new ArrayList<Progress_report_data>();
                        // Cleared before refilling because names is the same list getXAxisValues
                        // hands to the chart. Without this, the labels of earlier selections would
                        // pile up.
                        names.clear();
                        ArrayList<BarEntry> Score=new ArrayList<>();
                        ArrayList<BarEntry> avgScore=new ArrayList<>();
                        ArrayList<BarEntry> topScore=new ArrayList<>();

                        for (int i=0;i<subjectMarks.length();i++)
                        {
                            Progress_report_data data= new Progress_report_data();
                            JSONObject obj = subjectMarks.getJSONObject(i);
                            names.add(obj.getString("subject_name"));
                            Log.e("graphdata", obj.getLong("percentage")+" - data - "+obj.getString("percentage"));
                            // BarEntry takes (value, x index), so all three entries for subject i
                            // share x index i and draw side by side. getLong truncates fractions:
                            // a percentage of 72.5 is plotted as 72.
                            BarEntry bar = new BarEntry(obj.getLong("percentage"),i);
                            BarEntry bar2 = new BarEntry(obj.getLong("avgScore"),i);
                            BarEntry bar3 = new BarEntry(obj.getLong("topScore"),i);
                            Score.add(bar);
                            avgScore.add(bar2);
                            topScore.add(bar3);
                        }
                        // Each data set's label appears in the chart legend, and the order the
                        // sets are added to dataSets fixes their left-to-right order within each
                        // group.
                        BarDataSet barDataSet1 = new BarDataSet(Score, "Student Scored");
                        barDataSet1.setColor(getResources().getColor(R.color.title1));
                        BarDataSet barDataSet2 = new BarDataSet(avgScore, "Class Avg");
                        barDataSet2.setColor(getResources().getColor(R.color.title2));
                        BarDataSet barDataSet3 = new BarDataSet(topScore, "Topper");
                        barDataSet3.setColor(getResources().getColor(R.color.title));

                        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
                        dataSets.add(barDataSet1);
                        dataSets.add(barDataSet2);
                        dataSets.add(barDataSet3);

                        // The label list must have one entry per x index used above. The loop adds
                        // exactly one name per subject, so the counts match.
                        BarData data = new BarData(getXAxisValues(), dataSets);
                        chart.setData(data);
                        chart.setDescription("");

                        // Both axes animate over 2000 ms, and this replays on every new selection.
                        chart.animateXY(2000,2000);
                        chart.invalidate();
                    }
                    catch (Exception e)
                    {
                        Log.e("graphdata", e.toString());
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        catch (Exception e)
        {
            Log.v("Null pointer exception ", e.toString());
        }

    }
    /**
     * Returns the stored string for key, or "" when the key is absent, because "" is passed as the
     * default.
     */
    public String getMyObject(String key) {
        Gson gson = new Gson();
        String json = sharedPreferences.getString(key, "");
        if (json == null)
        {
            json = new String();
        }
        return json;
    }
    /**
     * Builds three sets of seven fixed values at x indices 0 to 6.
     */
    private ArrayList<BarDataSet> getDataSet() {
        ArrayList<BarDataSet> dataSets = null;

        ArrayList<BarEntry> valueSet1 = new ArrayList<>();
        BarEntry v1e1 = new BarEntry(100f, 0);
        valueSet1.add(v1e1);
        BarEntry v1e2 = new BarEntry(40f, 1);
        valueSet1.add(v1e2);
        BarEntry v1e3 = new BarEntry(60f, 2);
        valueSet1.add(v1e3);
        BarEntry v1e4 = new BarEntry(30f, 3);
        valueSet1.add(v1e4);
        BarEntry v1e5 = new BarEntry(90f, 4);
        valueSet1.add(v1e5);
        BarEntry v1e6 = new BarEntry(100f, 5);
        valueSet1.add(v1e6);
        BarEntry v1e7 = new BarEntry(100f, 6);
        valueSet1.add(v1e7);

        ArrayList<BarEntry> valueSet2 = new ArrayList<>();
        BarEntry v2e1 = new BarEntry(100f, 0);
        valueSet2.add(v2e1);
        BarEntry v2e2 = new BarEntry(90f, 1);
        valueSet2.add(v2e2);
        BarEntry v2e3 = new BarEntry(100f, 2);
        valueSet2.add(v2e3);
        BarEntry v2e4 = new BarEntry(60f, 3);
        valueSet2.add(v2e4);
        BarEntry v2e5 = new BarEntry(20f, 4);
        valueSet2.add(v2e5);
        BarEntry v2e6 = new BarEntry(80f, 5);
        valueSet2.add(v2e6);
        BarEntry v2e7 = new BarEntry(80f, 6);
        valueSet2.add(v2e7);

        ArrayList<BarEntry> valueSet3 = new ArrayList<>();
        BarEntry v3e1 = new BarEntry(100f, 0);
        valueSet3.add(v3e1);
        BarEntry v3e2 = new BarEntry(90f, 1);
        valueSet3.add(v3e2);
        BarEntry v3e3 = new BarEntry(100f, 2);
        valueSet3.add(v3e3);
        BarEntry v3e4 = new BarEntry(60f, 3);
        valueSet3.add(v3e4);
        BarEntry v3e5 = new BarEntry(20f, 4);
        valueSet3.add(v3e5);
        BarEntry v3e6 = new BarEntry(80f, 5);
        valueSet3.add(v3e6);
        BarEntry v3e7 = new BarEntry(80f, 6);
        valueSet3.add(v3e7);

        BarDataSet barDataSet1 = new BarDataSet(valueSet1, "Brand 1");
        barDataSet1.setColor(getResources().getColor(R.color.title1));
        BarDataSet barDataSet2 = new BarDataSet(valueSet2, "Brand 2");
        barDataSet2.setColor(getResources().getColor(R.color.title2));

        BarDataSet barDataSet3 = new BarDataSet(valueSet3, "Brand 3");
        barDataSet2.setColor(getResources().getColor(R.color.title));
        dataSets = new ArrayList<>();
        dataSets.add(barDataSet1);
        dataSets.add(barDataSet2);
        dataSets.add(barDataSet3);
        return dataSets;
    }

    /**
     * Returns the live names list rather than a copy, so the labels always reflect the most recent
     * selection.
     */
    private ArrayList<String> getXAxisValues() {

        return names;
    }
}
