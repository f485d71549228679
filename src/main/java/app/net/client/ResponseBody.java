/*
 * Raw reply contents, readable as text or bytes, plus status and handle.
 */
package app.net.client;

import java.io.IOException;

public interface ResponseBody extends ResponseInfo {

    String getText() throws IOException;

    byte[] getBytes() throws IOException;
}
