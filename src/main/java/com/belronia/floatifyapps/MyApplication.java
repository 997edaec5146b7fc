/*
 * Builds a timestamped app and device summary at launch, posts any crash report left by an earlier
 * run, then chains its own crash handler in front of the previous default. The ERROR_REPORT
 * preferences link the two parts: the handler writes the summary and the stack trace there, and
 * the next launch reads them, sends them with Volley and clears them.
 */
package com.belronia.floatifyapps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * At startup this builds an app and device description and sends any crash report saved by an
 * earlier run. It then installs the crash handler in front of the one already there.
 */
public class MyApplication extends MultiDexApplication {


    /**
     * Loaded from ERROR_REPORT in onCreate and read later by getParams when the request body is
     * built.
     */
    String name = "";
    String error = "";

    public static String appAndDeviceInfo = "";

    private Thread.UncaughtExceptionHandler defaultHandler;

    public void onCreate() {
        super.onCreate();


        // The summary is built here at launch, so a stored report carries the launch time, not the
        // time of the crash.
        @SuppressLint("SimpleDateFormat") DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date date = new Date();

        appAndDeviceInfo = dateFormat.format(date) + "" + "\n\n" + getPackageName() + "\n App Version Code: "+BuildConfig.VERSION_CODE+"\n App Version Name: "+BuildConfig.VERSION_NAME;
        appAndDeviceInfo = appAndDeviceInfo + "\n" + "\n Device Manufacturer: " + Build.MANUFACTURER + " \n Device Model: " + Build.MODEL + " \n Device API Level: " + Build.VERSION.SDK_INT + " \n Device Version Release Number: " + Build.VERSION.RELEASE;
        Log.i("version", appAndDeviceInfo);

        final SharedPreferences sharedPref = getSharedPreferences("ERROR_REPORT", Context.MODE_PRIVATE);
        name = sharedPref.getString("name", null);
        error = sharedPref.getString("error", null);
        // A report is sent only when both keys are present, and the crash handler always writes
        // them together.
        if (name != null && error != null) {
            sendErrorReport();
        }
        // The previous handler is saved before it is replaced so handleCrash can pass the crash
        // on; handleCrash is already set here because field initializers run before onCreate.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(handleCrash);
    }

    // Stores the crash report so it can be sent on the next launch, then hands the crash on to
    // the handler that was there before, which ends the process
    private Thread.UncaughtExceptionHandler handleCrash = new Thread.UncaughtExceptionHandler() {
        public void uncaughtException(Thread thread, Throwable ex) {
            StringWriter stackTrace = new StringWriter();
            ex.printStackTrace(new PrintWriter(stackTrace));
            Log.d("error", stackTrace.toString());


            SharedPreferences errorReport = getSharedPreferences("ERROR_REPORT", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = errorReport.edit();
            editor.putString("name", appAndDeviceInfo);
            editor.putString("error", stackTrace.toString());
            // commit writes synchronously, so the report is stored before the previous handler is
            // called.
            editor.commit();
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            }
        }
    };

    private void sendErrorReport() {
        final String URL = "https://reports.example/apps/app_error_report.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("test", response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting the stored error report
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", name);
                params.put("error", error);

                // The stored report is cleared as soon as Volley builds the body, before any
                // response arrives, so a failed post is not repeated on a later launch.
                getSharedPreferences("ERROR_REPORT", Context.MODE_PRIVATE).edit().clear().commit();

                return params;

            }
        };
        // A new request queue is created just for this one request.
        Volley.newRequestQueue(this).add(stringRequest);
    }


}
