/*
 * Fetches an authorization verdict from a configurable HTTP endpoint on a background thread and
 * hands the result to a listener on the thread that owns the handler. The constructor captures a
 * signature digest and creates a Handler, so the object must be built on a thread with a Looper.
 * setUrl and setSdkId supply the request target and ID before sendRequest. Each outcome is posted
 * as a Message whose what is an ErrorCode and whose obj is an AuthStatus, an Integer HTTP status
 * or null.
 */
package com.ellaza.mapdal;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthVerify {
    private final static String TAG = "[AuthVerify]";
    private String mUrl = null;
    private String mApiKey = null;
    private String mId = null;
    private String mAm = null;
    private OnAuthorityListener mListener = null;
    private Handler mHandler = null;
    /**
     * Holds the integer parsed from the response's JSON "code" field together with its "message"
     * text. StatusCode gives names for values such as 200 and 403.
     */
    public static class AuthStatus{
        public int code;
        public String mesage;
        public AuthStatus(int aCode, String aMessage){
            code = aCode;
            mesage = aMessage;
        }
    }

    public interface StatusCode{
        int authSuccess = 200;
        int authFail = 403;
        int cannotFindUrl = 404;
        int serverError = 500;
        int paramsMissing = 601;
    }

    /**
     * These values become Message.what and therefore the listener's type argument.
     */
    public static class ErrorCode{
        public static final int noError = 0;
        public static final int netError = 1;
        public static final int jsonError = 2;
        public static final int otherError = 3;
    }

    public interface OnAuthorityListener{
        void onAuthority(int type, Object aObject);
    }

    /**
     * Static and holding only a weak reference, so a queued message does not keep the AuthVerify
     * alive.
     */
    static class CustomHandler extends Handler{

        private WeakReference<AuthVerify> mWeakReference = null; 

        public CustomHandler(AuthVerify aObject) {
            mWeakReference = new WeakReference<AuthVerify>(aObject);
        }

        @Override
        public void handleMessage(Message msg) {
            AuthVerify auth = mWeakReference.get();
            // The message is dropped if the AuthVerify has been collected or no listener is set.
            if(auth != null){
                if(auth.mListener != null){
                    auth.mListener.onAuthority(msg.what, msg.obj);
                }
            }
        }
    }

    public AuthVerify(Context aContext) {
        // The value from AppSignature.getAmMd5 is sent as the "am" header of every request.
        mAm = AppSignature.getAmMd5(aContext);
        // Binds to the Looper of the constructing thread, so listener callbacks run on that
        // thread.
        mHandler = new CustomHandler(this);
    }

    public void setUrl(String aUrl){
        // new String(aUrl) throws NullPointerException for a null argument. The same holds in
        // setSdkId.
        mUrl = new String(aUrl);
    }

    public void setSdkId(String aId){
        mId = new String(aId);
    }

    /**
     * 
     * @param aListener 回调监听，其中
     *         type == 0,业务层接口
     *         type = 1，网络请求接口出错
     *         type = 2，解析json不正确
     *         type = 3，其它错误
     */

    public void setOnAuthorityListener(OnAuthorityListener aListener){
        mListener = aListener;
    }

    private void sendMessage(int what, Object aObject){
        // obtainMessage takes a pooled Message already targeted at this handler.
        Message message = mHandler.obtainMessage();
        message.what = what;
        message.obj = aObject;
        mHandler.sendMessage(message);
    }

    public void sendRequest(){
        // Each call starts a new thread with no cancellation, so overlapping calls run and report
        // independently.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    HttpClient httpClient = new DefaultHttpClient();
                    // The api key is appended as the ak query parameter without URL encoding.
                    String URL = mUrl + "?ak=" + mApiKey;                    
                    HttpGet httpGet = new HttpGet(URL);
                    httpGet.addHeader("am", mAm);
                    httpGet.addHeader("id", mId);
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    int resultCode = httpResponse.getStatusLine().getStatusCode();
                    // Any status other than 200 is reported as netError, with the status code
                    // boxed as the message object.
                    if(resultCode == org.apache.http.HttpStatus.SC_OK){
                        HttpEntity entity = httpResponse.getEntity();
                        String echo = EntityUtils.toString(entity);
                        JSONObject object = new JSONObject(echo);
                        String codeString = object.getString("code");
                        // The code field is read as a string and then parsed, so "403" becomes
                        // 403.
                        int code = Integer.parseInt(codeString);
                        sendMessage(ErrorCode.noError, new AuthStatus(code, object.getString("message")) );
                    }else{
                        sendMessage(ErrorCode.netError, resultCode);
                    }
                }catch(JSONException aEx){
                    sendMessage(ErrorCode.jsonError, null);
                    aEx.printStackTrace();
                }
                catch(ClientProtocolException aEx2){
                    sendMessage(ErrorCode.otherError, null);
                    aEx2.printStackTrace();
                }
                catch(IOException aEx3){
                    sendMessage(ErrorCode.otherError, null);
                    aEx3.printStackTrace();
                }
            }
        }).start();
    }
}
