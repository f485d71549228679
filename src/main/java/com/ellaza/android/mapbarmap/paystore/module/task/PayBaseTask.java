package com.ellaza.android.mapbarmap.paystore.module.task;

import com.ellaza.android.AppConstants;

public abstract class PayBaseTask {
	public static final String mapbarKey = "YOUR_MAPBAR_KEY";

	public static final String mapbarPayKey = "YOUR_MAPBAR_PAY_KEY";

	protected static final String product_code = AppConstants.trinityAppName;// 产品代码
	protected static final String brand = "sanheyi";
	protected static String model = brand;

	protected String eName;

}
