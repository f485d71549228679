/*
 * Supplies the parameter values and method results that script expansion substitutes.
 */
package cn.com.mirarex.android.navidog.ad;

public interface ScriptValueGetter {
	public String getParameterValue(String parameterName);

	public String getMethodValue(String name, String parameters);
}
