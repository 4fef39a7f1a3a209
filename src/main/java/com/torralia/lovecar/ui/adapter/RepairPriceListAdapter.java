/*
 * Shows parts-replacement quotes as shop rows. getMyview fills a cached HoldView with the Price at
 * its position, rebuilds the quoted projects as one TextView each, and loads the shop picture
 * through a Volley ImageLoader. The queue is a static field of this class, distinct from
 * PriceListAdapter's, and each adapter keeps up to 20 bitmaps in its own LruCache.
 * PriceListAdapter.taggedListener drops answers for a row recycled to another URL by comparing the
 * URL with the ImageView's tag.
 */
package com.torralia.lovecar.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.Volley;
import com.brileza.user.R;
import com.torralia.lovecar.model.entity.Price;
import com.torralia.lovecar.ui.adapter.base.MyBaseAdapter;
import com.torralia.lovecar.util.LoadImage;
import com.torralia.lovecar.util.LoadImage.ImageLoadListener;

import java.util.ArrayList;

/**
 * 更换配件报价适配器
 *
 */
public class RepairPriceListAdapter extends MyBaseAdapter<Price> {

	private Bitmap defaultBitmap;
	private LoadImage loadImage;
	private ListView listView;
	private ArrayList<Price> ten_dList;

	public RepairPriceListAdapter(Context context) {
		super(context);
		defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.moren);
		loadImage = new LoadImage(context, null);
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		// Field initializers have already run by this point, so imageCache exists and this
		// assignment replaces imageLoader's null.
		imageLoader = new ImageLoader(requestQueue, imageCache);

	}

	// ImageLoader是为了实现volley图片的缓存。ImageLoader通过应用内存缓存的方式提高了图片的加载速度，同时防止了加载图片时界面的闪动。
	// One queue for every quote list, so its dispatcher threads start only once.
	static RequestQueue requestQueue = null;
	ImageLoader imageLoader = null;

	@Override
	public View getMyview(final int position, View convertView,
			ViewGroup viewgroup) {
		Log.i("tag", "msg" + position);
		HoldView holdView;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lv_item_bussinesslist_repair, null);
			holdView = new HoldView(convertView);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
		Price price = list.get(position);
		holdView.tv_offer.setText(price.getStores_offer());

		String projects = price.getProject();
		// The project text must be non-null. "oil,filter" gives two TextViews, "oil,filter," still
		// gives two because split drops trailing empty strings, and "" gives one empty TextView.
		String[] projectsListArray = projects.split(",");
		// 复用的条目先清掉上一项的报价项目
		holdView.baojia.removeAllViews();
		for(int i=0;i<projectsListArray.length;i++){
			// Each label is a plain TextView with default styling, created with the inherited
			// context on every bind.
			TextView te = new TextView(context);
			te.setText(projectsListArray[i]);
			holdView.baojia.addView(te);
		}
		// This replaces the stores_offer text set at the start of the method, so the row shows the
		// quotation.
		holdView.tv_offer.setText(price.getQuotation());
		holdView.tv_bussname.setText(price.getName());
		holdView.tv_distance.setText(price.getGap() + "km");
		// Unlike the price list, the score shows without a unit suffix.
		holdView.tv_score.setText(price.getCompositeScore());
		holdView.tv_address.setText(price.getAddress());
		// As in PriceListAdapter, a null or non-numeric score makes parseFloat throw.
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

		// The order is default picture first, tag second and request last, because the listener
		// checks the tag and get may answer at once from imageCache.
		holdView.iv_pic.setImageBitmap(defaultBitmap);
		String url = price.getList_image();
		holdView.iv_pic.setTag(url);
		ImageListener listener = PriceListAdapter.taggedListener(holdView.iv_pic, url);
		if (url != null) {
			imageLoader.get(url, listener);// 获取图片
		}
		return convertView;
	}

	// 找到各个view
	class HoldView {
		public TextView tv_offer,
				tv_content, tv_address, tv_bussname, tv_distance,tv_score;
		public RatingBar lv_item_ratingbar;
		public ImageView iv_pic, iv_bao, iv_pei;
		public LinearLayout baojia;

		public HoldView(View view) {
			iv_pei = (ImageView) view.findViewById(R.id.iv_pei);
			iv_bao = (ImageView) view.findViewById(R.id.iv_bao);
			iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
			tv_offer = (TextView) view.findViewById(R.id.tv_offer);
			tv_address = (TextView) view.findViewById(R.id.tv_address);
			tv_bussname = (TextView) view.findViewById(R.id.tv_bussname);
			tv_distance = (TextView) view.findViewById(R.id.tv_distance);
			tv_score = (TextView) view.findViewById(R.id.tv_score);
			tv_address = (TextView) view.findViewById(R.id.tv_address);
			lv_item_ratingbar = (RatingBar) view
					.findViewById(R.id.lv_item_ratingbar);
			baojia = (LinearLayout) view.findViewById(R.id.baojia);
		}
	}

	private ImageLoadListener listener = new ImageLoadListener() {

		@Override
		public void imageLoadOk(Bitmap bm, String url) {
			ImageView iv = (ImageView) listView.findViewWithTag(url);
			if (iv != null) {
				iv.setImageBitmap(bm);
			}
		}
	};

	/**
	 * Each entry counts as one by default, so at most 20 bitmaps stay cached per adapter.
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
