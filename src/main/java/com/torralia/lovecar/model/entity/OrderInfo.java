/*
 * Groups a top-up screen's data: the recharge options, a paid-today flag, oil card holder and
 * code, and a validation code. parseList only returns a list; storing it here takes a separate
 * setmList call.
 */
package com.torralia.lovecar.model.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo {
	
	/**
	 * Null until setmList runs, so callers must check before iterating.
	 */
	private List<AddOilType> mList; //充值选项
	/**
	 * Stored as any int; nothing here limits it to 0 or 1.
	 */
	private int havedayorder;//今日是否有已支付完成的订单。1:有。0:没有
	private String oilCardUserName;
	private String oilCardCode;
	private String validate_code;
	
	
	public List<AddOilType> getmList() {
		return mList;
	}

	public void setmList(List<AddOilType> mList) {
		this.mList = mList;
	}

	public int getHavedayorder() {
		return havedayorder;
	}
	public void setHavedayorder(int havedayorder) {
		this.havedayorder = havedayorder;
	}
	public String getOilCardUserName() {
		return oilCardUserName;
	}
	public void setOilCardUserName(String oilCardUserName) {
		this.oilCardUserName = oilCardUserName;
	}
	public String getOilCardCode() {
		return oilCardCode;
	}
	public void setOilCardCode(String oilCardCode) {
		this.oilCardCode = oilCardCode;
	}
	
	public String getValidate_code() {
		return validate_code;
	}
	public void setValidate_code(String validate_code) {
		this.validate_code = validate_code;
	}
	
	 /**
	  * Converts each array element into an AddOilType. An empty array gives an empty list. A
	  * missing key or a non-object element throws JSONException and discards everything parsed so
	  * far.
	  */
	 public static List<AddOilType> parseList(JSONArray array) throws JSONException{
		 List<AddOilType> mArray = new ArrayList<AddOilType>();
		 // Reads elements in array order, so list positions match the server's indexes.
		 for(int i = 0; i<array.length(); i++){
			 AddOilType mBean = new AddOilType(); 
				JSONObject mJsonObject = array.getJSONObject(i);

				// getString returns numbers as text, so {"recharge_amount": 100} stores "100".
				mBean.setOption_id(mJsonObject.getString("option_id"));
				mBean.setRecharge_amount(mJsonObject.getString("recharge_amount"));
				mBean.setDiscount_preferent(mJsonObject.getString("discount_preferent"));
				mBean.setDiscount_normal(mJsonObject.getString("discount_normal"));
				mBean.setPay_amount(mJsonObject.getString("pay_amount"));
				mArray.add(mBean);
		 }
		 
		 return mArray;
	 }
	 
	 
}
