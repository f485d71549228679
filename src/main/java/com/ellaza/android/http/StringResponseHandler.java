/*
 * Handler whose onParsed receives the body already read into a StringResponse.
 */
package com.ellaza.android.http;

public abstract class StringResponseHandler extends AbstractResponseHandler<StringResponse> {


    @Override
    protected StringResponse createResponse(HttpResponse response) {
        return new StringResponse(response);
    }


}
