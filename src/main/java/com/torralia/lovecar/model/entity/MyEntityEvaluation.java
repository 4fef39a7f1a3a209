/*
 * Holds one review record as eight strings set by a single constructor, each with a getter and
 * setter; info and reply are separate fields, and replyName sits alongside reply.
 */
package com.torralia.lovecar.model.entity;

public class MyEntityEvaluation {
	private String  id;
	private String create_time;//创建时间
	private String seller;//商户；
	private String service_category;//服务类别
	private String actual_payments;//实付款
	private String info;//商家回复
	private String reply;//商家回复
	/**
	 * Set only through the constructor's last argument or setReplyName; nothing ties it to reply.
	 */
	private String replyName;
	/**
	 * Arguments run id, seller, create_time, service_category, actual_payments, info, reply,
	 * replyName; seller precedes create_time, the reverse of the field order, and since all are
	 * Strings a swapped pair is not caught by the compiler.
	 */
	public MyEntityEvaluation( String id, String seller, String create_time,
			String service_category, String actual_payments, String info, String reply, String replyName) {
		super();
		this.id = id;
		this.seller = seller;
		this.create_time = create_time;
		this.service_category = service_category;
		this.actual_payments = actual_payments;
		this.info = info;
		this.reply =reply;
		this.replyName =replyName;
	}
	
	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

	public String getReplyName() {
		return replyName;
	}

	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getSeller() {
		return seller;
	}
	public void setSeller(String seller) {
		this.seller = seller;
	}
	public String getService_category() {
		return service_category;
	}
	public void setService_category(String service_category) {
		this.service_category = service_category;
	}
	public String getActual_payments() {
		return actual_payments;
	}
	public void setActual_payments(String actual_payments) {
		this.actual_payments = actual_payments;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
}
