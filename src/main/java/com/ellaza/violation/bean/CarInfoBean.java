/*
 * Holds one vehicle's identity for a violation query: the plate split into a leading character
 * (carNumTop) and the rest (carNum), plus engine number, frame number, an edit flag and a
 * local-car flag. check() validates the entered data before a query, and getCarLicenceNum() joins
 * the two plate parts for the request. equals and hashCode cover all six fields, so the bean can
 * serve as the key of AuthorityManager's memory cache. A change to any field, including the change
 * flag, therefore counts as a different vehicle there.
 */
package com.ellaza.violation.bean;

import com.ellaza.android.mapbarmap.util.StringUtil;

import java.io.Serializable;

/**
 * 车牌基本信息
 */
public class CarInfoBean implements Serializable, Cloneable {
	/**
	 * 车牌号（*A12345）
	 */
	private String carNum = "";
	/**
	 * 发动机号
	 */
	private String engineno = "";
	/**
	 * 车架号
	 */
	private String classno = "";
	/**
	 * 在界面上是否编辑过这条数据--存库使用
	 * <p>1--编辑过,0--新建
	 */
	private String change = "0";
	/**
	 * 车牌号的首位（把车牌号拆开存放）
	 */
	private String carNumTop = "京";
	/**
	 * Takes part in equals, hashCode and clone like the other fields, although check() ignores it.
	 */
	private boolean isLocalCar=true;
	
	public String getCarNumTop() {
		return carNumTop;
	}
	public void setCarNumTop(String carNumTop) {
		this.carNumTop = carNumTop;
	}
	/**
	 * 车牌历史记录的类型--新建
	 */
	public static final String CHANGE_TYPE_NEW = "0";
	/**
	 * 车牌历史记录的类型--改变过车牌历史记录
	 */
	public static final String CHANGE_TYPE_EDIT = "1";
	/**
	 * 车牌历史记录的类型--未改变过车牌历史记录
	 */
	public static final String CHANGE_TYPE_NOCHANGE = "2";
	/**
	 * 获得车牌的首位（汉字）
	 * @param carNum 车牌号的汉字加字母
	 * @return 返回车牌的首位（汉字）
	 */
	public static String getAdds(String carNum){
		// Returns null for any input StringUtil.isNull rejects; otherwise the first char, e.g.
		// "AB12345" gives "A" and getCarNo gives "B12345".
		if(StringUtil.isNull(carNum)){
			return null;
		}
		return carNum.substring(0, 1);
	}
	/**
	 * 获得车牌的字母数字
	 * @param carNum 车牌号的汉字加字母
	 * @return 返回车牌的字母数字
	 */
	public static String getCarNo(String carNum){
		if(StringUtil.isNull(carNum)){
			return null;
		}
		return carNum.substring(1);
	}
	
	public String getClassno() {
		return classno;
	}
	public void setClassno(String classno) {
		this.classno = classno;
	}
	public String getEngineno() {
		return engineno;
	}
	public void setEngineno(String engineno) {
		this.engineno = engineno;
	}
	/**
	 * 获取车牌号
	 * @return 车牌号的字母数字
	 */
	public String getCarNum() {
		return carNum;
	}
	/**
	 * 设置车牌号
	 * @param carNum 车牌号的字母数字（存为大写）
	 */
	public void setCarNum(String carNum) {
		// The argument must be non-null because toUpperCase is called on it; the upper-casing
		// keeps equals and hashCode stable for mixed-case input.
		this.carNum = carNum.toUpperCase();
	}
	/**
	 * 检查车辆信息是否合法
	 * @return 
	 * <p>FORMAT_OK--都存在
	 * <p>FORMAT_NO_CARNUM--车牌号不是6位
	 * <p>FORMAT_COMPLETE_INFO--车牌号、发动机号、车架号至少有一项为空
	 */
	public CarInfoFormatStatus check(){
		// Missing fields are tested before the length, so a short plate with an empty engine
		// number reports FORMAT_COMPLETE_INFO, not FORMAT_NO_CARNUM.
		boolean carnumNo = StringUtil.isNull(getCarNum());
		boolean enginenoNo = StringUtil.isNull(getEngineno());
		boolean classnoNo = StringUtil.isNull(getClassno());
		
		if(carnumNo || enginenoNo || classnoNo){//至少有一项为空
			return CarInfoFormatStatus.FORMAT_COMPLETE_INFO;
		}
			
		// Only carNum is measured, without carNumTop: "B12345" with both numbers filled gives
		// FORMAT_OK, "B1234" gives FORMAT_NO_CARNUM.
		if(getCarNum().length() != 6){//若车牌号不是6位
			 return CarInfoFormatStatus.FORMAT_NO_CARNUM;
		}
		return CarInfoFormatStatus.FORMAT_OK;
	}
	
	@Override
	public boolean equals(Object o) {
		if(this == o){
			return true;
		}
		if (o == null || CarInfoBean.class != o.getClass()){
			return false;
		}
		CarInfoBean that = (CarInfoBean) o;
		
		if(that.isLocalCar!=this.isLocalCar){
			return false;
		}
		// Each field is compared null-safely: two null values match, and null against a value does
		// not.
		if (carNum != null ? !carNum.equals(that.carNum) : that.carNum != null){
			return false;
		}
		if (engineno != null ? !engineno.equals(that.engineno) : that.engineno != null){
			return false;
		}
		if (classno != null ? !classno.equals(that.classno) : that.classno != null){
			return false;
		}
		if (change != null ? !change.equals(that.change) : that.change != null){
			return false;
		}
		if (carNumTop != null ? !carNumTop.equals(that.carNumTop) : that.carNumTop != null){
			return false;
		}
		return true;
	}
	
	@Override
	public int hashCode() {
		// Built from the same six fields as equals, so equal beans land in the same HashMap
		// bucket.
		int result = carNum != null ? carNum.hashCode() : 0;
		result = 31 * result + (engineno != null ? engineno.hashCode() : 0);
		result = 31 * result + (classno != null ? classno.hashCode() : 0);
		result = 31 * result + (change != null ? change.hashCode() : 0);
		result = 31 * result + (carNumTop != null ? carNumTop.hashCode() : 0);
		result=31*result+(isLocalCar?1:0);
		return result;
	}
	@Override
	public CarInfoBean clone() throws CloneNotSupportedException {
		// Builds a new bean through the setters instead of calling super.clone, so no
		// CloneNotSupportedException is raised here. setCarNum upper-cases carNum again, which
		// leaves an already upper-cased value unchanged.
		CarInfoBean ce=new CarInfoBean();
		ce.setCarNum(carNum);
		ce.setEngineno(engineno);
		ce.setCarNumTop(carNumTop);
		ce.setClassno(classno);
		ce.setChange(change);
		ce.setLocalCar(isLocalCar);
		return ce;
	}
	
	/**
	 * 获取车牌号：车牌归属地+车牌号
	 */
	public String getCarLicenceNum() {
		// The leading character comes first, e.g. carNumTop "A" and carNum "B12345" give
		// "AB12345", the plateNumber sent to the server.
		return carNumTop+carNum;
	}
	
	public boolean isLocalCar() {
		return isLocalCar;
	}
	public void setLocalCar(boolean isLocalCar) {
		this.isLocalCar = isLocalCar;
	}
	/**
	 * 车牌格式检查状态
	 */
	public enum CarInfoFormatStatus {
		/** 格式检查通过 */
		FORMAT_OK(""),
		/** 有车辆信息未填写 */
		FORMAT_COMPLETE_INFO("请输入完整的车辆信息"),
		/** 未输入正确的车牌号 */
		FORMAT_NO_CARNUM("请输入正确的车牌号码");
		private CarInfoFormatStatus(String messgeStr) {
			this.messageStr = messgeStr;
		}
		private String messageStr = "";
		/** 格式化message字符串 */
		public void formatMessge(int count) {
			// The formatted text replaces messageStr on the shared enum constant, so every later
			// getMessage() call anywhere returns it. A second call formats the already formatted
			// text.
			messageStr = String.format(messageStr, count);
		}
		public String getMessage() {
			return messageStr;
		}
	}
	public String getChange() {
		return change;
	}
	public void setChange(String change) {
		this.change = change;
	}
}
