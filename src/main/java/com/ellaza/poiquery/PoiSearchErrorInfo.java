package com.ellaza.poiquery;

/**
 * code and info are public and mutable; the values in code are listed in ErrorCode.
 */
public class PoiSearchErrorInfo {
	/**
	 * Values are neither contiguous nor in declared numeric order: 0 to 5, then 100 and 200, then
	 * 1000 to 1008. Match on the names rather than on ranges.
	 */
	public class ErrorCode {
		/**
		 * no error
		 * 
		 */
		public static final int none = 0;

		/**
		 * generic error
		 * 
		 */
		public static final int genericError = 1;
		
		/**
		 * illegal request data
		 *
		 */
		public static final int illegalRequestData = 2;
		
		/**
		 * missing argument
		 *
		 */
		public static final int missingArgument = 3;
		
		/**
		 * range error
		 * 
		 */
		public static final int rangeError = 4;
				
		/**
		 * routeDiffusion failed
		 * 
		 */
		public static final int routeDiffusionFailed = 100;
		
		/**
		 * poi detail failed, when get poi detail failed 
		 * 
		 */
		public static final int poiDetailFailed = 200;
		
		/**
		 * isQuerying failed, when request is querying
		 * 
		 */
		public static final int isQuerying = 1002;
		
		/**
		 * illegal argument exception, when parameter error
		 * 
		 */
		public static final int illegalArgument = 5;
		
		/**
		 * nosupport exception
		 * 
		 */
		public static final int noSupport = 1000;
		
		/**
		 * notInMainThread exception, when not in main thread
		 * 
		 */
		public static final int notInMainThread = 1001;
		
		/**
		 * invalidAK exception
		 * 
		 */
		public static final int invalidAK = 1003;
		
		/**
		 * invalidSearchUrl exception
		 * 
		 */
		public static final int invalidSearchUrl = 1004;
		
		/**
		 * invalidFilter exception
		 * 
		 */
		public static final int invalidFilter = 1005;
		
		/**
		 * httpError exception
		 * 
		 */
		public static final int httpError = 1006;
		
		/**
		 * noData exception, no response data
		 * 
		 */
		public static final int noData = 1007;
		
		/**
		 * noResult exception, no result
		 * 
		 */
		public static final int noResult = 1008;
	}
	
	/**
	 * These defaults never survive, because the only constructor overwrites both fields.
	 */
	public int code = ErrorCode.none;
	public String info = null;
	
	/**
	 * Both arguments are stored as given, with no range check, and infoValue may be null.
	 */
	public PoiSearchErrorInfo(int CodeValue, String infoValue) {
		code = CodeValue;
		info = infoValue;
	}
}
