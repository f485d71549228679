package cn.com.mirarex.mapnavictrl;

/**
 * The listed codes start at 1, so a default-constructed instance, whose ints are 0, matches none
 * of them.
 */
public class NaviEnvironment {
	public int	uUserGender;				/// 1:男 2：女
	public int	iNaviMode;					/// 1：模拟导航 2：真实导航
	public int	iNaviVoiceType;				/// 1：系统 2：自定义
	public int	iPlanType;					/// 路线规划类型
	public boolean bAvoidTollRoad;			///是否避开收费路段
	public boolean bAvoidTrafficLights;			///是否避开红绿黄灯路段
	public boolean  bVoiceCueSimple;		///简短语音提示
	public int iNaviBypassPromptType;
	public int VoiceType;
}
