/* Stand-in servers (see StubServer): the posts area's state (posts, polls, comments, favourites, reports), kept in memory. */
package com.belnevia.stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class PostsData {

	/** One option of a post's poll, and who chose it. */
	public static class VoteItem {
		public String id;
		public String text;
		public final Set<String> voters = new LinkedHashSet<String>();
	}

	/** A comment on a post; replyTo is the comment it answers, else null. */
	public static class Comment {
		public String id;
		public String codeUser;
		public String content = "";
		public String poster = "";
		public String audio = "";
		public Comment replyTo;
		public long timestamp;
		public int floor;
	}

	public static class Post {
		public String id;
		public String codeCreator;
		public String title = "";
		public String content = "";
		public final List<String> posters = new ArrayList<String>();
		public String audio = "";
		public String nameLocation = "";
		public String longitude = "";
		public String latitude = "";
		public String idCircle = "";
		public String idLive = "";
		public long timestamp;
		/** "" for a plain post, else the poll's type ("1" single, "2" several). */
		public String voteType = "";
		public final List<VoteItem> voteItems = new ArrayList<VoteItem>();
		public final List<Comment> comments = new ArrayList<Comment>();
		public final Set<String> favourites = new LinkedHashSet<String>();
		public boolean top;
		public boolean essence;
		/** When it was made essence (the essence list pages by it). */
		public long timeEssence;
		public int floors;
	}

	/** A report of a post or comment (accuseService). */
	public static class Report {
		public String codeUser;
		public String id;
		public String item;
		public String type;
	}

	/** What users did with a topic (data.json "subjects"): its comments, who keeps it, how often it was read. */
	public static class Subject {
		public final List<Comment> comments = new ArrayList<Comment>();
		public final Set<String> favourites = new LinkedHashSet<String>();
		public int views;
		public int floors;
	}

	/** A re-post with a comment (kind "post", "subject" or "activity"; type the share screen's kind of note). */
	public static class Share {
		public String codeUser;
		public String kind;
		public String id;
		public String type;
		public String comments;
		public long timestamp;
	}

	private static final Map<Store, PostsData> ALL = new WeakHashMap<Store, PostsData>();

	/** The posts state of one server's store. */
	public static synchronized PostsData of(Store store) {
		PostsData data = ALL.get(store);
		if (data == null) {
			data = new PostsData(store);
			ALL.put(store, data);
		}
		return data;
	}

	private final Store store;
	/** By id, in the order they were published. */
	public final Map<String, Post> posts = new LinkedHashMap<String, Post>();
	public final List<Report> reports = new ArrayList<Report>();
	/** Topics by idSubject, made when first read. */
	public final Map<String, Subject> subjects = new LinkedHashMap<String, Subject>();
	public final List<Share> shares = new ArrayList<Share>();
	private long lastTimestamp;

	private PostsData(Store store) {
		this.store = store;
	}

	/** A time in ms later than every earlier one: the feed pages by it. */
	synchronized long nextTimestamp() {
		lastTimestamp = Math.max(System.currentTimeMillis(), lastTimestamp + 1);
		return lastTimestamp;
	}

	/** Publishes a post of the user (what the publish screen sends); poll options make it a poll. */
	public synchronized Post publish(Store.User user, String title, String content, List<String> voteItems,
			String voteType) {
		Post post = new Post();
		post.id = store.nextId();
		post.codeCreator = user.codeUser;
		post.title = title == null ? "" : title;
		post.content = content == null ? "" : content;
		if (voteItems != null && !voteItems.isEmpty()) {
			post.voteType = voteType == null || voteType.isEmpty() ? "1" : voteType;
			for (String text : voteItems) {
				VoteItem item = new VoteItem();
				item.id = store.nextId();
				item.text = text;
				post.voteItems.add(item);
			}
		}
		post.timestamp = nextTimestamp();
		posts.put(post.id, post);
		return post;
	}

	public synchronized Subject subject(String idSubject) {
		Subject subject = subjects.get(idSubject);
		if (subject == null) {
			subject = new Subject();
			subjects.put(idSubject, subject);
		}
		return subject;
	}

	public synchronized Post post(String id) throws StubServer.Fail {
		Post post = id == null ? null : posts.get(id);
		if (post == null) {
			throw new StubServer.Fail("0", "该帖子已被删除");
		}
		return post;
	}

	synchronized Comment comment(String id) throws StubServer.Fail {
		for (Post post : posts.values()) {
			for (Comment comment : post.comments) {
				if (comment.id.equals(id)) {
					return comment;
				}
			}
		}
		throw new StubServer.Fail("0", "该评论已被删除");
	}

	synchronized Post postOf(Comment comment) {
		for (Post post : posts.values()) {
			if (post.comments.contains(comment)) {
				return post;
			}
		}
		return null;
	}

	/**
	 * A page of the feed, newest first. scope 0: every post; 1: posts of the users the viewer follows; 2: the viewer's
	 * own. "refresh" with timestamp 0 is the newest page; "refresh" with a timestamp is what came after it; "more"
	 * is the page before it.
	 */
	synchronized List<Post> feed(Store.User viewer, String scope, String action, long timestamp, int page) {
		Set<String> followed = store.following.get(viewer.codeUser);
		List<Post> newestFirst = new ArrayList<Post>();
		for (Post post : posts.values()) {
			boolean inScope = "2".equals(scope) ? post.codeCreator.equals(viewer.codeUser)
					: "1".equals(scope) ? followed != null && followed.contains(post.codeCreator) : true;
			if (inScope) {
				newestFirst.add(0, post);
			}
		}
		List<Post> list = new ArrayList<Post>();
		for (Post post : newestFirst) {
			boolean wanted = "more".equals(action) ? post.timestamp < timestamp
					: timestamp <= 0 || post.timestamp > timestamp;
			if (wanted && list.size() < page) {
				list.add(post);
			}
		}
		return list;
	}

	/** The comments of a post in the order a detail view asks for (modeView 0 oldest first, 1 newest first, 2 the author's). */
	synchronized List<Comment> comments(Post post, String modeView) {
		List<Comment> list = new ArrayList<Comment>();
		for (Comment comment : post.comments) {
			if (!"2".equals(modeView) || comment.codeUser.equals(post.codeCreator)) {
				if ("1".equals(modeView)) {
					list.add(0, comment);
				} else {
					list.add(comment);
				}
			}
		}
		return list;
	}

	/** The users who took part in a post (commented or voted), in order, each once. */
	synchronized List<String> joined(Post post) {
		Set<String> codes = new LinkedHashSet<String>();
		for (Comment comment : post.comments) {
			codes.add(comment.codeUser);
		}
		for (VoteItem item : post.voteItems) {
			codes.addAll(item.voters);
		}
		codes.remove(post.codeCreator);
		return new ArrayList<String>(codes);
	}
}
