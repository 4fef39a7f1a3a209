/*
 * Shows quoted prices as shop rows with a remote picture. getMyview fills a cached HoldView with
 * the Price at its position and hands the picture URL to a Volley ImageLoader. That loader runs on
 * a request queue shared by all instances of this class and keeps bitmaps in this adapter's own
 * 20-entry LruCache. Rows are recycled, so each request's listener comes from taggedListener,
 * which RepairPriceListAdapter also uses; it drops an answer whose URL no longer matches the
 * ImageView's tag.
 */
package com.torralia.lovecar.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.Volley;
import com.brileza.user.R;
import com.torralia.lovecar.model.entity.Price;
import com.torralia.lovecar.ui.adapter.base.MyBaseAdapter;
import com.torralia.lovecar.util.LoadImage;

import java.util.ArrayList;

/**
 * 保养报价适配器
 *
 */
public class PriceListAdapter extends MyBaseAdapter<Price> {

	/**
	 * Decoded once in the constructor. It is shown in a row until that row's picture arrives, and
	 * it stays when the Price has no image URL.
	 */
	private Bitmap defaultBitmap;
	private LoadImage loadImage;
	private ListView listView;
	private ArrayList<Price> ten_dList;

	public PriceListAdapter(Context context) {
		super(context);
		defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.moren);
		loadImage = new LoadImage(context, null);
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		// Field initializers run after super(context) and before this body, so imageCache is
		// already built here, and imageLoader's null initializer has already run, so this
		// assignment is the one that stays.
		imageLoader = new ImageLoader(requestQueue, imageCache);

	}

	// ImageLoader是为了实现volley图片的缓存。ImageLoader通过应用内存缓存的方式提高了图片的加载速度，同时防止了加载图片时界面的闪动。
	// One queue for every offer list, so its dispatcher threads start only once.
	static RequestQueue requestQueue = null;
	/**
	 * One loader per adapter, each with its own cache, all feeding the one static queue.
	 */
	ImageLoader imageLoader = null;

	@Override
	public View getMyview(final int position, View convertView,
			ViewGroup viewgroup) {
		Log.i("tag", "msg" + position);
		HoldView holdView;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_item_bussinesslist, null);
			holdView = new HoldView(convertView);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		Price price = list.get(position);
		holdView.tv_offer.setText(price.getStores_offer());
		holdView.tv_price.setText(price.getDeal_price());
		

		holdView.tv_content.setText(price.getLabel());

		holdView.tv_offer.setText(price.getStores_offer());
		holdView.tv_bussname.setText(price.getName());
		// A gap of "3.2" shows "3.2km".
		holdView.tv_distance.setText(price.getGap() + "km");
		holdView.tv_score.setText(price.getCompositeScore() + "分");
		holdView.tv_address.setText(price.getAddress());
		
		Log.i("tag", price.getCompositeScore() + "()");
		// The composite score must be a number string: "4.5" gives 4.5 stars, while null or
		// non-numeric text makes parseFloat throw and stops binding of this row.
		holdView.lv_item_ratingbar.setRating(Float.parseFloat(price
				.getCompositeScore()));
		// A shop without a badge hides it again, so a recycled row keeps no badge from an earlier
		// shop.
		if (1 == price.getCredit_ensure_icon()) {
			holdView.iv_bao.setVisibility(View.VISIBLE);
		} else {
			holdView.iv_bao.setVisibility(View.GONE);
		}
		if (2 == price.getCredit_ensure_icon2()) {
			holdView.iv_pei.setVisibility(View.VISIBLE);
		} else {
			holdView.iv_pei.setVisibility(View.GONE);
		}

		// The default goes in before the request, so a recycled row never keeps the previous
		// shop's picture while this one loads.
		holdView.iv_pic.setImageBitmap(defaultBitmap);
		String url = price.getList_image();
		// The tag must be set before imageLoader.get, since get may answer at once from the cache
		// and the listener compares the URL against this tag.
		holdView.iv_pic.setTag(url); // 为ImageView设置Tag，就是为图片指定身份
		ImageListener listener = taggedListener(holdView.iv_pic, url);
		if (url != null) {
			imageLoader.get(url, listener);// 获取图片
		}
		return convertView;
	}

	/**
	 * Volley's listener that shows the picture in the view, or the default while loading and on
	 * error; an answer that comes after the row was recycled for another URL (the view's tag) is
	 * dropped.
	 */
	static ImageListener taggedListener(final ImageView view, final String url) {
		// Volley's stock listener, with moren as the picture shown while loading and on error.
		final ImageListener shown = ImageLoader.getImageListener(view, R.drawable.moren, R.drawable.moren);
		return new ImageListener() {
			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
				// url is non-null here, because getMyview calls imageLoader.get only for a
				// non-null URL.
				if (url.equals(view.getTag())) {
					shown.onResponse(response, isImmediate);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (url.equals(view.getTag())) {
					shown.onErrorResponse(error);
				}
			}
		};
	}

	// 找到各个view
	class HoldView {
		public TextView tv_offer,
				tv_price, tv_content, tv_address, tv_bussname, tv_distance,tv_score;
		public RatingBar lv_item_ratingbar;
		public ImageView iv_pic, iv_bao, iv_pei;

		public HoldView(View view) {
			iv_pei = (ImageView) view.findViewById(R.id.iv_pei);
			iv_bao = (ImageView) view.findViewById(R.id.iv_bao);
			iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
			tv_offer = (TextView) view.findViewById(R.id.tv_offer);
			// The listed offer is drawn struck through. The flag is set once per inflated row, so
			// it stays on when the row is recycled.
			tv_offer.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			tv_price = (TextView) view.findViewById(R.id.tv_price);
			tv_content = (TextView) view.findViewById(R.id.tv_content);
			tv_address = (TextView) view.findViewById(R.id.tv_address);
			tv_bussname = (TextView) view.findViewById(R.id.tv_bussname);
			tv_distance = (TextView) view.findViewById(R.id.tv_distance);
			tv_score = (TextView) view.findViewById(R.id.tv_score);
			tv_address = (TextView) view.findViewById(R.id.tv_address);
			lv_item_ratingbar = (RatingBar) view
					.findViewById(R.id.lv_item_ratingbar);
		}
	}

	/**
	 * LruCache counts each entry as one by default, so the cache holds at most 20 bitmaps and
	 * drops the least recently used one beyond that.
	 */
	LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(20);
	ImageCache imageCache = new ImageCache() {

		@Override
		public void putBitmap(String key, Bitmap value) {
			lruCache.put(key, value);

		}

		@Override
		public Bitmap getBitmap(String key) {
			return lruCache.get(key);
		}
	};
}
