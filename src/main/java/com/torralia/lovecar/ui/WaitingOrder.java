/*
 * Shows a waiting-order summary from stored choices: the car from car_model, the cause and
 * insurance from car, and the part from the launch intent's "buwei" extra. The cancel button opens
 * RepairPriceList and MainActivity and closes this screen, and back returns to MainActivity.
 */
package com.torralia.lovecar.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brileza.user.R;
import com.torralia.lovecar.ui.base.BaseActivity;
import com.torralia.lovecar.ui.tabhost.RepairPriceList;

public class WaitingOrder extends BaseActivity
{
	//取消订单按钮
	private Button button;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_order);
        
        button = (Button)findViewById(R.id.btn_quxiao);
        button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				openActivity(RepairPriceList.class);
				finish();
				openActivity(MainActivity.class);
			}
		});
        
        setData();
    }

    private void setData()
    {
    	// Absent preference keys read as empty strings, so those fields show blank.
    	SharedPreferences sharedPreferences = getSharedPreferences("car_model", Context.MODE_PRIVATE);
    	String car = sharedPreferences.getString("car", "");
    	TextView tv_car = (TextView)findViewById(R.id.tv_chexing);
    	tv_car.setText(car);
    	
    	SharedPreferences sp = getSharedPreferences("car", Context.MODE_PRIVATE);
    	String cause = sp.getString("cause", "");
		String insurance = sp.getString("insurance", "");
    	TextView why = (TextView)findViewById(R.id.tv_why);
    	why.setText(cause);
    	
    	 TextView bu_wei = (TextView) findViewById(R.id.tv_buwei);
    	 TextView bao_xian = (TextView) findViewById(R.id.tv_baoxian);
    	 bao_xian.setText(insurance);
    	 
    	 Intent intent = getIntent();
         // getExtras returns null when the intent has no extras, so this screen must be started
         // with a bundle holding "buwei".
         Bundle bundle = intent.getExtras();
         String bu = bundle.getString("buwei");
         bu_wei.setText(bu);
    }

    /**
     * Back goes to MainActivity rather than to the previous screen.
     */
    @Override
    public void onBackPressed()
    {
    	openActivity(MainActivity.class);
        finish();
    }
}
