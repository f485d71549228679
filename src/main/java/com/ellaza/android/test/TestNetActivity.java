/*
 * A test screen that sends one request to a fixed authority endpoint through a RetryHttpHandler
 * and shows the reply. TestHttpsRequest sets up the handler and starts it. The response listener
 * turns the reply bytes into a summary string and stores it in mResult. It then posts message 0 to
 * responseHandler, which shows a toast and the text. mResult is the only state the listener and
 * the UI handler share, and the text view is written only in onCreate, TestHttpsRequest and
 * handleMessage.
 */
package com.ellaza.android.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.mirarex.android.navidog.R;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.RetryHttpHandler;

public class TestNetActivity extends Activity implements View.OnClickListener {
    /**
     * Picks how TestHttpsRequest sends its parameters: as POST form fields, or as a query string
     * on the URL.
     */
    public enum TYPE {
        POST,
        GET
    }

    private Button testButton = null;
    private Button testPostButton = null;
    private TextView testTextView = null;
    /**
     * Written by the response listener just before it posts message 0, then read by handleMessage.
     * It holds "n/a" until the first reply arrives.
     */
    private String mResult = "n/a";

    /**
     * Created with the no-argument constructor during activity construction, so it is bound to the
     * looper of the thread that builds the activity. Only messages with what == 0 update the
     * screen.
     */
    private Handler responseHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                Toast.makeText(TestNetActivity.this, "result back", Toast.LENGTH_SHORT)
                        .show();
                testTextView.setText("result...\n" + mResult);
            }
        }

    };

    /**
     * Builds a fresh handler for every call, so each click starts an independent request with its
     * own listener.
     */
    private void TestHttpsRequest(TYPE type) {
        String url = null;
        // Carries the same two parameters that the POST branch adds with addParamCompat, here
        // encoded for the GET query string.
        String getDataContent = "_use_product=ios_navi&_imei=2222";
        try {
            url = "https://ds.example/datastore/rest/services/authority/getAuthority";
        } catch (Exception e) {
            e.printStackTrace();
        }
        testTextView.setText("sending...");
        HttpHandler httpHandler = new RetryHttpHandler(this);
        // NOCACHE makes each click go out as a new request rather than being answered from a
        // cache.
        httpHandler.setCacheType(HttpHandler.CacheType.NOCACHE);
        switch (type) {
        case POST:
            httpHandler.addParamCompat("_use_product", "ios_navi");
            httpHandler.addParamCompat("_imei", "2222");
            httpHandler.setRequest(url, HttpHandler.HttpRequestType.POST);
            break;
        case GET:
            // The parameters are appended after "?", so the request URL is the endpoint plus the
            // fixed query string.
            httpHandler.setRequest(url + "?" + getDataContent, HttpHandler.HttpRequestType.GET);
            break;
        }

        // 不使用gzip压缩
        httpHandler.setGzipEnabled(false);
        // Registered before startRequest so the listener is in place when the reply arrives.
        httpHandler.setResponseListener(new HttpHandler.ResponseListener() {
            @Override
            public void onResponse(int responseCode, String responseUrl,
                    byte[] responseByte) {
                new Bundle();
                String resultStr = "";
                try {
                    // There are three cases: a non-empty body gives "res:OK--" plus the body, a
                    // null body gives "res:null", and an empty array gives "res:0".
                    if (responseByte!=null&& responseByte.length!=0) {
                        resultStr = "res:OK";
                        // The body is decoded as UTF-8. Any exception here is caught below, and
                        // the result becomes "res:error--" plus the exception text.
                        resultStr += "--" + new String(responseByte, "utf-8");
                    } else if (responseByte==null){
                        resultStr = "res:null";
                    } else {
                        resultStr = "res:"+responseByte.length;
                    }
                } catch (Exception e) {
                    resultStr = "res:error";
                    resultStr += "--" + e.toString();
                    e.printStackTrace();
                }
                // Appends the responding URL in every case, including the error case.
                resultStr += "\n" + responseUrl + "\n";
                mResult = resultStr;
                Message msg = Message.obtain();
                msg.what = 0;
                // The UI is updated through the handler rather than from this listener, so the
                // text view is touched only in handleMessage.
                responseHandler.sendMessage(msg);
            }
        });
        httpHandler.startRequest();
    }

    @Override
    public void onClick(View v) {
        // The View argument is ignored, so both buttons wired in onCreate send the GET variant.
        TestHttpsRequest(TYPE.GET);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        testButton = (Button) findViewById(R.id.testButton);
        // Both buttons use this activity as their click listener, which routes them to the same
        // onClick.
        testButton.setOnClickListener(this);
        testTextView = (TextView) findViewById(R.id.textView1);
        testPostButton = (Button) findViewById(R.id.testPostButton);
        testPostButton.setOnClickListener(this);

    }
}
