package cn.com.mirarex.android.navidog.meet.viewadapter;

/**
 * One message of a meeting chat: its type (text, voice, date, system), who sent it, its content
 * and, for voice, its length and whether it was played.
 */
public class ChatMsgInfo {
	private int id;
	private String msgId;
	private int msgType;
	private String msgContent;
	private int sendState;
	private int isPlay;
	private int speechLen;
	private String aid;
	private String url;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public int getSendState() {
		return sendState;
	}

	public void setSendState(int sendState) {
		this.sendState = sendState;
	}

	/** True once the voice message has been played (isplay 1). */
	public boolean getIsPlay() {
		return isPlay != 0;
	}

	public void setIsPlay(int isPlay) {
		this.isPlay = isPlay;
	}

	public int getSpeechLen() {
		return speechLen;
	}

	public void setSpeechLen(int speechLen) {
		this.speechLen = speechLen;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
