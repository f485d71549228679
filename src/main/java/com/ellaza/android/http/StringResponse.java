/*
 * Reads the whole body as text in parseBody and logs it at debug level; getText returns null until
 * parsing has run.
 */
package com.ellaza.android.http;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

public class StringResponse extends ResponseDelegate {

    StringResponse(HttpResponse response) {
        super(response);
    }

    private String text;

    public String getText() {
        return text;
    }

    @Override
    protected void parseBody() throws Throwable {
        text = response.getString();
        if (Log.isLoggable(LogTag.HTTP_NET, Log.DEBUG)) {
            Log.i(LogTag.HTTP_NET," -->> , body = "+text);
        }
    }
}
