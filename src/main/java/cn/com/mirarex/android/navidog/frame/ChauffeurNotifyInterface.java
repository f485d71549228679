/*
 * Callback contract through which a JSON string is handed to an implementer.
 */
package cn.com.mirarex.android.navidog.frame;

public interface ChauffeurNotifyInterface {
	public void Chauffeur_CallBack(String jsonstr);
}
