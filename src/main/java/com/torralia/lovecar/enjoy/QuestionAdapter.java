/*
 * Binds question entities to item_question rows in a list. The constructor copies the given
 * entries into the base adapter's list. getMyview fills each row's title, content, answer count
 * and like count through a ViewHolder cached in the row's tag.
 */
package com.torralia.lovecar.enjoy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brileza.user.R;
import com.torralia.lovecar.ui.adapter.base.MyBaseAdapter;
import com.torralia.lovecar.model.entity.WeiSheQuEnjoy;

import java.util.List;

/**
 * 问题列表：标题、回答数、第一条回答和它的赞数
 */
public class QuestionAdapter extends MyBaseAdapter<WeiSheQuEnjoy> {

	public QuestionAdapter(List<WeiSheQuEnjoy> list, Context context) {
		super(context);
		// Adds the entries to the adapter's own list, so later additions to or removals from the
		// caller's list do not reach the adapter.
		this.list.addAll(list);
	}

	@Override
	public View getMyview(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_question, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.reply = (TextView) convertView.findViewById(R.id.textView_num);
			holder.zan = (TextView) convertView.findViewById(R.id.textViewEnjoyDetileReplyZan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WeiSheQuEnjoy question = list.get(position);
		holder.title.setText(question.getTitle());
		holder.content.setText(question.getContent());
		holder.reply.setText(question.getReply());
		holder.zan.setText(question.getZan());
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView content;
		TextView reply;
		TextView zan;
	}
}
