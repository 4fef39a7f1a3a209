package com.torralia.lovecar.model.entity;

/**
 * A question in the community list with its latest answer. zan is kept as the string sent.
 */
public class WeiSheQuEnjoy {
	private String id;
	private String uid;
	private String title;
	private String content;		//回答内容
	private String reply;		//回复数
	private String zan;			//赞
	private String small_photo;

	/**
	 * reply and zan stay Strings, so counting or comparing them needs parsing first.
	 */
	public WeiSheQuEnjoy(String id, String uid, String title, String content, String reply,
			String zan, String small_photo) {
		this.id = id;
		this.uid = uid;
		this.title = title;
		this.content = content;
		this.reply = reply;
		this.zan = zan;
		this.small_photo = small_photo;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getReply() {
		return reply;
	}

	public String getZan() {
		return zan;
	}
}
