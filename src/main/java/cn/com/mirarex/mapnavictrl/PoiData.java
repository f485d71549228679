/*
 * Describes one point of interest: name, GID, phone, address, a pJansonStr string, a Position and
 * a my-position flag.
 */
package cn.com.mirarex.mapnavictrl;

public class PoiData {
	
	public boolean bMyPosition;
	public String pName;
	public String pGid;
	public String pTelphone;
	public String pAdress;
	public String pJansonStr;
	
	public Position nPosition;
	
}
