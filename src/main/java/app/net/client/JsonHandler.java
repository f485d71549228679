/*
 * ResponseHandler that wraps each reply in a JsonResponse before handleResponse.
 */
package app.net.client;

public abstract class JsonHandler extends ResponseHandler<JsonResponse> {

    @Override
    public JsonResponse createResponse(ResponseBody response) {
        return new JsonResponse(response);
    }

}
