/*
 * Handler whose onParsed receives the body already parsed as a JsonResponse.
 */
package com.ellaza.android.http;

public abstract class JsonResponseHandler extends AbstractResponseHandler<JsonResponse> {

    @Override
    protected JsonResponse createResponse(HttpResponse response) {
        return new JsonResponse(response);
    }

}
