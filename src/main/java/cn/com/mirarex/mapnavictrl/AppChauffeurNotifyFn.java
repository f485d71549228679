package cn.com.mirarex.mapnavictrl;

/**
 * At most one implementation receives messages, through the adapter's static field.
 */
public interface AppChauffeurNotifyFn {
	/**
	 * 专车预约
	 * @param res 专车返回消息
	 */
	void AppChauffeur_CallBack(String res);
}
