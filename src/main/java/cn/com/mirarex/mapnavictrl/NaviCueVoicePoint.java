package cn.com.mirarex.mapnavictrl;

public class NaviCueVoicePoint {
	public int	        iCueType;				/// value event id,提示语音的关联引导点事件ID
	/**
	 * This byte count is kept apart from pNaviWavData; nothing in this class keeps it equal to the
	 * array length.
	 */
	public int	  	    dwNaviSizeWavData;		/// 语音数据的大小
	public byte[]            pNaviWavData;			/// 语音数据指针
}
