/*
 * Binds each reply entity to a recycled row showing its name, text, time, like count and avatar,
 * and wires the row's like area to a like request. getView reuses row views through a ViewHolder
 * kept in the view tag. It shows a default avatar first and swaps in a loaded one when one is
 * available. A like click either sends the user to the main screen's login tab when no user id is
 * stored, or requests a like for that reply and, on success, adds one to the entity's count and
 * refreshes the list. The list passed in is shared with the caller and read live on every call.
 */
package com.torralia.lovecar.enjoy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brileza.user.R;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.AsyncHttpResponseHandler;
import com.torralia.lovecar.model.httpclient.RequestParams;
import com.torralia.lovecar.ui.MainActivity;
import com.torralia.lovecar.util.LoadImage;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EnjoyReplyAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private List<EnjoyDatileEntity> list = null;
	private Context context;
	/**
	 * Decoded once in the constructor and set on every row before any loaded avatar, so a recycled
	 * row never keeps the previous row's photo.
	 */
	private Bitmap defaultBitmap;

	public EnjoyReplyAdapter(Context context, List<EnjoyDatileEntity> list) {
		defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.biz_pc_main_info_profile_avatar_bg_dark);
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	class ViewHolder {
		TextView name;
		TextView content;
		TextView create_time;
		TextView zan;
		ImageView photo;
		RelativeLayout layoutZan;
	}

	@Override
	public int getCount() {
		// Returns the list size, which is 0 for an empty list.
		return list.size() != 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its child views looked up only once; a recycled row gets the
		// same holder back from its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_enjoy_reply, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.textViewEnjoyDetileReplyName);
			holder.content = (TextView) convertView
					.findViewById(R.id.textViewEnjoyDetileReplyContent);
			holder.create_time = (TextView) convertView
					.findViewById(R.id.textViewEnjoyDetileReplyCreattime);
			holder.zan = (TextView) convertView
					.findViewById(R.id.textViewEnjoyDetileReplyZan);
			holder.photo = (ImageView) convertView
					.findViewById(R.id.imageViewEnjoyDetileReplyPhoto);
			holder.layoutZan=(RelativeLayout) convertView.findViewById(R.id.layoutZan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EnjoyDatileEntity enjoyDatileEntityReply = list.get(position);
		holder.name.setText(enjoyDatileEntityReply.getVip_name());
		holder.content.setText(enjoyDatileEntityReply.getContent());
		holder.create_time.setText(enjoyDatileEntityReply.getCreate_time());
		// The like count is wrapped in parentheses, so a count of 3 shows as "(3)".
		holder.zan.setText("(" + enjoyDatileEntityReply.getZan() + ")");
		holder.photo.setImageBitmap(defaultBitmap);
		// Makes the photo view's background fully transparent so only the bitmap shows.
		holder.photo.getBackground().setAlpha(0);
		String photo = enjoyDatileEntityReply.getSmall_photo();

		// Null, empty and one fixed URL are skipped, so those rows keep the default bitmap.
		if (photo != null && !photo.equals("")
				&& !"http://www.carcare.example/images/biz_pc_main_info_profile_avatar_bg_dark.png".equals(photo)) {
			LoadImage loadImage = new LoadImage(context,
					new LoadImage.ImageLoadListener() {

						@Override
						public void imageLoadOk(Bitmap bitmap, String url) {
							// Only refreshes the list; the fetched image appears when getView runs
							// again and getBitmap is asked for the same URL.
							notifyDataSetChanged();
						}
					});
			Bitmap bitmap = loadImage.getBitmap(photo);
			if (bitmap != null) {
				holder.photo.setImageBitmap(bitmap);
			}
		}

		holder.layoutZan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty stored user id counts as not logged in.
				String userId = context.getSharedPreferences("user_id",
						Context.MODE_PRIVATE).getString("user_id", "");
				if (userId.length() == 0) {
					Toast.makeText(context, "你没有登录，请登录", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(context, MainActivity.class);
					Bundle bundle = new Bundle();
					// The main activity is opened on tab index 2, then the ExitApp broadcast
					// finishes screens listening for it, such as QuestionDetailActivity.
					bundle.putInt("currentTab", 2);
					intent.putExtras(bundle);
					context.startActivity(intent);
					myExit();
					return;
				}
				AsyncHttpClient client = new AsyncHttpClient();
				String url = "http://carcare.example/index.php?m=Forum&a=zan";
				RequestParams params = new RequestParams();
				params.put("uid", userId);
				params.put("id", list.get(position).getId());
				// The style "reply" marks the liked item as a reply, identified by this row's
				// entity id, which is read when the click happens.
				params.put("style", "reply");
				client.get(url, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String json = new String(responseBody);
						Log.i("tag", json);
						try {
							JSONObject jsonObject = new JSONObject(json)
									.getJSONObject("Result");
							if (jsonObject.getString("Status").equals("Success")) {
								// The server's count is not re-read; the local count goes up by
								// one, so 3 becomes 4 and the row shows "(4)" after the refresh.
								list.get(position).setZan(
										list.get(position).getZan() + 1);
								notifyDataSetChanged();
							} else {
								Toast.makeText(context,
										jsonObject.getString("Message"),
										Toast.LENGTH_SHORT).show();
								Log.i("tag", jsonObject.getString("Message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Network failures are ignored, so the count stays unchanged.
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
					}
				});
			}
		});
		return convertView;
	}
	/**
	 * Sends the ExitApp broadcast; each receiver registered for that action decides what to close.
	 */
	protected void myExit() {
		Intent intent = new Intent();
		intent.setAction("ExitApp");
		context.sendBroadcast(intent);
	}
}
