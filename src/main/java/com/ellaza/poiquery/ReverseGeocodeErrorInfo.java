package com.ellaza.poiquery;

/**
 * 逆向查询的错误信息类，用于标识逆向查询发生的错误
 */
public class ReverseGeocodeErrorInfo {
	/**
	 * 逆向查询错误类型
	 */
	public class Error {
		/**
		 * Value 1 is never assigned. From noResult on, each code is the previous plus one (noData
		 * 3 through genericError 10), so inserting or reordering an entry shifts every later
		 * value.
		 */
		public static final int none = 0;					// 无错误
		public static final int noResult = 2;				// 没有结果
		public static final int noData = noResult + 1;		// 没有数据
		public static final int netError = noData + 1;		// 网络错误
		public static final int noPermission = netError + 1;// 权限验证不通过
		public static final int otherError = noPermission + 1;	// 其它错误
		public static final int invalidAccountKey = otherError + 1; // Invalid AccountKey
		public static final int missingArgument = invalidAccountKey + 1; // Missing argument
		public static final int invalidUrl = missingArgument + 1; // Invalid URL
		public static final int genericError = invalidUrl + 1; // generic error
	}

	public int errorCode;		// 逆向查询错误码
	public String errorText;	// 错误详细信息

	/** 构造函数
	 * @param errorCode	逆向查询错误码
	 * @param errorText	错误详细信息
	 */
	public ReverseGeocodeErrorInfo(int errorCode, String errorText) {
		this.errorCode = errorCode;
		this.errorText = errorText;
	}

	@Override
	public String toString() {
		// A null errorText prints as 'null' inside the quotes.
		return "ReverseGeocodeErrorInfo{" +
				"errorCode=" + errorCode +
				", errorText='" + errorText + '\'' +
				'}';
	}
}
