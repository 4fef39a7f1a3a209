/*
 * Backs several screens with one class: each of five constructors fills its own subset of fields,
 * and any field it skips stays null, or 0 for worth, until a setter fills it. Which getters return
 * data therefore depends on the constructor used; id is the only field all five set. The
 * constructors are told apart by argument count and types, so adding or dropping one argument can
 * silently select another shape.
 */
package com.torralia.lovecar.model.entity;

public class MyEntity {

	// 车况与评估实体类
	private String id;// 车况与评估id
	/**
	 * An int, so it holds whole values only; objects from the other four constructors report 0.
	 */
	private int worth;// 车价
	private String status; // 车况评估状态
	private String usePeriod;// 已使用期限

	/**
	 * Condition shape: the only constructor taking an int, it sets id, worth, status and
	 * usePeriod.
	 */
	public MyEntity(String id, int worth, String status, String usePeriod) {
		super();
		this.id = id;
		this.worth = worth;
		this.status = status;
		this.usePeriod = usePeriod;
	}

	/**
	 * Filled by every constructor, so it is the one getter that returns a value whatever the
	 * shape.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getWorth() {
		return worth;
	}

	public void setWorth(int worth) {
		this.worth = worth;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUsePeriod() {
		return usePeriod;
	}

	public void setUsePeriod(String usePeriod) {
		this.usePeriod = usePeriod;
	}

	// 全程保订单实体类
	private String order_num;// 订单编号
	private String service_name;// 服务类别；
	private String seller;// 商户(销售商)
	private String operation;// 操作
	private String create_time;// 创建时间

	/**
	 * Order shape, six strings: order_num, service_name and operation are set only here, while
	 * seller and create_time are shared with the review shape.
	 */
	public MyEntity(String id, String order_num, String service_name,
			String seller, String operation, String create_time) {
		super();
		this.id = id;
		this.order_num = order_num;
		this.service_name = service_name;
		this.seller = seller;
		this.operation = operation;
		this.create_time = create_time;
	}

	/**
	 * Non-null only for objects built by the order constructor or filled through a setter.
	 */
	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}

	public String getService_name() {
		return service_name;
	}

	public void setService_name(String service_name) {
		this.service_name = service_name;
	}

	public String getSeller() {
		return seller;
	}

	public void setSeller(String seller) {
		this.seller = seller;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	// 我的评价实体类

	private String service_goods;// 商品
	private String actual_payments;// 实付款
	private String appraise;// 评价
	private String service_category;// 服务类别

	/**
	 * Review shape, seven strings: after id come seller and create_time, then goods, category,
	 * payment and appraise, an order that differs from the field declarations.
	 */
	public MyEntity(String id, String seller, String create_time,
			String service_goods, String service_category,
			String actual_payments, String appraise) {
		super();
		this.id = id;
		this.seller = seller;
		this.create_time = create_time;
		this.service_goods = service_goods;
		this.service_category = service_category;
		this.actual_payments = actual_payments;
		this.appraise = appraise;
	}

	/**
	 * service_goods, service_category and appraise are filled only by the review constructor;
	 * actual_payments also by the pending-review one.
	 */
	public String getService_goods() {
		return service_goods;
	}

	public void setService_goods(String service_goods) {
		this.service_goods = service_goods;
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

	public String getAppraise() {
		return appraise;
	}

	public void setAppraise(String appraise) {
		this.appraise = appraise;
	}

	// 待评价实体类
	private String thumbnail_3;// 商品缩略图3
	private String introduce;// 商品介绍
	/**
	 * Pending-review shape, five strings: seller, actual_payments, introduce, then thumbnail_3
	 * last; create_time stays null here.
	 */
	public MyEntity(String id, String seller, String actual_payments, String introduce, String thumbnail_3) {
		super();
		this.id = id;
		this.seller = seller;
		this.actual_payments = actual_payments;
		this.introduce = introduce;
		this.thumbnail_3 = thumbnail_3;
	}
	/**
	 * introduce and thumbnail_3 are set only by the pending-review constructor.
	 */
	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	public String getThumbnail_3() {
		return thumbnail_3;
	}

	public void setThumbnail_3(String thumbnail_3) {
		this.thumbnail_3 = thumbnail_3;
	}
	
	//附近商户详情
	private String name;//商户名称
	private String describe;//商户介绍
	private String insurance_partner;//服务伙伴
	private String major_car;//主营车型
	private String major_business;//主营业务
	/**
	 * Stored as strings, unlike the int flags used in CleanCarEntity and Price.
	 */
	private String credit_ensure_iconBao;//全付
	private String credit_ensure_iconPei;//全赔
	private String telephone;//商户电话
	private String business_hours;//营业时间
	private String address;//商户地址
	/**
	 * type and gap are free text here, with no fixed set of values checked.
	 */
	private String type;//商户类型
	private String gap;//距离
	private String latitude;//纬度
	private String longitude;//经度
	
	/**
	 * Merchant-detail shape, fifteen strings, the only constructor that sets name through
	 * longitude; latitude comes before longitude, and coordinates, distance and both
	 * credit_ensure_icon fields are stored as text without parsing.
	 */
	public MyEntity(String id, String name, String describe,
			String insurance_partner, String major_car, String major_business,
			String credit_ensure_iconBao, String credit_ensure_iconPei,
			String telephone, String business_hours, String address,
			String type, String gap,String latitude,String longitude) {
		super();
		this.id = id;
		this.name = name;
		this.describe = describe;
		this.insurance_partner = insurance_partner;
		this.major_car = major_car;
		this.major_business = major_business;
		this.credit_ensure_iconBao = credit_ensure_iconBao;
		this.credit_ensure_iconPei = credit_ensure_iconPei;
		this.telephone = telephone;
		this.business_hours = business_hours;
		this.address = address;
		this.type = type;
		this.gap = gap;
		this.latitude =latitude;
		this.longitude = longitude;
	}

	/**
	 * Coordinates are strings, so any caller using them for a map or distance must parse them and
	 * handle null from other shapes.
	 */
	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getInsurance_partner() {
		return insurance_partner;
	}

	public void setInsurance_partner(String insurance_partner) {
		this.insurance_partner = insurance_partner;
	}

	public String getMajor_car() {
		return major_car;
	}

	public void setMajor_car(String major_car) {
		this.major_car = major_car;
	}

	public String getMajor_business() {
		return major_business;
	}

	public void setMajor_business(String major_business) {
		this.major_business = major_business;
	}

	public String getCredit_ensure_iconBao() {
		return credit_ensure_iconBao;
	}

	public void setCredit_ensure_iconBao(String credit_ensure_iconBao) {
		this.credit_ensure_iconBao = credit_ensure_iconBao;
	}

	public String getCredit_ensure_iconPei() {
		return credit_ensure_iconPei;
	}

	public void setCredit_ensure_iconPei(String credit_ensure_iconPei) {
		this.credit_ensure_iconPei = credit_ensure_iconPei;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getBusiness_hours() {
		return business_hours;
	}

	public void setBusiness_hours(String business_hours) {
		this.business_hours = business_hours;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getGap() {
		return gap;
	}

	public void setGap(String gap) {
		this.gap = gap;
	}

}
