/*
 * Performs one HTTP or HTTPS exchange at a time over HttpURLConnection. connect picks the protocol
 * from the URL prefix and opens the connection. sendRequest then sets the method, headers and
 * timeouts and connects. For POST or PUT, write streams the body and endWrite flushes and closes
 * it. getResponseHeader builds and caches the raw header text and detects gzip, after which read
 * returns the body in chunks. disconnect releases the connection and state. mIsHttps decides which
 * of the two connection fields each step uses.
 */
package com.ellaza.mapdal;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Locale;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class HttpConnection {
    private static final String TAG = "[HttpConnection]";
    // Platform hostname verifier, captured before it is replaced as the default.
    private static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
    /**
     * Milliseconds, applied to both the connect and read timeouts; zero or less leaves the
     * connection's own defaults in place.
     */
    private int mTimeout = 10000;

    private final Context mContext = NativeEnv.getContext();
    private HttpURLConnection mHttpConnection = null;
    private HttpsURLConnection mHttpsConnection = null;
    /**
     * Cached header text; null means it has not been built since the last connect.
     */
    private String mRawResponseHeader = null;
    private BufferedOutputStream mBufferedOutputStream = null;
    private BufferedInputStream mBufferedInputStream = null;
    private String mUrl = null;
    /**
     * Set by the send methods; true only for POST and PUT, and write refuses to run otherwise.
     */
    private boolean mIsWritable;
    /**
     * Set by getResponseHeader from Content-Encoding, so getResponseHeader must run before the
     * first read for a gzip body to be unpacked.
     */
    private boolean mIsGzip;
    private boolean mIsHttps = false;

    private boolean connect(String url) {
        // Leftover state is only logged; the fields below are overwritten without disconnecting
        // the old connection.
        if (mUrl != null || mHttpsConnection != null || mHttpConnection != null) {
            Logger.d(TAG, "[connect] old url is " + mUrl);
        }
        mUrl = url;
        if (mUrl.startsWith("https")) {
            try {
                // Installs the TLS socket factory and hostname verifier as process-wide defaults,
                // so they also apply to HttpsURLConnection objects created elsewhere afterwards.
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[] { new MyTrustManager() },
                        new SecureRandom());
                HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
                HttpsURLConnection.setDefaultHostnameVerifier(new MyhostnameVerifier());
                mHttpsConnection = (HttpsURLConnection) new URL(url).openConnection();
                mIsHttps = true;
            } catch (Exception e) {
                mRawResponseHeader = null;
                return false;
            }
        } else if (mUrl.startsWith("http")) {
            try {
                mHttpConnection = (HttpURLConnection) new URL(url).openConnection();
                mIsHttps = false;
            } catch (Exception e) {
                mRawResponseHeader = null;
                return false;
            }
        } else {
            mRawResponseHeader = null;
            return false;
        }
        mRawResponseHeader = null;
        return true;
    }

    private void disconnect() {
        // On the main thread the blocking disconnect runs on a DisconnectThread, while the fields
        // are cleared at once so this object can connect again.
        if (Thread.currentThread().getId() == NativeEnv.getMainThreadId()) {
            // On the main thread, disconnect in a separate thread.
            new DisconnectThread(mUrl, mIsHttps ? mHttpsConnection : mHttpConnection).start();
            mHttpConnection = null;
            mHttpsConnection = null;
            mBufferedInputStream = null;
            mBufferedOutputStream = null;
            mUrl = null;
            mIsGzip = false;
        }else {
            disconnectProcess();
        }
    }

    private void disconnectProcess() {
        // Only the connection that mIsHttps marks as active is disconnected.
        if (mIsHttps) {
            if (mHttpsConnection != null) {
                mHttpsConnection.disconnect();
                mHttpsConnection = null;
            }
        } else {
            if (mHttpConnection != null) {
                mHttpConnection.disconnect();
                mHttpConnection = null;
            }
        }
        mBufferedInputStream = null;
        mBufferedOutputStream = null;
        mUrl = null;
        mIsGzip = false;
    }

    /**
     * Returns false when nothing was written (no output stream) or when flushing or closing fails.
     */
    private boolean endWrite() {
        boolean result = false;
        if (mBufferedOutputStream != null) {
            try {
                mBufferedOutputStream.flush();
                // Closing the output stream ends the request body.
                mBufferedOutputStream.close();
                result = true;
            } catch (IOException e) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Builds the header text once and returns the cached copy on later calls; it returns null when
     * there is no connection or the build failed.
     */
    private String getResponseHeader() {
        if (mIsHttps) {
            if (mHttpsConnection != null) {
                try {
                    if (mRawResponseHeader == null
                            && mHttpsConnection.getHeaderFields() != null) {
                        Set<String> headerSet = mHttpsConnection.getHeaderFields().keySet();
                        StringBuilder builder = new StringBuilder();
                        boolean isStateline = false;
                        for (String headerName : headerSet) {
                            // HttpURLConnection keeps the status line under a null key; its value
                            // is added as a line wherever that key falls in the iteration.
                            if (headerName == null) {
                                isStateline = true;
                                builder.append(mHttpsConnection.getHeaderField(headerName));
                                builder.append("\r\n");
                            } else {
                                String headerValue = mHttpsConnection
                                        .getHeaderField(headerName);
                                // Exact-case match, so a key "content-encoding" does not set gzip;
                                // a value such as "gzip, deflate" sets it to true.
                                if (headerName.equals("Content-Encoding")) {
                                    mIsGzip = (headerValue.contains("gzip"));
                                }
                                builder.append(headerName);
                                builder.append(":");
                                builder.append(headerValue);
                                builder.append("\r\n");
                            }
                        }
                        // With no null key, header field 0 is put in front as the first line, for
                        // example "HTTP/1.1 200 OK\r\nContent-Type:text/html\r\n".
                        if (!isStateline) {
                            String header = mHttpsConnection.getHeaderField(0);
                            if (header != null) {
                                mRawResponseHeader = header + "\r\n" + builder.toString();
                            } else {
                                try {
                                    StringBuilder head = new StringBuilder();
                                    head.append("HTTP/1.1 ");
                                    head.append(mHttpsConnection.getResponseCode());
                                    head.append(" ");
                                    head.append(mHttpsConnection.getResponseMessage());
                                    head.append("\r\n)");
                                    head.append(builder.toString());
                                } catch (IOException e) {
                                    // If the status cannot be read, a "HTTP/1.1 404 Not Found"
                                    // first line is put in front of the collected headers.
                                    builder.insert(0, "HTTP/1.1 404 Not Found\r\n");
                                    mRawResponseHeader = builder.toString();
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            mRawResponseHeader = builder.toString();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Same header build for a plain HTTP connection.
            if (mHttpConnection != null) {
                try {
                    if (mRawResponseHeader == null
                            && mHttpConnection.getHeaderFields() != null) {
                        Set<String> headerSet = mHttpConnection.getHeaderFields().keySet();
                        StringBuilder builder = new StringBuilder();
                        boolean isStateline = false;
                        for (String headerName : headerSet) {
                            if (headerName == null) {
                                isStateline = true;
                                builder.append(mHttpConnection.getHeaderField(headerName));
                                builder.append("\r\n");
                            } else {
                                String headerValue = mHttpConnection.getHeaderField(headerName);
                                if (headerName.equals("Content-Encoding")) {
                                    mIsGzip = (headerValue.contains("gzip"));
                                }
                                builder.append(headerName);
                                builder.append(":");
                                builder.append(headerValue);
                                builder.append("\r\n");
                            }
                        }
                        if (!isStateline) {
                            String header = mHttpConnection.getHeaderField(0);
                            if (header != null) {
                                mRawResponseHeader = header + "\r\n" + builder.toString();
                            } else {
                                try {
                                    StringBuilder head = new StringBuilder();
                                    head.append("HTTP/1.1 ");
                                    head.append(mHttpConnection.getResponseCode());
                                    head.append(" ");
                                    head.append(mHttpConnection.getResponseMessage());
                                    head.append("\r\n)");
                                    head.append(builder.toString());
                                } catch (IOException e) {
                                    builder.insert(0, "HTTP/1.1 404 Not Found\r\n");
                                    mRawResponseHeader = builder.toString();
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            mRawResponseHeader = builder.toString();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return mRawResponseHeader;
    }

    /**
     * Opens the input stream on the first call, wrapped in GZIPInputStream when mIsGzip is set,
     * and returns at most size bytes per call; it returns null on any exception, including when no
     * connection exists.
     */
    private byte[] read(int size) {
        byte[] result = null;
        try {
            if (mBufferedInputStream == null) {
                if (mIsHttps) {
                    if (mHttpsConnection != null) {
                        if (mIsGzip) {
                            mBufferedInputStream = new BufferedInputStream(new GZIPInputStream(mHttpsConnection.getInputStream()));
                        } else {
                            mBufferedInputStream = new BufferedInputStream(mHttpsConnection.getInputStream());
                        }
                    }
                } else {
                    if (mHttpConnection != null) {
                        if (mIsGzip) {
                            mBufferedInputStream = new BufferedInputStream(new GZIPInputStream(mHttpConnection.getInputStream()));
                        } else {
                            mBufferedInputStream = new BufferedInputStream(mHttpConnection.getInputStream());
                        }
                    }
                }
            }

            byte[] bytes = new byte[size];
            // A single read may return fewer bytes than requested, so callers must keep calling;
            // asking for 4096 when 1000 are buffered returns a 1000-byte array.
            int length = mBufferedInputStream.read(bytes);
            // End of stream (-1) yields an empty array, not null, and closes the stream.
            if (length <= 0) {
                result = new byte[0];
                mBufferedInputStream.close();
            } else if (length < size) {
                result = new byte[length];
                System.arraycopy(bytes, 0, result, 0, length);
            } else {
                result = bytes;
            }
        } catch (Exception e) {
        }
        return result;
    }


    /**
     * Send a request.
     *
     * Example: sendRequest("GET", "Accept-Encoding: gzip, deflate");
     */
    private boolean sendHttpRequest(String method, String headline) {
        // Returns false when connect has not opened a plain HTTP connection.
        if (mHttpConnection != null) {
            try {
                mHttpConnection.setRequestMethod(method.toUpperCase(Locale.getDefault()));
                mHttpConnection.setDoInput(true);
                // Compares the method as passed in, so only exactly "POST" or "PUT" enables a
                // request body.
                if (method.equals("POST") || method.equals("PUT")) {
                    mHttpConnection.setDoOutput(true);
                    mIsWritable = true;
                } else {
                    mHttpConnection.setDoOutput(false);
                    mIsWritable = false;
                }
                mHttpConnection.setUseCaches(false);

                if (mTimeout > 0) {
                    mHttpConnection.setReadTimeout(mTimeout);
                    mHttpConnection.setConnectTimeout(mTimeout);
                }

                // headline holds "Name: value" lines separated by CRLF. Each line is split at its
                // first colon only, so "Accept-Encoding: gzip" gives the key "Accept-Encoding" and
                // the value " gzip", leading space kept. Lines without a colon are skipped.
                if (headline != null && !TextUtils.isEmpty(headline)) {
                    String[] properties = headline.split("\r\n");
                    for (String property : properties) {
                        String[] keyvalue = property.split(":", 2);
                        if (keyvalue.length == 2) {
                            mHttpConnection.setRequestProperty(keyvalue[0], keyvalue[1]);
                        }
                    }
                }

                // Any failure while setting up or connecting reports false.
                mHttpConnection.connect();

            } catch (Exception e) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same steps as sendHttpRequest, applied to the HTTPS connection.
     */
    private boolean sendHttpsRequest(String method, String headline) {
        if (mHttpsConnection != null) {
            try {
                mHttpsConnection.setRequestMethod(method.toUpperCase(Locale.getDefault()));
                mHttpsConnection.setDoInput(true);
                if (method.equals("POST") || method.equals("PUT")) {
                    mHttpsConnection.setDoOutput(true);
                    mIsWritable = true;
                } else {
                    mHttpsConnection.setDoOutput(false);
                    mIsWritable = false;
                }
                mHttpsConnection.setUseCaches(false);

                if (mTimeout > 0) {
                    mHttpsConnection.setReadTimeout(mTimeout);
                    mHttpsConnection.setConnectTimeout(mTimeout);
                }

                if (headline != null && !TextUtils.isEmpty(headline)) {
                    String[] properties = headline.split("\r\n");
                    for (String property : properties) {
                        String[] keyvalue = property.split(":", 2);
                        if (keyvalue.length == 2) {
                            mHttpsConnection.setRequestProperty(keyvalue[0], keyvalue[1]);
                        }
                    }
                }

                mHttpsConnection.connect();

            } catch (Exception e) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean sendRequest(String method, String headline){
        // mIsHttps was set by connect, so the request goes to the connection that connect opened.
        if(mIsHttps){
            return sendHttpsRequest(method, headline);
        }else{
            return sendHttpRequest(method, headline);
        }
    }

    private void setTimeout(int timeout) {
        mTimeout = timeout;
    }

    /**
     * Returns buffer.length after writing the whole buffer, or -1 when the request is not writable
     * or an error occurs; the output stream is opened on the first call.
     */
    private int write(byte[] buffer) {
        int result = -1;
        if (!mIsWritable) {
            return -1;
        }

        try {
            if (mBufferedOutputStream == null) {
                if (mIsHttps) {
                    if (mHttpsConnection != null) {
                        mBufferedOutputStream = new BufferedOutputStream(mHttpsConnection.getOutputStream());
                    }
                } else {
                    if (mHttpConnection != null) {
                        mBufferedOutputStream = new BufferedOutputStream(mHttpConnection.getOutputStream());
                    }
                }
            }
            // With no open connection the stream is still null, and the resulting exception is
            // reported as -1.
            mBufferedOutputStream.write(buffer);
            result = buffer.length;
        } catch (Exception e) {
            result = -1;
        }
        return result;
    }

    /**
     * Holds its own reference to the connection, so disconnect can run after the owning object has
     * cleared its fields.
     */
    static class DisconnectThread extends Thread {
        private String mUrl;
        private HttpURLConnection mConnection;

        public DisconnectThread(String url, HttpURLConnection conn) {
            mUrl = url;
            mConnection = conn;
        }

        @Override
        public void run() {
            if (mConnection != null) {
                mConnection.disconnect();
            }
        }
    }

    /**
     * Delegates chain checking to the platform's default X509 trust manager and adds a
     * validity-date check on the leaf certificate.
     */
    private class MyTrustManager implements X509TrustManager {
        private final X509TrustManager mDefaultTrustManager;

        MyTrustManager() throws GeneralSecurityException {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trust store.
            factory.init((KeyStore) null);
            X509TrustManager defaultTrustManager = null;
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    defaultTrustManager = (X509TrustManager) trustManager;
                    break;
                }
            }
            // This exception propagates out of connect's try block, so connect returns false.
            if (defaultTrustManager == null) {
                throw new GeneralSecurityException("No default X509TrustManager");
            }
            mDefaultTrustManager = defaultTrustManager;
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            try {
                // chain[0] is the server's own certificate; if it is expired or not yet valid, a
                // CertificateException is thrown before the chain is checked.
                chain[0].checkValidity();
            } catch (Exception e) {
                throw new CertificateException("Certificate not valid!");
            }
            // Also require a chain trusted by the platform.
            mDefaultTrustManager.checkServerTrusted(chain, authType);
        }

        public X509Certificate[] getAcceptedIssuers() {
            // Reports the same accepted issuers as the platform default.
            return mDefaultTrustManager.getAcceptedIssuers();
        }
    }

    private class MyhostnameVerifier implements HostnameVerifier {
        public boolean verify(String hostname, SSLSession session) {
            // Uses the verifier captured when the class was loaded, so it does not call itself
            // after connect installs it as the default.
            return DEFAULT_HOSTNAME_VERIFIER.verify(hostname, session);
        }
    }
}
