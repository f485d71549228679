package com.ellaza.android.query;

public class CallbackProxy {
}
