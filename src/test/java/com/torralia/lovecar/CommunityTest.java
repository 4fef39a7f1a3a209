/*
 * Exercises the community tab, question detail, replies, likes and posting under Robolectric.
 * setUp starts the backend before each test and keeps it in a field, so tests can read
 * forum_posts, forum_replies and users rows after the app's requests. The helpers build on one
 * another. community opens tab 1 and waits for a known question, list lays a ListView out at a
 * fixed size so child rows exist, clickRow finds a row by its text, and question combines them to
 * open QuestionDetailActivity. Logged-in tests call App.loggedIn first; logged-out actions are
 * expected to send the user to MainActivity's tab 2.
 */
package com.torralia.lovecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brileza.user.R;
import com.torralia.lovecar.enjoy.QuestionDetailActivity;
import com.torralia.lovecar.enjoy.SendEnjoyOrQusActivity;
import com.torralia.lovecar.ui.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

	private Backend backend;

	@Before
	public void setUp() throws Exception {
		// A fresh backend for each test, so counts such as two replies on question 1 start the
		// same every time.
		backend = App.backend();
	}

	/** The community tab with its question list loaded. */
	private static Activity community() {
		MainActivity main = App.launch(MainActivity.class, new Intent());
		((TabActivity) main).getTabHost().setCurrentTab(1);
		// The tab's content runs as a child activity in the LocalActivityManager, so its own
		// window holds the question list.
		Activity tab = main.getLocalActivityManager().getCurrentActivity();
		// Waits for a question known to be in the backend data, which shows the list has loaded.
		App.waitForText(tab.getWindow().getDecorView(), "冬天发动机异响怎么办？");
		return tab;
	}

	private static ListView list(Activity a, int id) {
		// Without a layout pass, a ListView has no child rows and getChildAt returns null. A 480
		// by 4000 exact size is tall enough for every row these tests read.
		ListView list = (ListView) a.findViewById(id);
		// lay the rows out so the adapter's views exist
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list;
	}

	private static void clickRow(ListView list, String title) {
		// Binds each position fresh, clicks the first row whose texts contain the title, and fails
		// with the title if none matches.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (App.texts(row).contains(title)) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** Opens the question from the list, waiting for its replies. */
	private static Activity question(String title) {
		clickRow(list(community(), R.id.listView_weishequ_question), title);
		Activity detail = App.next();
		assertTrue(detail instanceof QuestionDetailActivity);
		App.waitForText(detail.getWindow().getDecorView(), title);
		return detail;
	}

	/** Waits until the list's adapter has a row showing the text. */
	private static void waitForRow(final Activity a, final int id, final String text) {
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Looks the list up again on every poll, since its adapter is set or replaced by
				// the loading code.
				ListView list = (ListView) a.findViewById(id);
				for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
					if (App.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
						return true;
					}
				}
				return false;
			}
		});
	}

	private static void confirm() {
		// Idles first so the confirmation dialog is showing. The send is confirmed through
		// BUTTON_NEGATIVE in these dialogs.
		App.idle();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
	}

	@Test
	public void browseQuestionsAndOpenOne() {
		ListView list = list(community(), R.id.listView_weishequ_question);
		String shown = App.texts(list);
		// questions only, newest first, with reply count and the top answer
		assertEquals(2, list.getAdapter().getCount());
		// Newest first: the later question's title appears earlier in the list text.
		assertTrue(shown.indexOf("小保养多久做一次？") < shown.indexOf("冬天发动机异响怎么办？"));
		assertFalse(shown.contains("保养时机油怎么选"));
		// Position 1 is the older question, with its two replies and top answer.
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("2", ((TextView) first.findViewById(R.id.textView_num)).getText().toString());
		assertEquals("冷车时液压挺杆缺油会响，先换机油看看。", ((TextView) first.findViewById(R.id.content)).getText().toString());
		clickRow(list, "冬天发动机异响怎么办？");
		Intent open = App.nextIntent();
		assertEquals(QuestionDetailActivity.class.getName(), open.getComponent().getClassName());
		// The clicked question is passed on by id as a string.
		assertEquals("1", open.getStringExtra("questionId"));
	}

	@Test
	public void readQuestionAndReply() throws Exception {
		App.loggedIn("3", "13700000000");
		final Activity detail = question("冬天发动机异响怎么办？");
		View root = detail.getWindow().getDecorView();
		// Waits for an existing reply so the detail has finished loading before replying.
		waitForRow(detail, R.id.listView_reply, "我的车也这样，换了正时皮带就好了。");
		assertTrue(App.texts(root).contains("早上冷车启动时发动机有咔咔声，热车后消失，需要去修吗？"));
		assertTrue(App.texts(root).contains("张先生"));
		detail.findViewById(R.id.buttonQuestionReply).performClick();
		// The reply button reveals the huifu input area.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.huifu).getVisibility());
		((EditText) detail.findViewById(R.id.enjoyDetailReply)).setText("先查一下机油液位。");
		detail.findViewById(R.id.enjoyDetailSend).performClick();
		confirm();
		// The reply count goes from 2 to 3 once the new reply is saved.
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "3".equals(((TextView) detail.findViewById(R.id.questionDetailQuestionNum)).getText().toString());
			}
		});
		waitForRow(detail, R.id.listView_reply, "先查一下机油液位。");
		// The third reply to question 1 belongs to the logged-in user 3.
		List<JSONObject> replies = backend.store.where("forum_replies", "fid", 1);
		assertEquals(3, replies.get(2).getInt("uid"));
	}

	@Test
	public void replyToAQuestionThatDidNotLoadThenLeave() throws Exception {
		App.loggedIn("3", "13700000000");
		clickRow(list(community(), R.id.listView_weishequ_question), "冬天发动机异响怎么办？");
		Intent open = App.nextIntent();
		// Receivers for "ExitApp" are counted before the detail exists, for comparison after it is
		// destroyed.
		int receivers = exitReceivers();
		// The detail is created while offline, so its first load fails; the network returns before
		// the reply is sent.
		String port = App.offline();
		ActivityController<QuestionDetailActivity> controller = Robolectric.buildActivity(QuestionDetailActivity.class, open)
				.setup();
		App.online(port);
		Activity detail = controller.get();
		detail.findViewById(R.id.buttonQuestionReply).performClick();
		((EditText) detail.findViewById(R.id.enjoyDetailReply)).setText("先查一下机油液位。");
		detail.findViewById(R.id.enjoyDetailSend).performClick();
		confirm();
		App.waitToast("回复成功");
		waitForRow(detail, R.id.listView_reply, "先查一下机油液位。");
		// Runs a resume between two pauses before destroying. Afterwards, the "ExitApp" receiver
		// count must match the count taken before the activity existed.
		controller.pause().resume().pause().stop().destroy();
		assertEquals(receivers, exitReceivers());
	}

	private static int exitReceivers() {
		// Counts the receivers registered for the "ExitApp" action.
		return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("ExitApp")).size();
	}

	@Test
	public void aReplyersPhotoShowsOnceLoaded() throws Exception {
		// Gives user 2 a new small photo before the detail opens, so reply row 1 must show it once
		// loaded.
		backend.store.find("users", "id", 2).put("small_photo", Backend.image("avatar_li_new"));
		final Activity detail = question("冬天发动机异响怎么办？");
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView replies = list(detail, R.id.listView_reply);
				// Calls list() on every poll, so the rows are laid out again after the adapter
				// changes.
				ImageView photo = (ImageView) replies.getChildAt(1).findViewById(R.id.imageViewEnjoyDetileReplyPhoto);
				return ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 32; // the backend's image
			}
		});
	}

	@Test
	public void emptyReplyIsNotSent() throws Exception {
		App.loggedIn("3", "13700000000");
		Activity detail = question("冬天发动机异响怎么办？");
		detail.findViewById(R.id.buttonQuestionReply).performClick();
		// Sending with an empty field shows a toast, and question 1 keeps its two replies.
		detail.findViewById(R.id.enjoyDetailSend).performClick();
		assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(2, backend.store.where("forum_replies", "fid", 1).size());
	}

	@Test
	public void likeCountsOncePerUser() throws Exception {
		App.loggedIn("1", "13800000000");
		Activity detail = question("冬天发动机异响怎么办？");
		waitForRow(detail, R.id.listView_reply, "我的车也这样，换了正时皮带就好了。");
		final ListView replies = list(detail, R.id.listView_reply);
		// Child 1 is the row of reply 2, whose zan count the store checks.
		final View row = replies.getChildAt(1);
		row.findViewById(R.id.layoutZan).performClick();
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Reads a freshly bound view, so the count comes from the adapter's current data.
				return "(1)".equals(((TextView) replies.getAdapter().getView(1, null, replies)
						.findViewById(R.id.textViewEnjoyDetileReplyZan)).getText().toString());
			}
		});
		assertEquals(1, backend.store.find("forum_replies", "id", 2).getInt("zan"));
		// A second like from the same user shows the already-liked toast and leaves zan at 1.
		row.findViewById(R.id.layoutZan).performClick();
		App.waitToast("您已经赞过了");
		assertEquals(1, backend.store.find("forum_replies", "id", 2).getInt("zan"));
	}

	@Test
	public void likeLoggedOutSendsToMeTab() throws Exception {
		Activity detail = question("冬天发动机异响怎么办？");
		waitForRow(detail, R.id.listView_reply, "我的车也这样，换了正时皮带就好了。");
		// Logged out, a like on reply 1 redirects and leaves its zan at 2.
		list(detail, R.id.listView_reply).getChildAt(0).findViewById(R.id.layoutZan).performClick();
		Intent me = App.nextIntent();
		assertEquals(MainActivity.class.getName(), me.getComponent().getClassName());
		assertEquals(2, me.getIntExtra("currentTab", 0));
		assertEquals(2, backend.store.find("forum_replies", "id", 1).getInt("zan"));
	}

	@Test
	public void postQuestionShowsInList() throws Exception {
		App.loggedIn("1", "13800000000");
		// text2 opens the question composer, titled 提交问答.
		community().findViewById(R.id.text2).performClick();
		Activity send = App.next();
		assertTrue(send instanceof SendEnjoyOrQusActivity);
		assertEquals("提交问答", ((TextView) send.findViewById(R.id.enjoyDetailTitle)).getText().toString());
		((EditText) send.findViewById(R.id.editTile)).setText("轮胎多久换一次？");
		((EditText) send.findViewById(R.id.editContent)).setText("跑了四万公里，胎纹还行。");
		send.findViewById(R.id.buttonSendEnjoy).performClick();
		confirm();
		// After posting, the app starts another activity; the test waits for it before reading the
		// store.
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		JSONObject post = backend.store.find("forum_posts", "title", "轮胎多久换一次？");
		// Label 1 marks a question, and uid is the logged-in member.
		assertEquals(1, post.getInt("label"));
		assertEquals(1, post.getInt("uid"));
		Activity main = App.next();
		// The app returns to MainActivity on the community tab, where the new question appears.
		assertEquals(1, ((TabActivity) main).getTabHost().getCurrentTab());
		Activity tab = ((TabActivity) main).getLocalActivityManager().getCurrentActivity();
		App.waitForText(tab.getWindow().getDecorView(), "轮胎多久换一次？");
	}

	@Test
	public void shareIsPostedWithLabel0AndStaysOutOfQuestions() throws Exception {
		App.loggedIn("1", "13800000000");
		// text1 opens the share composer.
		community().findViewById(R.id.text1).performClick();
		Activity send = App.next();
		((EditText) send.findViewById(R.id.editTile)).setText("洗车小窍门");
		((EditText) send.findViewById(R.id.editContent)).setText("先冲后擦。");
		send.findViewById(R.id.buttonSendEnjoy).performClick();
		confirm();
		// Waits on the store directly, because no screen shows a share in the question list.
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return backend.store.find("forum_posts", "title", "洗车小窍门") != null;
			}
		});
		// Shares are stored with label 0 and never appear among the questions.
		assertEquals(0, backend.store.find("forum_posts", "title", "洗车小窍门").getInt("label"));
		assertFalse(App.texts(community().getWindow().getDecorView()).contains("洗车小窍门"));
	}

	@Test
	public void postingLoggedOutSendsToMeTab() {
		community().findViewById(R.id.text2).performClick();
		Activity send = App.next();
		// Logged out, the composer finishes at once and redirects to the Me tab.
		assertTrue(send.isFinishing());
		Intent me = App.nextIntent();
		assertEquals(MainActivity.class.getName(), me.getComponent().getClassName());
		assertEquals(2, me.getIntExtra("currentTab", 0));
	}
}
