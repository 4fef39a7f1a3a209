/*
 * Part of the backend stand-in (see Backend): the community forum: questions, shares, replies and likes.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Forum implements Backend.Module {

	public Object handle(String action, Request request, Store store) throws JSONException {
		if ("questionList".equals(action)) {
			// questions (label 1), newest first, at most n
			JSONArray list = new JSONArray();
			JSONArray posts = store.table("forum_posts");
			for (int i = posts.length() - 1; i >= 0 && list.length() < request.getInt("n"); i--) {
				JSONObject post = posts.getJSONObject(i);
				if (post.optInt("label") == 1) {
					list.put(new JSONObject().put("id", post.get("id")).put("uid", post.get("uid"))
							.put("title", post.getString("title")).put("reply", String.valueOf(replies(store, post).size()))
							.put("answer", answer(store, post)));
				}
			}
			return Backend.ok(list);
		} else if ("questionDetail".equals(action)) {
			JSONObject post = store.find("forum_posts", "id", request.get("id"));
			if (post == null) {
				return Backend.fail("问题不存在");
			}
			JSONObject author = author(store, post);
			JSONObject info = new JSONObject().put("id", post.get("id")).put("uid", post.get("uid"))
					.put("title", post.getString("title")).put("content", post.getString("content"))
					.put("zan", post.optInt("zan")).put("share", post.optInt("share"))
					.put("reply", String.valueOf(replies(store, post).size())).put("create_time", post.getString("create_time"))
					.put("username", author.optString("username")).put("vip_name", author.optString("vip_name"))
					.put("phone", author.optString("phone")).put("small_photo", author.optString("small_photo"));
			JSONArray list = new JSONArray();
			for (JSONObject reply : replies(store, post)) {
				JSONObject who = author(store, reply);
				list.put(new JSONObject().put("id", reply.get("id")).put("fid", reply.get("fid")).put("uid", reply.get("uid"))
						.put("content", reply.getString("content")).put("create_time", reply.getString("create_time"))
						.put("vip_name", who.optString("vip_name")).put("zan", reply.optInt("zan"))
						.put("small_photo", who.optString("small_photo")));
			}
			info.put("reply_list", list);
			// questionDetail sends its one question as an object under ListInfo
			JSONObject result = Backend.ok(null);
			result.getJSONObject("Result").put("ListInfo", info);
			return result;
		} else if ("Reply".equals(action)) {
			JSONObject post = store.find("forum_posts", "id", request.get("id"));
			if (post == null) {
				return Backend.fail("问题不存在");
			}
			if (store.find("users", "id", request.get("uid")) == null) {
				return Backend.fail("请先登录");
			}
			if (request.get("content").trim().length() == 0) {
				return Backend.fail("回复内容不能为空");
			}
			store.insert("forum_replies", new JSONObject().put("fid", post.getInt("id")).put("uid", request.getInt("uid"))
					.put("content", request.get("content")).put("create_time", Store.now()).put("zan", 0)
					.put("likes", new JSONArray()));
			return Backend.ok(null);
		} else if ("zan".equals(action)) {
			JSONObject row = store.find("reply".equals(request.get("style")) ? "forum_replies" : "forum_posts", "id",
					request.get("id"));
			if (row == null) {
				return Backend.fail("内容不存在");
			}
			if (store.find("users", "id", request.get("uid")) == null) {
				return Backend.fail("请先登录");
			}
			// one like per member
			if (!row.has("likes")) {
				row.put("likes", new JSONArray());
			}
			JSONArray likes = row.getJSONArray("likes");
			for (int i = 0; i < likes.length(); i++) {
				if (likes.getString(i).equals(request.get("uid"))) {
					return Backend.fail("您已经赞过了");
				}
			}
			likes.put(request.get("uid"));
			row.put("zan", row.optInt("zan") + 1);
			return Backend.ok(null);
		} else if ("newadd".equals(action)) {
			if (store.find("users", "id", request.get("uid")) == null) {
				return Backend.fail("请先登录");
			}
			if (request.get("title").trim().length() == 0 || request.get("content").trim().length() == 0) {
				return Backend.fail("请输入标题和内容");
			}
			store.insert("forum_posts", new JSONObject().put("uid", request.getInt("uid")).put("title", request.get("title"))
					.put("content", request.get("content")).put("label", request.getInt("label")).put("zan", 0)
					.put("share", 0).put("create_time", Store.now()));
			return Backend.ok(null);
		}
		return null;
	}

	private List<JSONObject> replies(Store store, JSONObject post) throws JSONException {
		return store.where("forum_replies", "fid", post.get("id"));
	}

	/** The writer of a post or reply; an empty row when the member is gone. */
	private JSONObject author(Store store, JSONObject row) throws JSONException {
		JSONObject user = store.find("users", "id", row.get("uid"));
		return user == null ? new JSONObject() : user;
	}

	/** The question's top answer (most liked, the earliest of equals) as the list shows it, or {} when none. */
	private JSONObject answer(Store store, JSONObject post) throws JSONException {
		JSONObject top = null;
		for (JSONObject reply : replies(store, post)) {
			if (top == null || reply.optInt("zan") > top.optInt("zan")) {
				top = reply;
			}
		}
		if (top == null) {
			return new JSONObject();
		}
		return new JSONObject().put("content", top.getString("content")).put("zan", String.valueOf(top.optInt("zan")))
				.put("small_photo", author(store, top).optString("small_photo"));
	}
}
