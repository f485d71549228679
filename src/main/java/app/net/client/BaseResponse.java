/*
 * Base of parsed responses: it forwards status code and request handle from the wrapped
 * ResponseBody, and subclasses override parse to read the body.
 */
package app.net.client;

public class BaseResponse implements ResponseInfo {
    public ResponseBody response;

    public BaseResponse(ResponseBody response) {
        this.response = response;
    }

    @Override
    public int getStatusCode() {
        return response.getStatusCode();
    }

    @Override
    public RequestHandle getCall() {
        return response.getCall();
    }

    public void parse() throws Throwable {
        throw null;
    }

}
