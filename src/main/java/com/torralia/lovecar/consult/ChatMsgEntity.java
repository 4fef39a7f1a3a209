package com.torralia.lovecar.consult;

/**
 * One chat message. msgType 0 is text, 1 voice, 2 picture. It has getters only.
 */
public class ChatMsgEntity {
	private boolean isComMsg;		//对方发来的
	private boolean playVoiceAnim;	//正在播放语音
	/**
	 * Decides where the content is: text for 0, nativePath for voice and picture. timeMillis only
	 * applies to voice.
	 */
	private int msgType;
	private String date;
	private String text;
	private String fid;				//对方id
	private String head_url;		//对方头像
	private String mineOpenFireId;	//自己的id
	private String nativePath;		//语音/图片本地路径
	private String timeMillis;		//语音时长

	public boolean isComMsg() {
		return isComMsg;
	}
	public boolean isPlayVoiceAnim() {
		return playVoiceAnim;
	}
	public int getMsgType() {
		return msgType;
	}
	public String getDate() {
		return date;
	}
	public String getText() {
		return text;
	}
	public String getFid() {
		return fid;
	}
	public String getHead_url() {
		return head_url;
	}
	public String getMineOpenFireId() {
		return mineOpenFireId;
	}
	public String getNativePath() {
		return nativePath;
	}
	public String getTimeMillis() {
		return timeMillis;
	}
}
