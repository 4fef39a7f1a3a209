/*
 * Shows one seller photo for the seller id passed in the launching intent, closing when the image
 * is tapped. onCreate opens a spinner dialog and calls getPhoto, which asks the sellerShow
 * endpoint for that id. getPhoto parses each ListInfo entry into an ImageEntity and passes the
 * finished list to initPhoto, which shows a placeholder and then the first entry's thumbnail_2
 * image. alertDialog is a field because the network callbacks and initPhoto close it.
 */
package com.torralia.lovecar;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brileza.user.R;
import com.torralia.lovecar.model.entity.ImageEntity;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.AsyncHttpResponseHandler;
import com.torralia.lovecar.model.httpclient.RequestParams;
import com.torralia.lovecar.ui.base.BaseActivity;
import com.torralia.lovecar.util.LoadImage;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoShowActivity extends BaseActivity {
	private int sid;
	private ImageView img_photoShow;
	private ArrayList<ImageEntity> listImg;
	private AlertDialog alertDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_show);
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		// The launching intent must carry extras: with no extras bundle is null, and a missing
		// "sid" key reads as 0.
		sid=bundle.getInt("sid");
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		ProgressBar progressBar=new ProgressBar(getApplicationContext());
		builder.setView(progressBar);
		alertDialog=builder.create();
		// The spinner dialog stays up until the reply arrives: initPhoto dismisses it on a
		// "Success" reply, the other paths dismiss it and show a toast.
		alertDialog.show();
		getPhoto();
	}
	/**
	 * Runs only after a "Success" reply has been fully parsed; img holds every parsed entry, but
	 * only the first is shown.
	 */
	private void initPhoto(ArrayList<ImageEntity> img){
		img_photoShow=(ImageView) findViewById(R.id.image_photoshow);
		// The placeholder stays visible if the list is empty or until the first image arrives.
		img_photoShow.setImageResource(R.drawable.umeng_socialize_share_pic);
		LoadImage imgLoad=new LoadImage(PhotoShowActivity.this, new LoadImage.ImageLoadListener() {
			@Override
			public void imageLoadOk(Bitmap bitmap, String urlString) {
				img_photoShow.setImageBitmap(bitmap);
			}
		});
		// An empty ListInfo array leaves the placeholder in place, and the dialog is still
		// dismissed below.
		if(img.size()!=0){
			// A cached bitmap comes back right away; otherwise the listener shows it once loaded.
			Bitmap bitmap=imgLoad.getBitmap(img.get(0).getThumbnail_2());
			if(bitmap!=null)
			{
				img_photoShow.setImageBitmap(bitmap);
			}
		}
		img_photoShow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PhotoShowActivity.this.finish();
			}
		});
		alertDialog.dismiss();
		
	}
	//请求图片
	private void getPhoto(){
		// A fresh list on each call keeps entries from an earlier request from piling up.
		listImg=new ArrayList<ImageEntity>();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String url = "http://api.example/index.php?m=Seller&a=sellerShow";
		params.put("id", sid);
		client.get(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The body is decoded with the platform default charset.
				String result=new String(responseBody);
				Log.i("tag", "{{"+result);
				try {
					JSONObject raw = new JSONObject(result);
					JSONObject resultObj = raw.getJSONObject("Result");
					String status = resultObj.getString("Status");
					// Only the exact string "Success" counts; any other Status shows the server's
					// Message as a toast.
					if("Success".equals(status)) {
						// This String sid shadows the int field for the rest of the block; the
						// field keeps the requested id.
						String id,sid,img_url;
						String thumbnail_1,
						 thumbnail_2,
						 thumbnail_3,
						 cover;
						JSONArray listArray = resultObj.getJSONArray("ListInfo");
						// getString throws JSONException if any entry lacks a key, which drops the
						// whole list and shows the network-error toast instead.
						for(int i=0;i<listArray.length();i++){
							JSONObject listObj = listArray.getJSONObject(i);
							id = listObj.getString("id");
							Log.i("tag", i+"*"+1);
							sid=listObj.getString("sid");
							Log.i("tag", i+"*"+2);
							img_url=listObj.getString("img_url");
							Log.i("tag", i+"*"+3);
							thumbnail_1=listObj.getString("thumbnail_1");
							Log.i("tag", i+"*"+4);
							thumbnail_2=listObj.getString("thumbnail_2");
							Log.i("tag", i+"*"+5);
							thumbnail_3=listObj.getString("thumbnail_3");
							Log.i("tag", i+"*"+6);
							cover=listObj.getString("cover");
							Log.i("tag", i+"*"+7);
							ImageEntity imgEntity=new ImageEntity(id, sid, img_url, thumbnail_1, thumbnail_2, thumbnail_3, cover);
							listImg.add(imgEntity);
							Log.i("tag",listImg.size()+"&*");
							}
						initPhoto(listImg);
						
					}else {
						String msg = resultObj.getString("Message");
						Log.i("tag", msg);
						alertDialog.dismiss();
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					alertDialog.dismiss();
					Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				alertDialog.dismiss();
				Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.photo_show, menu);
		return true;
	}

}
