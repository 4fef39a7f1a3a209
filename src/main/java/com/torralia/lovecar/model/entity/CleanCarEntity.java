/*
 * Value object for one product listing: the single constructor sets all ten fields together, and
 * each can then be read or replaced on its own. Prices, distance and score stay strings, while the
 * ids, category and the two guarantee flags are ints.
 */
package com.torralia.lovecar.model.entity;

public class CleanCarEntity {
	private int id;                 //产品id
	private int cid;				//服务品类
	private int  sid;				//门店id
	private String  name;			//产品名称
	private String  deal_price;		//优惠价格
	private String  address;		//门店地址
	/**
	 * Only 0 and 1 are described for both flags; nothing here rejects other values.
	 */
	private int  credit_ensure_icon;   // 0-未全付全赔保 1-全付全赔保
	private int  credit_ensure_icon2;  // 0-未可赛验保  1-可赛验保
	/**
	 * gap and compositeScore are kept as given, with no unit or number format applied here.
	 */
	private String gap;                //距离
	private String  compositeScore;     //综合评分
	
	/**
	 * Parameters are positional and several share a type (three ints, then strings, then two
	 * ints), so swapping id, cid and sid or the two flag ints compiles without error; follow the
	 * field comments when calling.
	 */
	public CleanCarEntity(int id, int cid, int sid, String name, String deal_price, String address,
			int credit_ensure_icon, int credit_ensure_icon2, String gap, String compositeScore) {
		super();
		this.id = id;
		this.cid = cid;
		this.sid = sid;
		this.name = name;
		this.deal_price = deal_price;
		this.address = address;
		this.credit_ensure_icon = credit_ensure_icon;
		this.credit_ensure_icon2 = credit_ensure_icon2;
		this.gap = gap;
		this.compositeScore = compositeScore;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getCid() {
		return cid;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public int getSid() {
		return sid;
	}
	public void setSid(int sid) {
		this.sid = sid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDeal_price() {
		return deal_price;
	}
	public void setDeal_price(String deal_price) {
		this.deal_price = deal_price;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public int getCredit_ensure_icon() {
		return credit_ensure_icon;
	}
	public void setCredit_ensure_icon(int credit_ensure_icon) {
		this.credit_ensure_icon = credit_ensure_icon;
	}
	public int getCredit_ensure_icon2() {
		return credit_ensure_icon2;
	}
	public void setCredit_ensure_icon2(int credit_ensure_icon2) {
		this.credit_ensure_icon2 = credit_ensure_icon2;
	}
	public String getGap() {
		return gap;
	}
	public void setGap(String gap) {
		this.gap = gap;
	}
	public String getCompositeScore() {
		return compositeScore;
	}
	public void setCompositeScore(String compositeScore) {
		this.compositeScore = compositeScore;
	}
	

}
