/*
 * Collects mileage and purchase time from two text fields, stores them as strings under "mileage"
 * and "buyTime" in the "car" preferences, then opens RepairMenu and closes itself.
 */
package com.torralia.lovecar.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brileza.user.R;
import com.torralia.lovecar.ui.base.BaseActivity;

public class CarDetail extends BaseActivity {

	private EditText km;
	private EditText buyTime;
	private Button btn_next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_car_detail);
		
		km  = (EditText) findViewById(R.id.editText1);
		buyTime  = (EditText) findViewById(R.id.editText2);
		
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String mileage = km.getText().toString();
				String buyTim = buyTime.getText().toString();
				
				SharedPreferences sp = getSharedPreferences("car",Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("mileage", mileage);
				edit.putString("buyTime", buyTim);
				
				// commit writes synchronously and finishes before the next screen is opened; empty
				// fields are stored as empty strings.
				edit.commit();
				
				openActivity(RepairMenu.class);
				
				finish();
			}
		});
	}

}
