/*
 * Serializable product or quote listing: four constructors each fill a different subset of its
 * twenty fields, and anything not passed keeps 0 or null until a setter runs. All fields are
 * Strings or ints, so the whole object can be serialized as is.
 */
package com.torralia.lovecar.model.entity;

import java.io.Serializable;

public class Price  implements Serializable{
	private int id;
	/**
	 * Set only by the quote constructor or setOid; 0 otherwise.
	 */
	private int oid;//订单id
	private int cid;				//服务品类
	private int sid;				//门店id
	private String  name;			//产品名称
	/**
	 * Among the constructors, only the sixteen-argument one sets stores_offer and label.
	 */
	private String stores_offer; //门店报价
	/**
	 * Used by the quote constructor in place of deal_price, which that form leaves null.
	 */
	private String quotation;		//报价
	private String thumbnail_3 ;//商品缩略图3
	private String  deal_price;		//优惠价格 
	private String  address;		//门店地址
	private String  list_image;		//图片
	private String label;			//产品副标题
	/**
	 * Only 0 and 1 are described for both flags; values are not checked.
	 */
	private int  credit_ensure_icon;   // 0-未全付全赔保 1-全付全赔保
	private int  credit_ensure_icon2;  // 0-未可赛验保  1-可赛验保
	/**
	 * Distance and score stay text, with no unit or format applied here.
	 */
	private String gap;                //距离
	private String  compositeScore;     //综合评分
	private String project;
	private String longitude;
	private String latitude;
	/**
	 * Kept as text, not a count.
	 */
	private String has_sold;
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getHas_sold() {
		return has_sold;
	}
	public void setHas_sold(String has_sold) {
		this.has_sold = has_sold;
	}
	public int getCid() {
		return cid;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getCredit_ensure_icon2() {
		return credit_ensure_icon2;
	}
	public void setCredit_ensure_icon2(int credit_ensure_icon2) {
		this.credit_ensure_icon2 = credit_ensure_icon2;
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
	public String getStores_offer() {
		return stores_offer;
	}
	public void setStores_offer(String stores_offer) {
		this.stores_offer = stores_offer;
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
	public String getList_image() {
		return list_image;
	}
	public void setList_image(String list_image) {
		this.list_image = list_image;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public int getCredit_ensure_icon() {
		return credit_ensure_icon;
	}
	public void setCredit_ensure_icon(int credit_ensure_icon) {
		this.credit_ensure_icon = credit_ensure_icon;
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
	
	
	
	
	/**
	 * Leaves ints at 0 and Strings null, for callers that fill every field through setters.
	 */
	public Price(){

	}
	/**
	 * Ten-argument form taking the same arguments in the same order as CleanCarEntity's
	 * constructor, so values can be moved across one to one; stores_offer, list_image, label,
	 * coordinates and has_sold stay null.
	 */
	public Price(int id, int cid, int sid, String name, String deal_price, String address,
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
	
	/**
	 * Sixteen-argument form: list_image and label come between address and the flags, and
	 * longitude precedes latitude; oid, quotation, project and thumbnail_3 stay unset.
	 */
	public Price(int id, int cid, int sid, String name, String stores_offer, String deal_price, 
			String address, String list_image, String label, int credit_ensure_icon, int credit_ensure_icon2, 
			String gap,String compositeScore, String longitude, String latitude, String has_sold) {
		super();
		this.id = id;
		this.cid = cid;
		this.sid = sid;
		this.name = name;
		this.stores_offer = stores_offer;
		this.deal_price = deal_price;
		this.address = address;
		this.list_image = list_image;
		this.label = label;
		this.credit_ensure_icon = credit_ensure_icon;
		this.credit_ensure_icon2 = credit_ensure_icon2;
		this.gap = gap;
		this.compositeScore = compositeScore;
		this.latitude = latitude;
		this.longitude = longitude;
		this.has_sold = has_sold;
	}
	/**
	 * Twelve-argument quote form: sid comes second and oid third, cid is not taken and stays 0,
	 * and list_image follows the two flags. The constructors all differ in argument count, so the
	 * count alone picks which one a call uses.
	 */
	public Price(int id,  int sid, int oid, String name, String quotation,
			String address, int credit_ensure_icon,int credit_ensure_icon2,
			String list_image,String gap,String compositeScore,String project) {
		super();
		this.id = id;
		this.sid = sid;
		this.oid = oid;
		this.name = name;
		this.quotation = quotation;
		this.address = address;
		this.credit_ensure_icon = credit_ensure_icon;
		this.credit_ensure_icon2 = credit_ensure_icon2;
		this.list_image = list_image;
		this.gap = gap;
		this.compositeScore = compositeScore;
		this.project = project;
		
	}
	public String getProject() {
		return project;
	}
	public void setProject(String project) {
		this.project = project;
	}
	public int getOid() {
		return oid;
	}
	public void setOid(int oid) {
		this.oid = oid;
	}
	public String getQuotation() {
		return quotation;
	}
	public void setQuotation(String quotation) {
		this.quotation = quotation;
	}
	/**
	 * No constructor sets this field, so it is null unless setThumbnail_3 was called.
	 */
	public String getThumbnail_3() {
		return thumbnail_3;
	}
	public void setThumbnail_3(String thumbnail_3) {
		this.thumbnail_3 = thumbnail_3;
	}
	
	
}
