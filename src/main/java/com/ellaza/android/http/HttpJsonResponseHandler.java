package com.ellaza.android.http;

public class HttpJsonResponseHandler {
}
