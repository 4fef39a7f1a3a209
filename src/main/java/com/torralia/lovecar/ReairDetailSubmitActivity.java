/*
 * Shows a summary of a repair request and posts it to the repairOrder endpoint. initView fills the
 * screen from SharedPreferences and from intent extras (image and voice paths, mobile, position).
 * It builds a photo grid through MyPhotoShowAdapter and one row per recording showing its length.
 * Tapping a recording row plays it with an animation. The confirm button opens a progress dialog
 * and calls sendPhoto, which adds more stored values and the files to a post. On success sendPhoto
 * saves the returned ids, opens MyOfferActivity and calls myExit. The path lists, cause,
 * insurance, mobile and position fields are set in initView and later read by the click handlers
 * and sendPhoto, so initView must run first.
 */
package com.torralia.lovecar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brileza.user.R;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.AsyncHttpResponseHandler;
import com.torralia.lovecar.model.httpclient.RequestParams;
import com.torralia.lovecar.ui.base.BaseActivity;
import com.torralia.lovecar.util.MyHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ReairDetailSubmitActivity extends BaseActivity {
	/**
	 * Photo file paths from the "image" extra; order matters because index i becomes Filedata[i].
	 */
	private ArrayList<String> imgList;
	/**
	 * Recording paths from the "voice" extra; index i matches layout row i, voiceN plays entry
	 * N-1, and speech_sound[i] is sent for it.
	 */
	private ArrayList<String> voiceList;
	private String mobile;
	private String position;
	/**
	 * Description read from the "car" preferences; shown on screen and sent as description.
	 */
	private String cause;
	/**
	 * Insurance choice from the "car" preferences; sent only when non-empty.
	 */
	private String insurance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reair_detail_submit);
		initView();
		
	
	}
	private void initView(){
		//车型
		SharedPreferences car_model=getSharedPreferences("car_model", Context.MODE_PRIVATE);
		String car=car_model.getString("car","");
		TextView text_cartype=(TextView) findViewById(R.id.text_cartype);
		text_cartype.setText(car);
		
		//获取车辆描述
		SharedPreferences carPreferences=getSharedPreferences("car", Context.MODE_PRIVATE);
		//病因
		cause=carPreferences.getString("cause", "");
		//是否走保险
		insurance=carPreferences.getString("insurance","");
		TextView text_describion=(TextView) findViewById(R.id.text_describion);
		text_describion.setText(cause);
		/*
		 * 获取图片
		 */
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		// Both "image" and "voice" lists must be present (they may be empty): a missing list is
		// null and the size calls below would throw.
		imgList=bundle.getStringArrayList("image");
		//获取录音
		voiceList=bundle.getStringArrayList("voice");
		for(int i=0;i<imgList.size();i++){
			String path=imgList.get(i);
			Log.i("tag", path);
		}	
		//获取手机号码
		mobile=bundle.getString("mobile");
		/**
		 * 显示图片
		 */
		GridView gridView_photo_show=(GridView) findViewById(R.id.gridView_photo_show);
		MyPhotoShowAdapter mAdapter=new MyPhotoShowAdapter(getApplicationContext(), imgList);
		gridView_photo_show.setAdapter(mAdapter);
		/*
		 * 位置
		 */
		TextView textView_position_select=(TextView) findViewById(R.id.textView_position_select);
		// Must be non-null, since sendPhoto calls position.length().
		position=bundle.getString("position");
		textView_position_select.setText(position);
		/*
		 *是否走保险 
		 */
		TextView textView_insurance=(TextView) findViewById(R.id.textView_insurance);
		textView_insurance.setText(insurance);
		
		// Prepared with the first recording if any; with none, path stays null, and any exception
		// from setDataSource or prepare is only printed.
		MediaPlayer player=new MediaPlayer();
		String path=null;
		if(voiceList.size()!=0){
			path=voiceList.get(0);
		}	
		try {
			player.setDataSource(path);
			player.prepare();
		} catch (Exception e1) {
						e1.printStackTrace();
		}
		//确定
		Button btn_affirm=(Button) findViewById(R.id.btn_affirm);
		btn_affirm.setOnClickListener(listener);
		//返回
		Button btn_back=(Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(listener);
		//添加录音
		initVoice(voiceList);
	}
	/**
	 * 销毁所有acivity
	 */
	protected void myExit(){
		Intent intent=new Intent();
		intent.setAction("ExitAppRepair");
		sendBroadcast(intent);
		super.finish();
	}
	
	
	/**
	 * 显示录音
	 * @param voiceList
	 */
	private void initVoice(ArrayList<String> voiceList){
		LinearLayout linearLayout_voice=(LinearLayout) findViewById(R.id.voice);
		if(voiceList.size()==0){
			linearLayout_voice.setVisibility(View.GONE);
		}else{
			// The voice layout must hold at least as many row children as there are recordings;
			// voiceListener handles voice1 to voice5, so five is the most that can play.
			for(int i=0;i<voiceList.size();i++){
				LinearLayout childlayout=(LinearLayout) linearLayout_voice.getChildAt(i);
				childlayout.setVisibility(View.VISIBLE);
				childlayout.setOnClickListener(voiceListener);
				Uri uri=Uri.parse(voiceList.get(i));
				// MediaPlayer.create returns null when the file can't be opened, in which case
				// getDuration here would throw.
				MediaPlayer player=MediaPlayer.create(getApplicationContext(), uri);
				int time=player.getDuration();
				player.getCurrentPosition();
				TextView textView=(TextView) childlayout.getChildAt(1);
				// getDuration is in milliseconds; the row shows whole seconds.
				textView.setText(time/1000+"");
				
			}
		}
	}
	/**
	 * Shared by the confirm and back buttons, dispatching on the clicked view's id.
	 */
	private View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_affirm:
				//跳转到我的订单
				ProgressBar progressBar=new ProgressBar(ReairDetailSubmitActivity.this);
				AlertDialog.Builder builder=new AlertDialog.Builder(ReairDetailSubmitActivity.this);
				builder.setView(progressBar);
				builder.setMessage("正在提交数据，请稍后。。。。");
				// This dialog is handed to sendPhoto, whose success and failure callbacks both
				// dismiss it.
				AlertDialog alertDialog=builder.create();
				alertDialog.show();
				sendPhoto(alertDialog);
				
				break;

			case R.id.btn_back:
				ReairDetailSubmitActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Each voiceN row plays voiceList entry N-1 in a new MediaPlayer, rewrites tvN with its length
	 * in seconds and runs ivN's background animation until playback completes. voiceN is only
	 * shown and clickable when that entry exists, because initVoice reveals just one row per
	 * recording.
	 */
	private View.OnClickListener voiceListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			//录音
			switch (v.getId()) {
			case R.id.voice1:
				Uri uri1=Uri.parse(voiceList.get(0));
				MediaPlayer player1=MediaPlayer.create(getApplicationContext(), uri1);
				player1.start();
				
				final ImageView imageView1=(ImageView) findViewById(R.id.iv1);
				TextView textView1=(TextView) findViewById(R.id.tv1);
				textView1.setText(player1.getDuration()/1000+"");
				// The cast requires ivN's background in the layout to be an AnimationDrawable, or
				// a ClassCastException is thrown on click.
				final AnimationDrawable animationDrawable1=(AnimationDrawable) imageView1.getBackground();
				
				animationDrawable1.start();
				
				
				player1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						// The animation is stopped only when the player reports it has finished;
						// the log line records the end position against the duration.
						if(!mp.isPlaying()){
							animationDrawable1.stop();
						}
						Log.i("tag", mp.getCurrentPosition()+"|"+mp.getDuration()+"|");
					}
				});
				
				break;
			case R.id.voice2:
				Uri uri2=Uri.parse(voiceList.get(1));
				MediaPlayer player2=MediaPlayer.create(getApplicationContext(), uri2);
				player2.start();
				
				final ImageView imageView2=(ImageView) findViewById(R.id.iv2);
				TextView textView2=(TextView) findViewById(R.id.tv2);
				textView2.setText(player2.getDuration()/1000+"");
				final AnimationDrawable animationDrawable2=(AnimationDrawable) imageView2.getBackground();
				
				animationDrawable2.start();
				
				
				player2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						if(!mp.isPlaying()){
							animationDrawable2.stop();
						}
						Log.i("tag", mp.getCurrentPosition()+"|"+mp.getDuration()+"|");
					}
				});
				
				break;
			case R.id.voice3:
				Uri uri3=Uri.parse(voiceList.get(2));
				MediaPlayer player3=MediaPlayer.create(getApplicationContext(), uri3);
				player3.start();
				
				final ImageView imageView3=(ImageView) findViewById(R.id.iv3);
				TextView textView3=(TextView) findViewById(R.id.tv3);
				textView3.setText(player3.getDuration()/1000+"");
				final AnimationDrawable animationDrawable3=(AnimationDrawable) imageView3.getBackground();
				
				animationDrawable3.start();
				
				
				player3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						if(!mp.isPlaying()){
							animationDrawable3.stop();
						}
						Log.i("tag", mp.getCurrentPosition()+"|"+mp.getDuration()+"|");
					}
				});
				
				break;
			case R.id.voice4:
				Uri uri4=Uri.parse(voiceList.get(3));
				MediaPlayer player4=MediaPlayer.create(getApplicationContext(), uri4);
				player4.start();
				
				final ImageView imageView4=(ImageView) findViewById(R.id.iv4);
				TextView textView4=(TextView) findViewById(R.id.tv4);
				textView4.setText(player4.getDuration()/1000+"");
				final AnimationDrawable animationDrawable4=(AnimationDrawable) imageView4.getBackground();
				
				animationDrawable4.start();
				
				
				player4.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						if(!mp.isPlaying()){
							animationDrawable4.stop();
						}
					
						Log.i("tag", mp.getCurrentPosition()+"|"+mp.getDuration()+"|");
					}
				});
				
				break;
			case R.id.voice5:
				Uri uri5=Uri.parse(voiceList.get(4));
				MediaPlayer player5=MediaPlayer.create(getApplicationContext(), uri5);
				player5.start();
				
				final ImageView imageView5=(ImageView) findViewById(R.id.iv5);
				TextView textView5=(TextView) findViewById(R.id.tv5);
				textView5.setText(player5.getDuration()/1000+"");
				final AnimationDrawable animationDrawable5=(AnimationDrawable) imageView5.getBackground();
				
				animationDrawable5.start();
				
				
				player5.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						if(!mp.isPlaying()){
							animationDrawable5.stop();
						}
						Log.i("tag", mp.getCurrentPosition()+"|"+mp.getDuration()+"|");
					}
				});
				
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 发送图片信息等
	 */
	private void sendPhoto(final AlertDialog alertDialog){
		// One File per image path in list order, so Filedata[i] lines up with imgList index i.
		File[]files=new File[imgList.size()];
		for(int i=0;i<files.length;i++){
			files[i]=new File(imgList.get(i));
		}
		SharedPreferences carPreferences=getSharedPreferences("car", Context.MODE_PRIVATE);
		/**
		 * 服务项目id
		 */
		String serviceId=carPreferences.getString("serviceId", "");
		//获取车的id，车系，型号
		SharedPreferences carModelPreferences=getSharedPreferences("series", Context.MODE_PRIVATE);
		String carId=carModelPreferences.getString("id", "");
		
		String xingHaoId=carModelPreferences.getString("chexingId", "");
		String chexiId=carModelPreferences.getString("cheXiId", "");
		Log.i("tag","&*("+carId+"|"+chexiId+"|"+xingHaoId);
		//预约时间
		SharedPreferences bookTime=getSharedPreferences("bookTime", Context.MODE_PRIVATE);
		String bookedTimeString=bookTime.getString("bookTime", "");
		//公里数
		String mileage=carPreferences.getString("mileage", "");
		//什么时间购买
		String buyTime=carPreferences.getString("buyTime", "");
		AsyncHttpClient client=new AsyncHttpClient();
		String url="http://api.example/index.php?m=Repair&a=repairOrder";
		RequestParams params=new RequestParams();
		//维修图片
		for(int i=0;i<files.length;i++){
			try {
				
				// Each image goes under its own array-style key, Filedata[0], Filedata[1], ...; a
				// FileNotFoundException is logged and the order goes out without that photo.
				params.put("Filedata["+i+"]", files[i]);
				Log.i("tag", "#$%^&*()_");
			} catch (FileNotFoundException e1) {
			
				e1.printStackTrace();
			}
			
		}
		Log.i("tag", "#$%^&*()_adssa");
		//服务地点
		SharedPreferences addrSharedPreferences=getSharedPreferences("address", Context.MODE_PRIVATE);
		String lat=addrSharedPreferences.getString("lat", "");
		String lon=addrSharedPreferences.getString("lon", "");
		String address=addrSharedPreferences.getString("address", "");
		
		params.put("classify_id", serviceId);
		Log.i("tag", serviceId+"****");
		params.put("brand", carId);
		
		params.put("series", chexiId);
		params.put("type", xingHaoId);
		
		params.put("mileage", mileage);
		params.put("buy_time", buyTime);
		params.put("description", cause);
		// booked_time is sent only when a booking time was stored; the empty default means none.
		if(bookedTimeString.length()!=0){
			params.put("booked_time", bookedTimeString);
		}
		Log.i("tag", "#$%^&*()_3433");
		for(int i=0;i<voiceList.size();i++){
			try {
				// Recordings use the same indexed scheme as the photos, speech_sound[0],
				// speech_sound[1], ...; a missing file is printed and skipped.
				params.put("speech_sound["+i+"]", new File(voiceList.get(i)));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		if(!"".equals(insurance)){
			params.put("insurance", insurance);
		}
		
		params.put("address", address);
		params.put("longitude", lon);
		params.put("latitude", lat);
		Log.i("tag", "{}"+lat+"||"+lon+"||"+address);
		Log.i("tag",mobile);
		params.put("phone", mobile);
		// position is sent only when non-empty.
		if(position.length()!=0){
			params.put("position", position);
		}
		Log.i("tag", "&*()");
		client.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=new String(responseBody);
				Log.i("tag", result);
				// Dismissed before parsing so the dialog is gone on the Success, message and
				// JSON-error paths alike.
				alertDialog.dismiss();
				try {
					JSONObject raw=new JSONObject(result);
					JSONObject RESULT=raw.getJSONObject("Result");
					String status=RESULT.getString("Status");
					if("Success".equals(status)){
						JSONObject DetailInfo=RESULT.getJSONObject("DetailInfo");
						String order_id=DetailInfo.getString("order_id");
						String user_id=DetailInfo.getString("user_id");
						// Both ids go into the "user_id" preferences file; commit writes them
						// synchronously before the next screen is opened.
						SharedPreferences userIdsharedPreference=getSharedPreferences("user_id", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor=userIdsharedPreference.edit();
						editor.putString("user_id", user_id);
						editor.putString("order_id", order_id);
						editor.commit();
						
						
						// Order: open MyOfferActivity, finish this screen, then broadcast
						// ExitAppRepair through myExit.
						ReairDetailSubmitActivity.this.openActivity(MyOfferActivity.class);
						ReairDetailSubmitActivity.this.finish();
					
						alertDialog.dismiss();
						ReairDetailSubmitActivity.this.myExit();
					}else{
						String message=RESULT.getString("Message");
						Log.i("tag", message);
						showToast(getApplicationContext(), message);
					}
										
				} catch (JSONException e) {
					e.printStackTrace();
					showToast(getApplicationContext(), "网络异常");
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				alertDialog.dismiss();
				showToast(getApplicationContext(), "网络异常");
			}
		});
		
		
	}
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	
	}
	/**
	 * 自定义适配器
	 */
	class MyPhotoShowAdapter extends BaseAdapter{
		private Context context;
		private LayoutInflater inflater=null;
		private ArrayList<String> imgList=null;
		
		public MyPhotoShowAdapter(Context context,ArrayList<String> list) {
			this.context=context;
			this.imgList=list;
			inflater=LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			// For an empty list both branches give 0; imgList must not be null.
			if(imgList.size()!=0){
				return imgList.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return imgList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view=convertView;
			// The image is decoded only when a new cell is inflated; a recycled convertView is
			// returned as-is with the bitmap it already shows.
			if(view==null){
				view=inflater.inflate(R.layout.intem_gride_reair, null);
				ImageView imageView_show=(ImageView) view.findViewById(R.id.imageView_show);
				Log.i("tag",imgList.get(position)+"|)))");
				// decodeFile reads the image at its stored path, and the result of MyHelper.comp
				// is what the cell displays.
				Bitmap bitmap=BitmapFactory.decodeFile(imgList.get(position));
				bitmap=MyHelper.comp(bitmap);
				imageView_show.setImageBitmap(bitmap);
			}
				
			
			return view;
		}
		
	}

}
