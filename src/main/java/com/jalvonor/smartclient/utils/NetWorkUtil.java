/*
 * Runs HTTP GET requests and a multipart file upload on background executors and hands each
 * response back to a caller's Handler as a Message. The request methods wrap request or
 * requestWithFailedAction in a Runnable. Each Runnable builds a Message with arg1 preset to 1 and
 * what set to the URL's hash code. The worker sets obj and sets arg1 to 0 only on HTTP 200, and
 * only then is the message sent. The single-thread executor runs one-off requests and uploads in
 * submission order, while the pool runs the rest concurrently. All callers share one instance's
 * context, listener and dialog fields.
 */
package com.jalvonor.smartclient.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalvonor.smartclient.R;
import com.jalvonor.smartclient.custom.CustomToast;
import com.jalvonor.smartclient.ui.CustomProgressDialog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NetWorkUtil {
    /**
     * Pool sizes scale with cores; with 4 processors the core size is 5 and the maximum is 9.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE = 1;
    private static NetWorkUtil mNetWorkUtil;
    private Context context;
    private RequestListener requestListener;
    private int requectCount = 0;
    /**
     * Threads beyond the core size start only once the 64-slot queue is full, and they idle out
     * after 1 second. If the queue is full and all maximum threads are busy, the oldest queued
     * request is dropped, so its Handler never receives a message.
     */
    private ExecutorService threadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(64),
            new ThreadPoolExecutor.DiscardOldestPolicy());
    /**
     * Runs its tasks one at a time in the order submitted, so uploads and single requests never
     * overlap each other.
     */
    private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    CustomProgressDialog dialog;

    /**
     * 获取单例
     */
    public static NetWorkUtil getInstance() {
        // Created lazily on first call; later calls return the same instance and its shared
        // fields.
        if (mNetWorkUtil == null)
            mNetWorkUtil = new NetWorkUtil();
        return mNetWorkUtil;

    }

    /**
     * 使用单线程开一个http请求并使用回调函数对返回结果进行处理
     */
    public synchronized void startOneHttpRequestWithParams(final Context context, final Handler handler,
                                                           final String urlpath, boolean isshow_progress, String
                                                                   tipinfo) {
        this.context = context;
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                // A value of 1 means no success yet; request overwrites it with 0 only when the
                // response is HTTP 200.
                msg.arg1 = 1;
                // The URL's hash lets one Handler tell replies apart; two different URLs can share
                // a hash.
                msg.what = urlpath.hashCode();
                request(context, urlpath, msg);
                // Only a success reaches the Handler; on any other outcome the caller receives no
                // message at all.
                if (msg.arg1 == 0) {
                    handler.sendMessage(msg);
                } else if (msg.arg1 == 2) {
                    CustomToast.longToast(context, R.string.net_work_error);
                } else if (msg.arg1 == 120000) {
                    CustomToast.longToast(context, R.string.time_out);
                }
            }
        });
    }

    /**
     *
     * 使用多线程开一个http请求并使用回调函数对返回结果进行处理
     *
     *
     */
    public synchronized void startMultiHttpRequestWithParams(final Context context, final Handler handler,
                                                             final String urlpath, boolean isshow_progress, String
                                                                     tipinfo) {
        this.context = context;
        // Same flow as the single-thread variant, but requests run concurrently and their replies
        // may arrive in any order.
        threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                msg.arg1 = 1;
                msg.what = urlpath.hashCode();
                request(context, urlpath, msg);
                if (msg.arg1 == 0)
                    handler.sendMessage(msg);
                else if (msg.arg1 == 2)
                    CustomToast.longToast(context, R.string.net_work_error);
                else if (msg.arg1 == 120000)
                    CustomToast.longToast(context, R.string.time_out);
            }
        });
    }

    /**
     * 启动多线程开启http请求，请求失败时通过接口回调进行处理
     *
     */
    public synchronized void startMultiHttpRequestWithParamsAndFailedAction(final Context context, final Handler
            handler, final String urlpath, boolean isshow_progress, String tipinfo) {
        this.context = context;
        threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                msg.arg1 = 1;
                msg.what = urlpath.hashCode();
                // Routing through requestWithFailedAction means non-200 statuses and failed
                // connections also invoke the shared RequestListener.
                requestWithFailedAction(context, urlpath, msg);
                if (msg.arg1 == 0) {
                    handler.sendMessage(msg);
                } else if (msg.arg1 == 2) {
                    CustomToast.longToast(context, R.string.net_work_error);
                } else if (msg.arg1 == 120000) {
                    CustomToast.longToast(context, R.string.time_out);
                }

            }
        });
    }

    /**
     *
     * 对http请求进行处理
     *
     */
    public void request(Context context, String urlpath, Message msg) {
        InputStream in = null;
        HttpURLConnection url_con = null;
        try {
            // Reads the caller's class name, so context must be non-null here.
            Log.e("TAG", context.getClass().getSimpleName() + ":" + urlpath);
            URL url = new URL(urlpath);
            url_con = (HttpURLConnection) url.openConnection();
            // Waits up to 10 seconds to connect and up to 120 seconds for data.
            url_con.setConnectTimeout(10000);
            url_con.setReadTimeout(120000);
            url_con.setDoInput(true);
            // The first getResponseCode call performs the request; HttpURLConnection caches the
            // status, so the repeated checks below do not resend it.
            if (url_con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                in = url_con.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                // Only the first line of the body is kept. If the body is empty, readLine yields
                // null and the log call throws, so control reaches the catch block with arg1 still
                // 1.
                msg.obj = rd.readLine();
                Log.e("yuqi", "-----------" + msg.obj.toString());
                msg.arg1 = 0;
                rd.close();
            } else if (url_con.getResponseCode() == HttpURLConnection.HTTP_BAD_GATEWAY) {
                CustomToast.longToast(context, R.string.net_work_error);
            } else if (url_con.getResponseCode() == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                CustomToast.longToast(context, R.string.time_out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Dismisses and clears any shared progress dialog on failure.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            // A "plantCarousel" request that failed while the network was down is not given up
            // on. The thread polls every 2 s until the network reports available and then retries;
            // a failure while the network is up is final.
            if (urlpath.contains("plantCarousel") && !Utils.isNetworkAvailable(context)) {
                boolean waitingForNetwork = true;
                while (waitingForNetwork) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    if (Utils.isNetworkAvailable(context)) {
                        waitingForNetwork = false;
                        // The retry reuses the same msg, so a successful retry sets obj and arg1
                        // for the calling Runnable. A failed retry can enter this wait again,
                        // nesting the calls.
                        request(context, urlpath, msg);
                    }
                }
            }
        } finally {
            // Only the raw stream is closed here; on success the reader was already closed above.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Callback for requestWithFailedAction, invoked on the worker thread.
     */
    public static interface RequestListener {
        public void requestFailed();
    }

    /**
     *
     * 设置接口
     *
     */
    public void setListener(RequestListener requestListener) {
        // Replaces any earlier listener; a single listener serves every request made through this
        // instance.
        this.requestListener = requestListener;
    }

    /**
     *
     * 采用带接口的http请求
     *
     */
    public void requestWithFailedAction(Context context, String urlpath, Message msg) {

        InputStream in = null;
        HttpURLConnection url_con = null;
        try {
            Log.e("TAG", urlpath);
            URL url = new URL(urlpath);
            url_con = (HttpURLConnection) url.openConnection();
            url_con.setConnectTimeout(10000);
            url_con.setReadTimeout(120000);
            url_con.setDoInput(true);
            if (url_con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                in = url_con.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                msg.obj = rd.readLine();
                Log.e("yuqi", "-----------" + msg.obj.toString());
                msg.arg1 = 0;
                rd.close();
            } else {
                // Any status other than 200 notifies the single shared listener, as does a
                // failed connection below. The listener set most recently wins.
                if (requestListener != null)
                    requestListener.requestFailed();

            }
        } catch (Exception e) {
            e.printStackTrace();
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            // The wait-and-retry matches request, but any other failure calls the listener at
            // once.
            if (urlpath.contains("plantCarousel") && !Utils.isNetworkAvailable(context)) {
                boolean waitingForNetwork = true;
                while (waitingForNetwork) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    if (Utils.isNetworkAvailable(context)) {
                        waitingForNetwork = false;
                        // The retry reports its own failure to requestListener.
                        requestWithFailedAction(context, urlpath, msg);
                    }
                }
            } else if (requestListener != null) {
                requestListener.requestFailed();
            }
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     *
     * 单线程上传文件
     *
     */
    public void uploadFile(final Context context, final String uploadUrl, final Handler handler, final String
            filename,
                           boolean isshow_progress, String tipinfo) {
        this.context = context;
        Log.e("TAG", "url----------" + uploadUrl);
        Log.e("TAG", filename);
        // Queued on the single-thread executor, so the upload waits behind any earlier single
        // requests.
        singleThreadExecutor.execute(new Runnable() {
            public void run() {
                Message msg = handler.obtainMessage();
                msg.arg1 = 1;
                msg.what = uploadUrl.hashCode();
                // CRLF line ends and a fixed boundary build the multipart body by hand.
                String end = "\r\n";
                String twoHyphens = "--";
                String boundary = "*****";
                try {
                    URL url = new URL(uploadUrl);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setDoInput(true);
                    con.setDoOutput(true);
                    con.setUseCaches(false); // 不允许使用缓存
                    con.setRequestMethod("POST");
                    con.setRequestProperty("Connection", "Keep-Alive");
                    con.setRequestProperty("Charset", "UTF-8");
                    // The boundary declared here must match the separators written into the body
                    // below.
                    con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

                    DataOutputStream dos = new DataOutputStream(con.getOutputStream());

                    // The opening boundary is followed by the part header, which names the file by
                    // the text after its last '/'. A blank line then separates the headers from
                    // the file bytes.
                    dos.writeBytes(twoHyphens + boundary + end);
                    dos.writeBytes("Content-Disposition: form-data; name=\"file\";filename=\""
                            + filename.substring(filename.lastIndexOf("/") + 1, filename.length()) + "\"" + end);
                    dos.writeBytes(end);

                    // The file is copied into the request in 1024-byte chunks.
                    FileInputStream fis = new FileInputStream(new File(filename));
                    byte[] buffer = new byte[1024];

                    int count = 0;
                    while ((count = fis.read(buffer)) != -1) {
                        dos.write(buffer, 0, count);
                    }

                    dos.writeBytes(end);
                    // The boundary with trailing hyphens marks the end of the multipart body.
                    dos.writeBytes(twoHyphens + boundary + twoHyphens + end);

                    fis.close();
                    dos.flush();

                    // getInputStream throws for statuses of 400 and above, so those responses take
                    // the catch path.
                    InputStream in = con.getInputStream();
                    if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        DataInputStream dis = new DataInputStream(in);
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        byte[] b = new byte[1024];
                        int len;
                        while ((len = dis.read(b)) != -1) {
                            bos.write(b, 0, len);
                        }
                        // Unlike request, the whole body is kept, decoded with the platform
                        // default charset.
                        msg.obj = new String(bos.toByteArray());
                        Log.e("yuqi", "-----------" + msg.obj.toString());
                        msg.arg1 = 0;
                    } else {
                        CustomToast.longToast(context, R.string.upload_failed);
                    }
                    // The message is sent on both branches, so the Handler must check arg1 to tell
                    // success (0) from failure (1).
                    handler.sendMessage(msg);
                    dos.close();
                } catch (Exception e) {
                    // On an exception, what becomes 1 instead of the URL hash, and arg1 stays 1.
                    msg.what = 1;
                    e.printStackTrace();
                    CustomToast.longToast(context, R.string.upload_failed);
                    handler.sendMessage(msg);
                } finally {
                    // Dismissed but not cleared, unlike the request paths, which also set the
                    // field to null.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Reads a text file line by line and rejoins the lines with CRLF and no trailing line break;
     * "a\nb\n" becomes "a\r\nb". Returns null if the file is missing, and returns whatever was
     * read so far if an IOException occurs. Bytes are decoded with the platform default charset.
     */
    public static String convertFileToString(File file) {

        if (file.exists()) {
            int len = 0;
            StringBuffer content = new StringBuffer();
            try {
                FileInputStream fis = new FileInputStream(file);
                InputStreamReader isr = new InputStreamReader(fis);
                BufferedReader br = new BufferedReader(isr);

                String line = null;

                while ((line = br.readLine()) != null) {
                    // len counts lines already read, so a separator is placed before every line
                    // except the first.
                    if (len != 0) { // 处理换行符的问题
                        content.append("\r\n" + line);
                    } else
                        content.append(line);
                    len++;
                }
                br.close();
                isr.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return content.toString();
        } else
            return null;
    }

}
