// Stand-in for the UnionPay mobile payment plug-in; no registry serves it and payment services
// are not rebuilt. No payment starts; a result the plug-in would return (XML) is read into the
// JSON form the web layer takes.
package cn.com.mirarex.android.navidog.unionpay;

import android.app.Activity;
import android.util.Xml;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

public class UpompPay {
    private static final String[] FIELDS = {"merchantId", "merchantOrderId", "merchantOrderTime", "respCode", "respDesc"};

    /** The payment plug-in is not there: nothing starts. */
    public void start_upomp_pay(Activity activity, String transactionId) {
    }

    /** The result fields of a plug-in answer as JSON; absent fields are empty. */
    public String XMLparser(String xml) throws XmlPullParserException, IOException, JSONException {
        JSONObject result = new JSONObject();
        for (String field : FIELDS) {
            result.put(field, "");
        }
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            if (type == XmlPullParser.START_TAG && result.has(parser.getName())) {
                result.put(parser.getName(), parser.nextText());
            }
        }
        return result.toString();
    }
}
