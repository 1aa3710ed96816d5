/*
 * Shows one reusable toast at a time, from whatever thread calls it. Each request is posted to a
 * Handler on the main looper. A newer request removes the one still pending, so a burst of calls
 * collapses to the last text. The toast, shortToast and longToast overloads drop null contexts and
 * empty text before calling showToast.
 */
package com.jalvonor.smartclient.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class CustomToast {

    /**
     * Bound to the main looper, so the toast is built and shown on the UI thread whatever thread
     * called showToast.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts as a no-op so the field is never null; afterwards it holds the request posted most
     * recently.
     */
    private static Runnable pendingRunnable  = new Runnable() {

        @Override
        public void run() {

        }
    };
    private static Toast mToast;

    public static void showToast( final Context context, final String text, final int duration) {
        if(context != null) {
            handler.removeCallbacks(pendingRunnable);
            pendingRunnable = new Runnable() {

                @Override
                public void run() {
                    try {
                        // Once mToast exists only its text changes. The duration of the first call
                        // stays until calcelToast clears it; the toast holds the application
                        // context, not the caller's activity.
                        if (mToast != null) {
                            mToast.setText(text);
                        } else {
                            mToast = Toast.makeText(context.getApplicationContext(), text, duration);
                            mToast.setText(text);
                        }
                        mToast.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // The delay is the duration argument read as milliseconds: LENGTH_SHORT (0) runs at
            // once and LENGTH_LONG (1) after 1 ms, which is still enough for removeCallbacks to
            // drop it.
            handler.postDelayed(pendingRunnable, duration);
        }
    }

    public static void toast(final Context context, final int msgRsc, final int in_duration){
        if(context != null){
            // getString throws Resources.NotFoundException for an unknown id, and nothing here
            // catches it.
            String msgToast = context.getResources().getString(msgRsc);
            if (!TextUtils.isEmpty(msgToast)){
                showToast(context, context.getResources().getString(msgRsc), in_duration);
            }
        }
        return;
    }

    public static void toast(final  Context context, final String msg, final int in_duration){
        if(context != null && !TextUtils.isEmpty(msg)) {
            showToast(context, msg, in_duration);
        }
        return;
    }

    public static void shortToast(final Context context, final int msgRes){
        if(context != null) {
            String msgToast = context.getResources().getString(msgRes);
            if (!TextUtils.isEmpty(msgToast)) {
                showToast(context, msgToast, Toast.LENGTH_SHORT);
            }
        }
        return;
    }
    public static void longToast(final Context context, final int msg){
        if(context != null) {
            String msgToast = context.getResources().getString(msg);
            if (!TextUtils.isEmpty(msgToast)) {
                showToast(context, msgToast, Toast.LENGTH_LONG);
            }
        }
    }
    public static void longToast(final Context context, final String msg){
        if(context != null && !TextUtils.isEmpty(msg)) {
            showToast(context, msg, Toast.LENGTH_LONG);
        }
        return;
    }

    public static void shortToast(final Context context, final String msg){
        if(context != null && !TextUtils.isEmpty(msg)) {
            showToast(context, msg, Toast.LENGTH_SHORT);
        }
        return;
    }

    /**
     * A request posted but not yet run still fires after this call and builds a new toast with
     * that request's duration.
     */
    public static void calcelToast(){
        if(mToast != null){
            mToast.cancel();
            mToast = null;
        }
        return;
    }

}
