/*
 * ResponseHandler that wraps each reply in a ByteResponse for raw byte access.
 */
package app.net.client;

public abstract class ByteHandler extends ResponseHandler<ByteResponse> {

    @Override
    public ByteResponse createResponse(ResponseBody response) {
        return new ByteResponse(response);
    }
}
