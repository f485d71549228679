package com.ellaza.android.http;

/**
 * Parses the body as a JSON object before onParsed runs.
 */
public abstract class JsonResponseHandler extends AbstractResponseHandler<JsonResponse> {

    @Override
    protected JsonResponse createResponse(HttpResponse2 response) {
        return new JsonResponse(response);
    }

}
