/*
 * Response whose parse reads the whole body into a byte array; body stays null until then.
 */
package app.net.client;

public class ByteResponse extends BaseResponse {
    public byte[] body;

    public ByteResponse(ResponseBody response) {
        super(response);
    }

    public byte[] getBody() {
        return body;
    }

    @Override
    public void parse() throws Throwable {
        body = response.getBytes();
    }
}
