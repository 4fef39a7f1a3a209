/*
 * Renders service reviews: user name, time, text, service type, average score with a star bar,
 * user avatar, and the first reply when there is one. Avatars come through LoadImage. getMyview
 * shows a default picture, tags the ImageView with the avatar URL, and uses any bitmap LoadImage
 * already returns. Results that LoadImage delivers later go to the listener, which finds the view
 * by that tag inside the ListView captured from getMyview's parent. Because listView is set only
 * in getMyview, rows must be bound before any load result is handled.
 */
package com.torralia.lovecar.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brileza.user.R;
import com.torralia.lovecar.model.entity.Evaluation;
import com.torralia.lovecar.ui.adapter.base.MyBaseAdapter;
import com.torralia.lovecar.util.LoadImage;

import java.util.List;
import java.util.Map;

/**
 * 服务评论的适配器。
 */
public class EvaluationAdapter extends MyBaseAdapter<Evaluation> {

	/**
	 * Set from the parent on each getMyview call; the listener searches it for the avatar's URL
	 * tag.
	 */
	private ListView listView;
	private LoadImage loadImage;
	private LoadImage.ImageLoadListener listener = new LoadImage.ImageLoadListener() {

		@Override
		public void imageLoadOk(Bitmap bitmap, String url) {
			// The loaded bitmap is matched to its ImageView through the URL tag, so a late result
			// for a recycled row cannot land on the wrong user. listView is the list that asked
			// for the rows (see getMyview).
			ImageView iv = (ImageView) listView.findViewWithTag(url);
			if (iv != null) {
				iv.setImageBitmap(bitmap);
			}
		}
	};
	/**
	 * Default avatar decoded once; every row shows it until that user's image is available.
	 */
	private Bitmap defaultBitmap;

	public EvaluationAdapter(Context context) {
		super(context);
		defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.biz_pc_main_info_profile_avatar_bg_dark);
		// LoadImage reports loaded bitmaps to listener. Field initialisers run before this
		// constructor body, so listener is already set here.
		loadImage = new LoadImage(context, listener);
	}

	@Override
	public View getMyview(int position, View convertView, ViewGroup parent) {
		// The adapter must be attached to a ListView, since parent is cast to one.
		listView = (ListView) parent;
		HoldView holdView = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_evaluation, null);
			holdView = new HoldView(convertView);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}

		/**
		 * 为控件填充数据。
		 */
		Evaluation evaluation = list.get(position);
		holdView.tv_username.setText(evaluation.getUsername());
		holdView.tv_comment_time.setText(evaluation.getDate());
		holdView.tv_comment.setText(evaluation.getContent());

		String type = evaluation.getType();
		// A type holding the literal text "null" is shown as blank.
		if ("null".equals(type)) {
			type = "";
		}
		holdView.tv_type.setText(type);
		holdView.ratingBar_pingjia.setRating(evaluation.getAverage());
		// The average also appears as text, for example 4.0 reads 4.0分.
		holdView.text_avg.setText(evaluation.getAverage()+"分");
		// The placeholder goes on first, so a recycled row never shows the previous user's avatar.
		// It is replaced at once only when getBitmap returns a bitmap.
		holdView.iv_user.setImageBitmap(defaultBitmap);
		Bitmap userBitmap = loadImage.getBitmap(evaluation.getUser_image());
		holdView.iv_user.setTag(evaluation.getUser_image());
		if (userBitmap != null) {
			holdView.iv_user.setImageBitmap(userBitmap);
		}

		/**
		 * 有回复时填充回复区域，否则隐藏。
		 */
		final String SPEAKER = "speaker";
		final String INFO = "info";
		List<Map<String, Object>> reply = evaluation.getReply();
		// getReply must not be null. When it has entries, only the first map is shown: its info in
		// child 0 and its speaker in child 1 of reply_layout. Both keys need non-null values
		// because toString is called on them.
		if (reply.size() != 0) {
			holdView.reply_layout.setVisibility(View.VISIBLE);
			/**
			 * 此处只得到了一个map
			 */
			Map<String, Object> map = reply.get(0);

			TextView info = (TextView) holdView.reply_layout.getChildAt(0);
			info.setText(map.get(INFO).toString());

			/**
			 *显示回复者。
			 */
			TextView speak = (TextView) holdView.reply_layout.getChildAt(1);
			speak.setText(map.get(SPEAKER).toString());

		} else {
			// Hiding the area keeps a recycled row from showing another review's reply.
			holdView.reply_layout.setVisibility(View.GONE);
		}
		return convertView;
	}

	class HoldView {
		/**
		 * 用户名
		 */
		public TextView tv_username;
		public ImageView iv_user;
		/**
		 * 评论内容
		 */
		public TextView tv_comment;
		/**
		 * 评论时间
		 */
		public TextView tv_comment_time;
		public ImageView iv_upload;
		public ImageView iv_upload2;

		public LinearLayout img_Layout;
		/**
		 * 回复区域。
		 */
		public LinearLayout reply_layout;
		
		public TextView tv_type;
		public RatingBar ratingBar_pingjia;
		public TextView text_avg;
		
		/**
		 * Finds the views once per inflated row. reply_layout must hold the reply text and the
		 * speaker as its first two TextView children, since getMyview casts them.
		 */
		public HoldView(View view) {
			iv_user = (ImageView) view.findViewById(R.id.iv_user);
			tv_username = (TextView) view.findViewById(R.id.tv_username);
			tv_type = (TextView) view.findViewById(R.id.tv_type);
			tv_comment_time = (TextView) view
					.findViewById(R.id.tv_comment_time);
			tv_comment = (TextView) view.findViewById(R.id.tv_comment);
			img_Layout = (LinearLayout) view.findViewById(R.id.img_Layout);
			reply_layout = (LinearLayout) view
					.findViewById(R.id.reply_layout);
			
			ratingBar_pingjia = (RatingBar) view.findViewById(R.id.ratingBar_pingjia);
			text_avg = (TextView) view.findViewById(R.id.text_avg);
		}
	}
}
