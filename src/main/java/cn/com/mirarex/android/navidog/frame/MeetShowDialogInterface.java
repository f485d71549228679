/*
 * Integer codes for meet-together dialogs and results, and one callback that receives such a code
 * along with the dialog's data. The values 4 and 12 are not assigned to any constant.
 */
package cn.com.mirarex.android.navidog.frame;

public interface MeetShowDialogInterface {
	
	  //对话处理
	
	public static final int MEET_WHERE_NAVI_DIALOG = 0;//别人在哪会议对话框
	public static final int MEET_TOGETHERPEER_INVITE_DIALOG = 1;//邀请对话框
	public static final int MEET_TOGETHERPEER_TIMEOUT_DIALOG = 2;//同行者邀请超时对话框
	
	public static final int MEET_MODIFY_TIME_ADRESS_CONTINUETIME_OK = 3;//自定义继续同行时间成功设置

	public static final int MEET_ADDFRIEND_REQUEST_FAILED_DIALOG = 5;//增加同行者请求失败对话框
	public static final int MEET_LATER_RETRY_DIALOG = 6;//请求过人同行,然后稍候再试
	public static final int MEET_VOICE_OR_NOT_DIALOG = 7;//询问设置院内是否同行会议音效功能成功
	public static final int MEET_AUDIO_STATUS_DIALOG = 8;//查询院内是否同行会议音效功能,返回结果
	
	public static final int MEET_AGREED_TO_INVITE = 9;//同意
	
	public static final int MEET_GET_LOCAL_FRIENDS_LIST = 10;//获取本地同行列表
	
	public static final int MEET_EXIT_TOGETHER_SUCESS = 11;//退出同行成功
	
	public static final int MEET_UPDETE_FRIEND = 13;//更新同行者

	public static final int MEET_ADDNEWFRIENDS_SUCCESS = 14;//新增同行者成功
	
	public static final int MEET_SETING_MEET_TIME_SUCCESS = 15;//设置同行会议时间
	
	public static final int MEET_VOICE_SEND_RESULT= 16;//语音设置结果
	
	public static final int MEET_MESSAGE_REQUEST_RESULT = 17;//消息请求时的返回结果
	
	public static final int MEET_FUNCTION2_STOPSHEAR_RESULT = 18;//停止分享的返回	
	
	public static final int MEET_INVITE_REQUEST_MSG_RETRY = 19;//分享和停止分享消息接收的返回
	
	public static final int MEET_VOICE_STATUS = 20;//发送同行会议音效功能返回的结果
	
	public static final int MEET_OFFLINE_MSG = 21;//离线消息
	
	/**
	 * Receives the dialog's type code together with its id, button labels, message text, time
	 * text, status, count and index.
	 */
	public abstract void Meet_ShowDialog(int type, String id, String[] btnText, String msg,	
			String time, int status, int count, int index);

}
