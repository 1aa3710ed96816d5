/*
 * Turns each Collector result into a Message on the given Android Handler. A non-null frame goes
 * out as what with the frame in obj, a null one as errorWhat, and arg1 carries the ERROR_CODE_*
 * value either way. Collector calls onHandle under its lock, and posting here moves the work to
 * the Handler's thread.
 */
package com.jalvonor.smartclient.link.collector;

import android.os.Handler;
import android.os.Message;

import com.jalvonor.smartclient.link.modbus.ModBusMsg;

public class DefaultResponseHandler implements
        Collector.ResponseHandler {
    private final static String TAG = "com.eybond.modbus.indep.DefaultResponseHandler";

    private Handler mHandler;
    private int what;
    private int errorWhat;

    public DefaultResponseHandler(int what, int errorWhat,
                                  Handler handler) {
        this.what = what;
        this.mHandler = handler;
        this.errorWhat = errorWhat;
    }

    @Override
    public void onHandle(ModBusMsg resp, int errorCode) {

        android.util.Log.e(TAG, String.format("what=%d;resp=%s,errorCode=%d",
                what, "" + resp, errorCode));

        // Routing depends only on resp, so a null frame reported with ERROR_CODE_SUCCESS still
        // goes to errorWhat.
        if (resp != null) {
            Message message = mHandler.obtainMessage();
            message.what = what;
            message.arg1 = errorCode;
            message.obj = resp;
            mHandler.sendMessage(message);
        } else {
            Message message = mHandler.obtainMessage();
            message.what = errorWhat;
            message.arg1 = errorCode;
            mHandler.sendMessage(message);
        }
    }
}
