/*
 * Shows one question with its replies and lets the user post a new reply. onCreate loads the
 * question, whose id comes from the "questionId" intent extra. It then wires a reply button that
 * reveals the input area and a send label that opens a confirm dialog. Loading parses the
 * response's Result.ListInfo object into a header entity and a list of reply entities, fills the
 * header views and installs a fresh EnjoyReplyAdapter. A successful reply hides the input area and
 * reloads everything. An ExitApp broadcast, such as the one EnjoyReplyAdapter sends when a user
 * who is not logged in taps like, finishes the activity while the receiver is registered.
 */
package com.torralia.lovecar.enjoy;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.brileza.user.R;
import com.torralia.lovecar.model.httpclient.AsyncHttpClient;
import com.torralia.lovecar.model.httpclient.AsyncHttpResponseHandler;
import com.torralia.lovecar.model.httpclient.RequestParams;
import com.torralia.lovecar.ui.base.BaseActivity;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题详情页面
 * 
 */
public class QuestionDetailActivity extends BaseActivity {
	/**
	 * Reply input, whose text is read when the send label is tapped.
	 */
	private EditText questionDetailReply;
	/**
	 * Container holding the reply input; it is hidden again after a successful reply.
	 */
	private LinearLayout huifu;
	private ListView mReplyListView;
	private AlertDialog alertDialog;
	/**
	 * Rebuilt from scratch on every load, so replies are not duplicated across reloads.
	 */
	private ArrayList<EnjoyDatileEntity> replyList;
	/**
	 * Set from the intent on each load and sent as the question id with each new reply.
	 */
	private String questionId;
	/**
	 * Replaced by a new adapter on each successful load, and null until the first load succeeds.
	 */
	private EnjoyReplyAdapter adapter;
	private AlertDialog dialog;
	/** 广播接收者对象 */
	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_detail);
		// getQuestionDetail looks up the list view itself, so it does not depend on initView
		// running first.
		getQuestionDetail();
		initView();
	}

	private void initView() {
		Button questionReply = (Button) findViewById(R.id.buttonQuestionReply);
		questionDetailReply = (EditText) findViewById(R.id.enjoyDetailReply);
		huifu = (LinearLayout) findViewById(R.id.huifu);
		questionReply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				huifu.setVisibility(View.VISIBLE);
			}
		});
		TextView questionDetailSend = (TextView) findViewById(R.id.enjoyDetailSend);
		questionDetailSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				responseQuestion();
			}

		});
	}

	private void responseQuestion() {
		final String content = questionDetailReply.getText().toString();
		// Only fully empty text is refused; text made only of whitespace still goes on to the
		// dialog.
		if (content.length() == 0) {
			showToast(getApplicationContext(), "回复内容不能为空");
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定提交回复吗？");
		// The negative button carries the confirm label and is the one that sends the reply; the
		// positive button only dismisses the dialog.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The stored user id is sent as it is, and is empty if none is saved.
				String userId = getSharedPreferences("user_id",
						Context.MODE_PRIVATE).getString("user_id", "");
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.put("id", questionId);
				params.put("content", content);
				String url = "http://carcare.example/index.php?m=Forum&a=Reply";
				params.put("uid", userId);
				client.get(url, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String json = new String(responseBody);
						Log.i("tag", json);
						try {
							JSONObject jsonObject = new JSONObject(json)
									.getJSONObject("Result");
							String status = jsonObject.getString("Status");
							if (status.equals("Success")) {
								showToast(getApplicationContext(), "回复成功");
								huifu.setVisibility(View.GONE);
								// Reloads the question and its replies; the list view gets a new
								// adapter when that response arrives, so the notify call below
								// only refreshes the current rows.
								getQuestionDetail();
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
							} else {
								showToast(getApplicationContext(), "回复失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						// Only a failed request shows the network error toast; a body that cannot
						// be parsed is just logged.
						showToast(getApplicationContext(), "网络异常");

					}
				});
			}
		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog = builder.create();
		dialog.show();

	}

	private void getQuestionDetail() {

		mReplyListView = (ListView) findViewById(R.id.listView_reply);
		Intent intent = getIntent();
		questionId = intent.getStringExtra("questionId");
		// A new list is created before the request, so the old adapter keeps its own list until
		// the new adapter is set.
		replyList = new ArrayList<EnjoyDatileEntity>();

		AsyncHttpClient client = new AsyncHttpClient();
		String url = "http://carcare.example/index.php?m=Forum&a=questionDetail";
		RequestParams params = new RequestParams();
		params.put("id", questionId);
		client.get(url, params, new AsyncHttpResponseHandler() {

			// Failures leave the screen as it is, with no header or replies filled in.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseData,
					Throwable error) {
				// 失败
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseData) {
				String json = new String(responseData);
				ArrayList<String> answerList = new ArrayList<String>();
				try {
					JSONObject jsonObject = new JSONObject(json)
							.getJSONObject("Result");
					String status = jsonObject.getString("Status");
					if ("Success".equals(status)) {
						JSONObject listInfoObject = jsonObject
								.getJSONObject("ListInfo");

						String id = listInfoObject.getString("id");
						String uid = listInfoObject.getString("uid");
						String title = listInfoObject.getString("title");
						String content = listInfoObject.getString("content");
						// The zan field is read as an int, so a non-numeric value throws and the
						// whole load is abandoned in the catch below.
						int zan = listInfoObject.getInt("zan");
						String share = listInfoObject.getString("share");
						String reply = listInfoObject.getString("reply");
						String create_time = listInfoObject
								.getString("create_time");
						String username = listInfoObject.getString("username");
						String vip_name = listInfoObject.getString("vip_name");
						String phone = listInfoObject.getString("phone");
						String small_photo = listInfoObject
								.getString("small_photo");

						EnjoyDatileEntity datileEntity = new EnjoyDatileEntity(
								id, uid, title, content, create_time, zan,
								share, status, username, vip_name, phone,
								small_photo, reply);
						// The header is filled before the replies are parsed, so a bad reply entry
						// leaves the header shown but no list.
						initEnjoyDetailHead(datileEntity);

						JSONArray replyJsonArray = listInfoObject
								.getJSONArray("reply_list");
						for (int i = 0; i < replyJsonArray.length(); i++) {
							JSONObject replyJsonObject = replyJsonArray
									.getJSONObject(i);
							String replyId = replyJsonObject.getString("id");
							String fid = replyJsonObject.getString("fid");
							String replyUid = replyJsonObject.getString("uid");
							String replyContent = replyJsonObject
									.getString("content");
							String replyCreateTime = replyJsonObject
									.getString("create_time");
							String vip_nameReply = replyJsonObject
									.getString("vip_name");
							if (replyCreateTime == "null") {
								replyCreateTime = "";
							}
							int replyZan = replyJsonObject.getInt("zan");
							String replysmall_photo = replyJsonObject
									.getString("small_photo");
							// Uses the shorter reply constructor, which takes fid and the reply
							// fields; no title or phone is kept for replies.
							EnjoyDatileEntity enjoyDatileEntityReply = new EnjoyDatileEntity(
									replyId, replyUid, replyContent,
									replyCreateTime, replyZan, replysmall_photo,
									fid, vip_nameReply);
							replyList.add(enjoyDatileEntityReply);
						}
						// The adapter is created only after all entries parse, so any
						// JSONException leaves the list view unchanged.
						adapter = new EnjoyReplyAdapter(
								QuestionDetailActivity.this, replyList);
						mReplyListView.setAdapter(adapter);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initEnjoyDetailHead(EnjoyDatileEntity datileEntity) {
		TextView title = (TextView) findViewById(R.id.questionDetailTitle);
		title.setText(datileEntity.getTitle());
		TextView questionDetailContent = (TextView) findViewById(R.id.questionDetailContent);
		questionDetailContent.setText(datileEntity.getContent());
		TextView enjoyDetailCreatTime = (TextView) findViewById(R.id.enjoyDetailCreatTime);
		enjoyDetailCreatTime.setText(datileEntity.getCreate_time());
		TextView enjoyDetailVipName = (TextView) findViewById(R.id.questionDetailName);
		enjoyDetailVipName.setText(datileEntity.getVip_name());
		TextView questionDetailQuestionNum = (TextView) findViewById(R.id.questionDetailQuestionNum);
		// The question's reply field is shown exactly as the server sends it, with no conversion.
		questionDetailQuestionNum.setText(datileEntity.getReply());
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.question_detail, menu);
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered for the ExitApp action on every resume and removed in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("ExitApp");
		registerReceiver(broadcastReceiver, filter);

		// Reports the resume to the Umeng analytics agent.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}
}
