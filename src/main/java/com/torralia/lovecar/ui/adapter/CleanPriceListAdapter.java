/*
 * Builds the car-wash shop list. Each row shows a shop's name, address, distance, score with a
 * star bar, two optional badges, a map icon, one line per service with its price, and a thumbnail
 * fetched over the network with Volley. All instances share one static RequestQueue, created by
 * the first constructor, while each instance has its own ImageLoader over a small in-memory bitmap
 * cache. Rows are recycled through a HoldView in the view tag, so getView resets every per-shop
 * part on each bind: text, badges, icon, price lines and picture.
 */
package com.torralia.lovecar.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.brileza.user.R;
import com.torralia.lovecar.model.entity.CleanContent;
import com.torralia.lovecar.model.entity.XiCheEntity;

import java.util.List;

public class CleanPriceListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater = null;
	private List<XiCheEntity> list;
	// One queue for every car-wash list, so its dispatcher threads start only once.
	static RequestQueue requestQueue = null;
	/**
	 * Per-adapter loader on the shared queue; it checks imageCache before making any network
	 * request.
	 */
	ImageLoader imageLoader = null;
	/**
	 * Holds at most 20 bitmaps, because LruCache counts each entry as one unless sizeOf is
	 * overridden, so bitmap size plays no part.
	 */
	LruCache<String, Bitmap> lruCache = new LruCache<>(20);
	// 图片缓存，由 lruCache 保存已加载的图片
	ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {

		// Volley stores each decoded bitmap here under its cache key and reads it back through
		// getBitmap, so rows that scroll back into view show it without a new request.
		@Override
		public void putBitmap(String key, Bitmap value) {
			lruCache.put(key, value);
		}

		@Override
		public Bitmap getBitmap(String key) {
			return lruCache.get(key);
		}

	};
	/**
	 * Placeholder decoded once per adapter and put on every row before that row's own picture
	 * arrives.
	 */
	private Bitmap defaultBitmap;

	public CleanPriceListAdapter(Context context, List<XiCheEntity> list) {
		defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.moren);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		// Built from the application context so the static queue does not keep a reference to
		// whichever activity created the first adapter.
		if (requestQueue == null) {
			requestQueue=Volley.newRequestQueue(context.getApplicationContext());
		}
		imageLoader = new ImageLoader(requestQueue, imageCache);
	}

	@Override
	public int getCount() {

		// Returns the list size; the list must not be null.
		return list.size()==0?0:list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_item_cleanbussiness,
					null);
			holdView = new HoldView(convertView);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
			// The previous shop's price lines were added in code, so they must be removed here, or
			// each reuse would stack more lines.
			holdView.carWash.removeAllViewsInLayout();
		}

		/**
		 * 设置数据
		 */
		XiCheEntity xiche = list.get(position);
		holdView.tv_bussname.setText(xiche.getName());
		holdView.tv_address.setText(xiche.getAddress());
		Log.i("tag", xiche.getGap() + "****");
		// 距离不为空时才显示
		if (xiche.getGap().length() != 0) {
			holdView.tv_distance.setText(xiche.getGap() + "km");
		} else {
			holdView.tv_distance.setText("");
		}
		holdView.tv_score.setText(xiche.getCompositeScore() + "分");
		// The score string must be numeric or parseFloat throws; "4.5" shows as 4.5分 and as four
		// and a half stars.
		holdView.lv_item_ratingbar.setRating(Float.parseFloat(xiche
				.getCompositeScore()));
		// The two badges and the map icon below go back to the layout's default (hidden, no icon)
		// for a shop without them, so a recycled row keeps no icons from an earlier shop.
		if(1==xiche.getCredit_ensure_icon() ){
			holdView.imageView_bao.setVisibility(View.VISIBLE);
		} else {
			holdView.imageView_bao.setVisibility(View.GONE);
		}
		// The second badge treats the value 2 as its on flag, while the first badge uses 1.
		if (2==xiche.getCredit_ensure_icon2() ){
			holdView.iv_pei.setVisibility(View.VISIBLE);
		} else {
			holdView.iv_pei.setVisibility(View.GONE);
		}
		// Setting the placeholder and the URL tag before any request makes a recycled row drop the
		// earlier shop's picture at once, and the tag records which URL the view now shows.
		holdView.iv_pic.setImageBitmap(defaultBitmap);
		String img = xiche.getThumbnail_3();
		holdView.iv_pic.setTag(img);
		// State 1 shows the map icon; any other state clears it.
		if (xiche.getState()==1) {
			holdView.imageButton1.setImageResource(R.drawable.mangmap);
		} else {
			holdView.imageButton1.setImageDrawable(null);
		}
		
		/**
		 * 逐条显示洗车项目和价格。
		 */
		List<CleanContent> contents = list.get(position).getContent();
		Log.i("tag", contents.size() + "*****");
		// Each service gets its own horizontal LinearLayout (the LinearLayout default orientation)
		// holding the wash name followed by the price. The content list must not be null, and an
		// empty list leaves the container empty.
		for (int i = 0; i < contents.size(); i++) {
			LinearLayout layout = new LinearLayout(context);
			TextView car = new TextView(context);
			TextView wash = new TextView(context);
			TextView price = new TextView(context);
			Log.i("tag", "&*&*" + i);
			car.setText(contents.get(i).getCar());
			wash.setText(contents.get(i).getWash());
			price.setText("￥"+contents.get(i).getPrice());
			price.setTextColor(Color.parseColor("#f39418"));

			layout.addView(wash);
			layout.addView(price);
			holdView.carWash.addView(layout);
		}

		/**
		 * 异步加载商户图片，加载中和失败时显示默认图。
		 */
		ImageLoader.ImageListener listener = PriceListAdapter.taggedListener(holdView.iv_pic, img);
		// With no thumbnail URL, no request is made and the placeholder stays.
		if (img != null) {
			imageLoader.get(img, listener);
		}

		return convertView;
	}

	/**
	 * Holds views found once per inflated row, so rebinding a row skips findViewById.
	 */
	class HoldView {
		/**
		 * 商户图
		 */
		public ImageView iv_pic;
		/**
		 * 认证商家图标
		 */
		public ImageView imageView_bao;
		
		public ImageView iv_pei;
		
		/**
		 * 商家名称
		 */
		public TextView tv_bussname;
		/**
		 * 商家所在区域
		 */
		public TextView tv_address;
		/**
		 * 综合评分
		 */
		public TextView tv_score;
		/**
		 * 五星打分条
		 */
		public RatingBar lv_item_ratingbar;
		/**
		 * 距离
		 */
		public TextView tv_distance;
		/**
		 * 此处只用来显示，无其他作用
		 */

		public TextView car;
		public TextView wash;
		public TextView price;
		public ImageView imageButton1;
		public LinearLayout carWash;

		public HoldView(View view) {
			iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
			imageView_bao = (ImageView) view.findViewById(R.id.imageView_bao);
			iv_pei = (ImageView) view.findViewById(R.id.iv_pei);
			tv_address = (TextView) view.findViewById(R.id.tv_address);
			tv_bussname = (TextView) view.findViewById(R.id.tv_bussname);
			tv_score = (TextView) view.findViewById(R.id.tv_score);
			tv_distance = (TextView) view.findViewById(R.id.tv_distance);
			lv_item_ratingbar = (RatingBar) view
					.findViewById(R.id.lv_item_ratingbar);
			carWash = (LinearLayout) view.findViewById(R.id.carWash);
			imageButton1 = (ImageView) view.findViewById(R.id.imageButton1);

		}

	}

}
