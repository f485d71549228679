package cn.com.mirarex.android.navidog.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the phone's address book.
 */
public class ContactUtil {

	/**
	 * Every phone number with its contact's name, as a JSON array of {"NAME", "PHONE"}; "[]"
	 * when there is none or the book cannot be read.
	 */
	public static String syncReadContact(ContentResolver resolver) {
		JSONArray array = new JSONArray();
		Cursor cursor = null;
		try {
			cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				JSONObject contact = new JSONObject();
				contact.put("NAME", cursor.getString(0));
				contact.put("PHONE", Utils.getFormatPhoneNumber(cursor.getString(1)));
				array.put(contact);
			}
		} catch (SecurityException e) {
			// no permission to read contacts: an empty book
		} catch (JSONException e) {
			// keys are fixed, values are strings
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return array.toString();
	}
}
