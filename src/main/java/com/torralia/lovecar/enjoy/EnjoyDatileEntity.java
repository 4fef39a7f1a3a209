/*
 * Holds one community post as plain data: either constructor copies its arguments into fields, and
 * getters read them back. zan is the only field that can change afterwards, through setZan.
 */
package com.torralia.lovecar.enjoy;

/**
 * A community question (13-argument constructor) or one reply to it (8-argument constructor).
 * Fields the used constructor does not take stay null.
 */
public class EnjoyDatileEntity {
	private String id;
	private String uid;
	private String title;
	private String content;
	private String create_time;
	/**
	 * The like count is an int, while the reply count is kept as text.
	 */
	private int zan;				//赞
	private String share;
	private String status;
	private String username;
	private String vip_name;		//昵称
	private String phone;
	private String small_photo;		//头像
	private String reply;			//回复数
	private String fid;				//所属问题id

	/**
	 * The question itself.
	 */
	public EnjoyDatileEntity(String id, String uid, String title, String content,
			String create_time, int zan, String share, String status, String username,
			String vip_name, String phone, String small_photo, String reply) {
		this.id = id;
		this.uid = uid;
		this.title = title;
		this.content = content;
		this.create_time = create_time;
		this.zan = zan;
		this.share = share;
		this.status = status;
		this.username = username;
		this.vip_name = vip_name;
		this.phone = phone;
		this.small_photo = small_photo;
		this.reply = reply;
	}

	/**
	 * A reply to the question fid.
	 */
	public EnjoyDatileEntity(String id, String uid, String content, String create_time,
			int zan, String small_photo, String fid, String vip_name) {
		// The reply form sets no title, reply count, username, phone, share or status, so getTitle
		// and getReply return null for it.
		this.id = id;
		this.uid = uid;
		this.content = content;
		this.create_time = create_time;
		this.zan = zan;
		this.small_photo = small_photo;
		this.fid = fid;
		this.vip_name = vip_name;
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
	public String getCreate_time() {
		return create_time;
	}
	public int getZan() {
		return zan;
	}
	/**
	 * The only setter, so the like count can be updated in place, for example after a like.
	 */
	public void setZan(int zan) {
		this.zan = zan;
	}
	public String getVip_name() {
		return vip_name;
	}
	public String getSmall_photo() {
		return small_photo;
	}
	public String getReply() {
		return reply;
	}
}
