/*
 * Status, headers and cancel handle, shared by raw responses and the ResponseDelegate wrappers.
 */
package com.ellaza.android.http;

import java.util.HashMap;

interface HttpResponseInfo {

    int getStatusCode();

    CancelHandle getCancelHandle();

    HashMap<String, String> getHeaders();

}
