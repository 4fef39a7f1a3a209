/*
 * Carries one order in one of two shapes. The 8-argument constructor fills the summary fields a
 * list row needs: seller, service category and goods, status, creation time and price. The
 * 24-argument constructor fills the detail fields: order number, amounts, booking and payment
 * times, contact, store, car and insurance data, remark and introduce. The two sets share only id,
 * status and create_time, so a getter for a field the chosen constructor skipped returns null.
 * Values are strings as received except the int id, and nothing changes after construction.
 */
package com.torralia.lovecar.model.entity;

/**
 * An order. The 8-argument constructor fills a list row, the 24-argument one the order detail;
 * fields the used constructor does not take stay null.
 */
public class MyOrder {
	/**
	 * Numeric, unlike the string ids of MyCarEntity and MyOfferEntity, so a server id must be
	 * converted to int before either constructor can take it.
	 */
	private int id;
	private String order_sn;			//订单号
	/**
	 * amount_payable, coupon, settle_accounts and actual_payments are kept as separate strings;
	 * the class never computes one from the others.
	 */
	private String amount_payable;		//应付金额
	private String coupon;				//优惠券
	private String settle_accounts;		//结算金额
	private String actual_payments;		//实付金额
	private String booked_time;			//预约时间
	private String status;				//订单状态
	private String create_time;			//下单时间
	private String pay_time;			//付款时间
	private String person;				//联系人
	private String phone;
	private String address;				//门店地址
	private String name;				//门店名称
	private String brand;
	private String series;
	private String type;
	private String license_plate;
	private String safe_ompany;			//保险公司
	private String telephone;
	private String mileage;
	private String buy_time;
	private String remark;
	private String introduce;
	private String seller;				//商家
	private String service_category;	//服务分类
	private String service_goods;		//服务项目
	private String price;

	/**
	 * List row. The seventh argument is always passed as "" and is not kept.
	 */
	public MyOrder(int id, String seller, String service_category, String service_goods,
			String status, String create_time, String unused, String price) {
		this.id = id;
		this.seller = seller;
		this.service_category = service_category;
		this.service_goods = service_goods;
		this.status = status;
		this.create_time = create_time;
		// price is set only by this constructor, so getPrice() on an order built as detail returns
		// null.
		this.price = price;
	}

	/**
	 * Order detail.
	 */
	public MyOrder(int id, String order_sn, String amount_payable, String coupon,
			String settle_accounts, String actual_payments, String booked_time, String status,
			String create_time, String pay_time, String person, String phone, String address,
			String name, String brand, String series, String type, String license_plate,
			String safe_ompany, String telephone, String mileage, String buy_time, String remark,
			String introduce) {
		// Sets every field except the list-only ones (seller, service_category, service_goods,
		// price). For example, getSeller() on an object from this constructor returns null.
		this.id = id;
		this.order_sn = order_sn;
		this.amount_payable = amount_payable;
		this.coupon = coupon;
		this.settle_accounts = settle_accounts;
		this.actual_payments = actual_payments;
		this.booked_time = booked_time;
		this.status = status;
		this.create_time = create_time;
		this.pay_time = pay_time;
		this.person = person;
		this.phone = phone;
		this.address = address;
		this.name = name;
		this.brand = brand;
		this.series = series;
		this.type = type;
		this.license_plate = license_plate;
		this.safe_ompany = safe_ompany;
		this.telephone = telephone;
		this.mileage = mileage;
		this.buy_time = buy_time;
		this.remark = remark;
		this.introduce = introduce;
	}

	public int getId() {
		return id;
	}
	public String getOrder_sn() {
		return order_sn;
	}
	public String getAmount_payable() {
		return amount_payable;
	}
	public String getCoupon() {
		return coupon;
	}
	public String getSettle_accounts() {
		return settle_accounts;
	}
	public String getActual_payments() {
		return actual_payments;
	}
	public String getBooked_time() {
		return booked_time;
	}
	/**
	 * Both constructors set status, so this is null only if the caller passed null.
	 */
	public String getStatus() {
		return status;
	}
	public String getCreate_time() {
		return create_time;
	}
	public String getPay_time() {
		return pay_time;
	}
	public String getPerson() {
		return person;
	}
	public String getPhone() {
		return phone;
	}
	public String getAddress() {
		return address;
	}
	public String getName() {
		return name;
	}
	public String getBrand() {
		return brand;
	}
	public String getSeries() {
		return series;
	}
	public String getLicense_plate() {
		return license_plate;
	}
	public String getSafe_ompany() {
		return safe_ompany;
	}
	public String getTelephone() {
		return telephone;
	}
	public String getMileage() {
		return mileage;
	}
	public String getBuy_time() {
		return buy_time;
	}
	public String getRemark() {
		return remark;
	}
	public String getIntroduce() {
		return introduce;
	}
	public String getSeller() {
		return seller;
	}
	public String getService_category() {
		return service_category;
	}
	public String getService_goods() {
		return service_goods;
	}
	public String getPrice() {
		return price;
	}
}
