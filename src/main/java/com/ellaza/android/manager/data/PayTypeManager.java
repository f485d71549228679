/*
 * Parses a JSON array of payment options into a static list of PayType objects. One entry named
 * price_table is instead turned into PriceTable rows held in a second static list. The getters
 * return these live lists directly, and the singleton instance carries no state of its own.
 * parsePayTypes empties the pay-type list on each call whose input parses as an array, while
 * parsePriceTables only appends.
 */
package com.ellaza.android.manager.data;

import android.text.TextUtils;

import com.ellaza.android.bean.datastore.PayType;
import com.ellaza.android.bean.datastore.PriceTable;
import com.ellaza.android.bean.datastore.PriceTableType;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayTypeManager {

	private PayTypeManager() {

	}
	
	/**
	 * The holder class creates the instance on the first getInstance call; JVM class
	 * initialization makes that creation thread-safe.
	 */
	public static PayTypeManager getInstance() {
		return InstanceHolder.instance;
	}

	private static class InstanceHolder {
		private static final PayTypeManager instance = new PayTypeManager();
	}
	
	/**
	 * 支付方式
	 */
	private static List<PayType> payTypes = new ArrayList<PayType>();
	private static List<PriceTable> priceTables = new ArrayList<PriceTable>();
	
	/**
	 * 
	 * @return PriceTable
	 */
	static public List<PriceTable> getPriceTables() {
		return priceTables;
	}
	public static List<PayType> getPayTypes() {
		return payTypes;
	}
	/**
	 * 解析支付url
	 * @param jsonStr 支付url
	 *            Json格式字符串
	 */
	static public void parsePayTypes(String jsonStr) {
		
		// Null or empty input leaves both lists unchanged.
		if (TextUtils.isEmpty(jsonStr)) {
			return;
		}
		try {
			// The list is cleared only after the text parses as an array, so invalid JSON keeps
			// the previous pay types. An error inside the loop leaves the types added before it.
			JSONArray array = new JSONArray(jsonStr);
			// 清空一下这个数组
			payTypes.clear();

			for (int i = 0; i < array.length(); i++) {
				JSONObject installPackage = array.getJSONObject(i);
				
				
				if(installPackage != null){
					// 支付方式的英文名称
					String ename = "";
					// 支付方式的中文名称
					String cname = "";
					// A missing ename or cname defaults to an empty string, so an entry without a
					// name still becomes a PayType with an empty ename.
					if(installPackage.has("ename")) {
						ename = installPackage.getString("ename");
					}
					if(installPackage.has("cname")) {
						cname = installPackage.getString("cname");
					}
					if ( Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
						Log.d(LogTag.DATA, " -->> , ename = " + ename
								+ ", cname = " + cname);
					}
					// Matched case-insensitively. This entry's params string goes to
					// parsePriceTables and adds no PayType. If params is missing, getString
					// throws, and the catch below ends the whole parse.
					if (ename.equalsIgnoreCase("price_table")) {
						parsePriceTables(installPackage.getString("params"));
					} else {
						PayType payType = new PayType();
						payType.setEname(ename);
						if(installPackage.has("cname")) {
							payType.setCname(cname);
						}
						if(installPackage.has("notify_url")) {
							payType.setNotify_url(installPackage.getString("notify_url"));
						}
						if(installPackage.has("submit_url")) {
							payType.setSubmit_url(installPackage.getString("submit_url"));
						}
						if(installPackage.has("merId")) {
							payType.setMerId(installPackage.getString("merId"));
						}
						if(installPackage.has("goodsId")) {
							payType.setGoodsId(installPackage.getString("goodsId"));
						}
						if(installPackage.has("price")) {
							payType.setPrice(installPackage.getString("price"));
						}
						if(installPackage.has("code")) {
							payType.setCode(installPackage.getString("code"));
						}
						if(installPackage.has("to")) {
							payType.setCode(installPackage.getString("to"));
						}
						if(ename.equalsIgnoreCase("yeepay_client")
								|| ename.equalsIgnoreCase("uupay_client")
								|| ename.equalsIgnoreCase("unpay_client")) {
						}
						payTypes.add(payType);
						if( Log.isLoggable(LogTag.DATA, Log.VERBOSE)) {
							Log.d(LogTag.DATA, " -->> ,type.getCname()  = "+payType.getCname()+",payTypes.size()  = "+payTypes.size()+"");
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void parsePriceTables(String str) {
		// Null returns at once; an empty string splits into one record without five fields and
		// adds nothing.
		if(str==null)
			return;
		// Records are separated by '&', and each record needs exactly five comma-separated
		// key:value fields in the order start, end, chinamobile, unicom, telecom. Keys are
		// ignored. Example: "s:0,e:10,cm:2,un:3,tc:4" gives start 0, end 10 and prices 2, 3 and 4.
		String[] strings=str.split("\\&");
		for(int i=0;i<strings.length;i++){
			String[] params=strings[i].split(",");
			// A record without exactly five fields is skipped. A field without exactly one ':'
			// leaves its value unset. A non-numeric value throws NumberFormatException, which is
			// not caught here; from parsePayTypes it is caught there.
			if(params.length==5){
				PriceTable priceTable=new PriceTable();
				PriceTableType priceTableType=new PriceTableType();
				String[] startKv=params[0].split(":");
				if(startKv.length==2)
					priceTable.setStart(Integer.parseInt(startKv[1]));
				String[] endKv=params[1].split(":");
				if(endKv.length==2)
					priceTable.setEnd(Integer.parseInt(endKv[1]));
				String[] chinamobileKv=params[2].split(":");
				if(chinamobileKv.length==2)
					priceTableType.setChinamobile(Integer.parseInt(chinamobileKv[1]));
				String[] unicomKv=params[3].split(":");
				if(unicomKv.length==2)
					priceTableType.setUnicom(Integer.parseInt(unicomKv[1]));
				String[] telecomKv=params[4].split(":");
				if(telecomKv.length==2)
					priceTableType.setTelecom(Integer.parseInt(telecomKv[1]));
				priceTable.setType(priceTableType);
				priceTables.add(priceTable.copy());
			}
		}
		
	}
	
}
