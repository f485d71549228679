/*
 * Keeps an end GID and an end Position as public fields for navigation that did not finish.
 */
package cn.com.mirarex.mapnavictrl;

public class UnFinishedNaviData {
	public String ppStEndGid;
	public Position ppStPstEnd;
}
