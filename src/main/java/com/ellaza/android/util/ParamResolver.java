package com.ellaza.android.util;

/**
 * TemplateResolver both implements this interface and delegates unknown names and commands to
 * another instance.
 */
public interface ParamResolver {

	/**
	 * 解析 <code>name</code> 并返回相对应的参数。
	 * @param name
	 * @return
	 */
	public String getParam(String name);
	
	/**
	 * 获取一串字符串经过签名编码的结果
	 * @param funName 对应的功能
	 * @param params 参数
	 * @return
	 */
	public String getSign(String funName,String params);
}
