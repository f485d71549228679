/*
 * Template for typed callbacks: onResponse wraps the raw reply with createResponse, parses it,
 * then calls handleResponse; a throwable from either step reaches onError.
 */
package app.net.client;

public abstract class ResponseHandler<T extends BaseResponse> implements RequestCallback {

    @Override
    public void onResponse(ResponseBody response) {
        final T resp = createResponse(response);
        try {
            resp.parse();
            handleResponse(resp);
        } catch (Throwable e) {
            onError(new ThrowableError(response.getCall(), e));
        }

    }

    public abstract T createResponse(ResponseBody response);

    public abstract void handleResponse(T resp);


}
