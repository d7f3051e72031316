/*
 * What this is: the state (in memory) and the endpoints of the replacement for the app's JSON web
 * service; ApiServer does the HTTP. Written for this project from the app's own callers: the paths
 * in webservice/Urls.java, the parameters that WebRequest sends and the JSON that data/parsers and
 * the data classes read. Every answer is computed from the state here; a failure is
 * {success:false, errorCode, errorMsg}, and so is an unknown token.
 * Venues: none at start; they come from venues/add.php and are listed within RADIUS_FT of the point.
 */
package server;

import java.io.ByteArrayInputStream;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Api {
	static final String E_FIELD = "1", E_AUTH = "2", E_NOT_FOUND = "3", E_STATE = "4";
	/** Venues farther than this from the requested point are not listed: 10 miles. */
	static final double RADIUS_FT = 52800;
	private static final double EARTH_RADIUS_FT = 20902231;
	private static final int MAX_IMAGES = 6;
	/** Times come from Instant.now(): under Robolectric System.currentTimeMillis() is its paused clock. */
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static final class Fail extends RuntimeException {
		final String code;

		Fail(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	static final class User {
		int id;
		String username = "", email = "", password = "", sex = "", location = "", dob = "", tagline = "";
		String fbToken, fbId, regId, regType, question, answer;
		final List<Integer> images = new ArrayList<>();
		Venue venue;
		double[] lastPoint;

		double[] point() {
			return venue != null ? new double[] {venue.lat, venue.lng} : lastPoint;
		}
	}

	static final class Venue {
		int id;
		String name, type, language, accuracy;
		double lat, lng;

		String ref() {
			return "ref" + id;
		}
	}

	/** A venue chat post. */
	static final class Post {
		int id; User user; Venue venue; String text; Integer image; long time;
		final Set<Integer> flaggedBy = new HashSet<>();
	}

	/** A private message. */
	static final class Msg {
		int id; User from, to; String text; Integer image; long time; boolean read;
	}

	static final class Wink {
		int id; User from, to; String text, status = "pending"; long time;
	}

	/** One request as the endpoints see it. */
	static final class Req {
		String path, base;
		final Map<String, String> query = new HashMap<>(), form = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();

		/** A body field, else a query parameter, else null. */
		String p(String name) {
			return form.containsKey(name) ? form.get(name) : query.get(name);
		}
	}

	final Map<Integer, User> users = new LinkedHashMap<>();
	final Map<String, User> tokens = new HashMap<>();
	final Map<Integer, byte[]> images = new HashMap<>();
	final List<Venue> venues = new ArrayList<>();
	final List<Post> posts = new ArrayList<>();
	final List<Msg> msgs = new ArrayList<>();
	final List<Wink> winks = new ArrayList<>();

	JSONObject handle(Req r) throws JSONException {
		try {
			return route(r);
		} catch (Fail f) {
			return new JSONObject().put("success", false).put("errorCode", f.code).put("errorMsg", f.getMessage());
		}
	}

	private JSONObject route(Req r) throws JSONException {
		switch (r.path) {
			case "users/create_simplified.php": return createUser(r);
			case "users/auth.php": return auth(r);
			case "users/v2/fbAuth_simplified.php": return fbAuth(r);
			case "users/forgotPassword.php": return forgotPassword(r);
			default: break;
		}
		User me = tokens.get(r.query.get("token"));
		if (me == null) throw new Fail(E_AUTH, "Invalid token, please sign in again");
		switch (r.path) {
			case "users/edit.php": return edit(r, me);
			case "users/v2/get.php": return ok().put("user", full(r, r.p("user_id") == null ? me : user(r.p("user_id"))));
			case "users/logout.php": tokens.remove(r.query.get("token")); return ok();
			case "users/getState.php": return state(me);
			case "users/getVenue.php": return ok().put("venue", venueJson(r, checkedIn(me), me.lastPoint));
			case "users/registerNotifications.php":
				me.regId = need(r, "registration_id");
				me.regType = opt(r, "type");
				return ok();
			case "users/eject.php": return eject(r);
			case "users/v2/list.php": return listUsers(r, me);
			case "users/v2/changepassword.php": return changePassword(r, me);
			case "users/resendVerificationEmail.php":
				if (me.email.isEmpty()) throw new Fail(E_STATE, "This account has no e-mail address");
				return ok().put("email", me.email);
			case "securityquestions/get.php":
				if (me.question == null) throw new Fail(E_NOT_FOUND, "No security question set");
				return ok().put("question_id", me.id).put("question", me.question);
			case "securityquestions/create.php":
				String question = need(r, "question"), answer = need(r, "answer");
				me.question = question;
				me.answer = answer;
				return ok().put("question_id", me.id);
			case "securityquestions/verify.php":
				String given = need(r, "answer");
				if (me.question == null) throw new Fail(E_NOT_FOUND, "No security question set");
				if (!given.trim().equalsIgnoreCase(me.answer.trim())) throw new Fail(E_AUTH, "Wrong answer");
				return ok();
			case "profileimages/upload.php":
				if (me.images.size() >= MAX_IMAGES) throw new Fail(E_STATE, "No more than " + MAX_IMAGES + " images");
				me.images.add(store(needFile(r, "image")));
				return images(r, me);
			case "profileimages/update.php":
				me.images.set(imageIndex(r, me), store(needFile(r, "image")));
				return images(r, me);
			case "profileimages/delete.php":
				int index = imageIndex(r, me);
				if (index == 0) throw new Fail(E_STATE, "The primary image cannot be deleted");
				me.images.remove(index);
				return images(r, me);
			case "profileimages/setprimary.php":
				me.images.add(0, me.images.remove(imageIndex(r, me)));
				return images(r, me);
			case "profileimages/clear.php": me.images.clear(); return images(r, me);
			case "profileimages/get.php": return images(r, me);
			case "venues/list.php": return listVenues(r, me);
			case "venues/details.php": return ok().put("result", venueJson(r, venueByRef(need(r, "reference")), me.point()));
			case "venues/add.php": return addVenue(r, me);
			case "venues/checkin.php":
				Venue v = venueById(need(r, "venue_id"));
				me.venue = v;
				return ok().put("venue_id", String.valueOf(v.id)).put("venue_name", v.name);
			case "venues/checkout.php": checkedIn(me); me.venue = null; return ok();
			case "venues/users.php":
				JSONArray here = new JSONArray();
				Venue mine = checkedIn(me);
				for (User u : users.values()) {
					if (u.venue == mine) {
						here.put(brief(r, u));
					}
				}
				return ok().put("users", here);
			case "chatterbox/v2/list.php": return listChatter(r, me);
			case "chatterbox/send.php": return sendChatter(r, me);
			case "chatterbox/flag.php":
				Post flagged = null;
				String chatterId = need(r, "chatter_id");
				for (Post p : posts) {
					if (String.valueOf(p.id).equals(chatterId)) {
						flagged = p;
					}
				}
				if (flagged == null) throw new Fail(E_NOT_FOUND, "No such post");
				flagged.flaggedBy.add(me.id);
				return ok().put("chatter_id", flagged.id).put("flags", flagged.flaggedBy.size());
			case "chats/list.php": return listChats(r, me);
			case "chats/messages.php": return messages(r, me);
			case "chats/send.php": return sendMessage(r, me);
			case "chats/total_unread.php": return ok().put("total", unread(me, null));
			case "chats/unread.php":
				JSONArray counts = new JSONArray();
				for (User partner : partners(me)) {
					int n = unread(me, partner);
					if (n > 0) {
						counts.put(new JSONObject().put("userId", String.valueOf(partner.id)).put("unreadMessagesCount", n));
					}
				}
				return ok().put("chats", counts).put("total", unread(me, null));
			case "chats/get.php":
				JSONArray all = new JSONArray();
				for (Msg m : msgs) {
					if (m.from == me || m.to == me) {
						all.put(msgJson(r, m));
					}
				}
				return ok().put("messages", all);
			case "chats/uploadImage.php":
				int id = store(needFile(r, "image"));
				return ok().put("image_id", id).put("image_url", url(r, id)).put("message", opt(r, "message"));
			case "winks/list.php": return listWinks(me);
			case "winks/send.php": return sendWink(r, me);
			case "winks/accept.php": return answerWink(r, me, "accepted");
			case "winks/decline.php": return answerWink(r, me, "declined");
			default: throw new Fail(E_NOT_FOUND, "Unknown request " + r.path);
		}
	}

	// users

	private JSONObject createUser(Req r) throws JSONException {
		User u = new User();
		u.username = need(r, "username");
		u.email = need(r, "email");
		u.password = need(r, "password");
		u.sex = sex(need(r, "sex"));
		u.dob = dob(need(r, "dob"));
		u.location = opt(r, "location");
		u.tagline = opt(r, "tagline");
		u.fbId = r.p("fb_id");
		emailFree(u.email, null);
		if (r.files.containsKey("profileImage") && r.files.get("profileImage").length > 0) {
			u.images.add(store(r.files.get("profileImage")));
		}
		u.id = users.size() + 1;
		users.put(u.id, u);
		return ok().put("user", new JSONObject().put("user_id", u.id).putOpt("fb_id", u.fbId));
	}

	private JSONObject auth(Req r) throws JSONException {
		String email = need(r, "email"), password = need(r, "password");
		for (User u : users.values()) {
			if (u.email.equalsIgnoreCase(email) && u.password.equals(password)) return signIn(u);
		}
		throw new Fail(E_AUTH, "Wrong e-mail or password");
	}

	private JSONObject fbAuth(Req r) throws JSONException {
		String fbToken = need(r, "fb_access_token");
		for (User u : users.values()) {
			if (fbToken.equals(u.fbToken)) return signIn(u);
		}
		User u = new User();
		u.id = users.size() + 1;
		u.fbToken = fbToken;
		u.username = "facebook" + u.id;
		users.put(u.id, u);
		return signIn(u);
	}

	private JSONObject signIn(User u) throws JSONException {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, u);
		return ok().put("auth", new JSONObject().put("token", token).put("user_id", u.id));
	}

	private JSONObject forgotPassword(Req r) throws JSONException {
		String email = need(r, "email");
		for (User u : users.values()) {
			if (u.email.equalsIgnoreCase(email)) return ok().put("email", u.email);
		}
		throw new Fail(E_NOT_FOUND, "No account with the e-mail " + email);
	}

	private JSONObject edit(Req r, User me) throws JSONException {
		String username = r.p("username"), email = r.p("email"), sex = r.p("sex"), dob = r.p("dob");
		if (username != null && username.trim().isEmpty() || email != null && email.trim().isEmpty()) {
			throw new Fail(E_FIELD, "Username and e-mail cannot be empty");
		}
		sex = sex == null ? me.sex : sex(sex);
		dob = dob == null ? me.dob : dob(dob);
		if (email != null) {
			emailFree(email.trim(), me);
			me.email = email.trim();
		}
		me.username = username == null ? me.username : username.trim();
		me.sex = sex;
		me.dob = dob;
		me.location = r.p("location") == null ? me.location : r.p("location");
		me.tagline = r.p("tagline") == null ? me.tagline : r.p("tagline");
		return ok().put("user", full(r, me));
	}

	private JSONObject state(User me) throws JSONException {
		JSONObject result = new JSONObject().put("checkedIn", me.venue != null);
		if (me.venue != null) {
			result.put("venue_id", String.valueOf(me.venue.id)).put("venue_name", me.venue.name);
		}
		return ok().put("result", result);
	}

	private JSONObject eject(Req r) throws JSONException {
		User u = user(need(r, "user_id"));
		if (u.venue == null) throw new Fail(E_STATE, u.username + " is not checked in");
		u.venue = null;
		return ok().put("user_id", u.id);
	}

	private JSONObject listUsers(Req r, User me) throws JSONException {
		double[] at = point(r, "lat", "lon", false);
		if (at != null) {
			me.lastPoint = at;
		}
		String sex = opt(r, "sex"), search = opt(r, "search_string").toLowerCase();
		boolean byLocation = "byLocation".equals(r.p("criteria")), withPhoto = !"false".equals(r.p("photo"));
		int from = number(r, "ageFrom", -1), to = number(r, "ageTo", -1);
		List<User> found = new ArrayList<>();
		for (User u : users.values()) {
			int age = age(u.dob);
			if (u == me || withPhoto && u.images.isEmpty() || !sex.isEmpty() && !sex.equalsIgnoreCase(u.sex)
					|| from >= 0 && age < from || to >= 0 && (age < 0 || age > to)
					|| !(byLocation ? u.location : u.username).toLowerCase().contains(search)) {
				continue;
			}
			found.add(u);
		}
		if ("true".equals(r.p("nearest")) && at != null) {
			found.sort(Comparator.comparingDouble(u -> u.point() == null ? Double.MAX_VALUE : feet(at, u.point())));
		}
		int size = Math.max(number(r, "page_size", 20), 1), page = Math.max(number(r, "page_index", 1), 1);
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
			list.put(brief(r, found.get(i)));
		}
		return ok().put("users", list).put("count", found.size());
	}

	private JSONObject changePassword(Req r, User me) throws JSONException {
		if (!me.password.equals(need(r, "currentpassword"))) throw new Fail(E_AUTH, "The current password is wrong");
		String password = need(r, "newpassword");
		if (!password.equals(r.p("confirmpassword"))) {
			throw new Fail(E_FIELD, "The new password and its confirmation differ");
		}
		me.password = password;
		return ok();
	}

	private JSONObject full(Req r, User u) throws JSONException {
		JSONArray urls = new JSONArray();
		for (int id : u.images) {
			urls.put(url(r, id));
		}
		int age = age(u.dob);
		return new JSONObject().put("user_id", u.id).put("username", u.username).put("email", u.email)
				.put("sex", u.sex).put("location", u.location).put("dob", u.dob)
				.put("age", age < 0 ? "" : String.valueOf(age)).put("tagline", u.tagline)
				.put("image_url", urls).put("numImages", u.images.size())
				.put("primary", u.images.isEmpty() ? "" : url(r, u.images.get(0)))
				.put("venue_id", u.venue == null ? "" : String.valueOf(u.venue.id))
				.put("venue_name", u.venue == null ? "" : u.venue.name)
				.put("reference", u.venue == null ? "" : u.venue.ref());
	}

	private JSONObject brief(Req r, User u) throws JSONException {
		return new JSONObject().put("user_id", u.id).put("username", u.username)
				.put("numImages", u.images.size()).put("profile_image_url", primaryUrl(r, u));
	}

	private JSONObject images(Req r, User me) throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = 0; i < me.images.size(); i++) {
			list.put(new JSONObject().put("imageId", i).put("image_url", url(r, me.images.get(i))).put("primary", i == 0));
		}
		return ok().put("images", list);
	}

	private int imageIndex(Req r, User me) {
		int index = number(r, "imageId", -1);
		if (index < 0 || index >= me.images.size()) throw new Fail(E_NOT_FOUND, "No image at index " + r.p("imageId"));
		return index;
	}

	// venues

	private JSONObject listVenues(Req r, User me) throws JSONException {
		double[] at = point(r, "location_lat", "location_lng", true);
		me.lastPoint = at;
		Set<String> types = new HashSet<>();
		for (String t : opt(r, "types").split("\\|")) {
			if (!t.trim().isEmpty()) {
				types.add(t.trim());
			}
		}
		String name = opt(r, "name").toLowerCase(), search = opt(r, "search_string").toLowerCase();
		List<Venue> near = new ArrayList<>();
		for (Venue v : venues) {
			String n = v.name.toLowerCase();
			if (feet(at, new double[] {v.lat, v.lng}) <= RADIUS_FT && (types.isEmpty() || types.contains(v.type))
					&& n.contains(name) && n.contains(search)) {
				near.add(v);
			}
		}
		near.sort(Comparator.comparingDouble(v -> feet(at, new double[] {v.lat, v.lng})));
		JSONArray results = new JSONArray();
		for (Venue v : near) {
			results.put(venueJson(r, v, at));
		}
		return ok().put("results", results);
	}

	private JSONObject addVenue(Req r, User me) throws JSONException {
		Venue v = new Venue();
		v.name = need(r, "name");
		v.type = need(r, "type");
		double[] at = point(r, "location_lat", "location_lng", true);
		v.lat = at[0];
		v.lng = at[1];
		v.accuracy = opt(r, "accuracy");
		v.language = opt(r, "language");
		v.id = venues.size() + 1;
		venues.add(v);
		me.lastPoint = at;
		return ok().put("venue_id", String.valueOf(v.id)).put("reference", v.ref()).put("result", venueJson(r, v, at));
	}

	private JSONObject venueJson(Req r, Venue v, double[] from) throws JSONException {
		int males = 0, females = 0;
		for (User u : users.values()) {
			if (u.venue == v) {
				males += "M".equals(u.sex) ? 1 : 0;
				females += "F".equals(u.sex) ? 1 : 0;
			}
		}
		return new JSONObject().put("venue_id", String.valueOf(v.id)).put("name", v.name).put("type", v.type)
				.put("vicinity", String.format(java.util.Locale.US, "%.5f, %.5f", v.lat, v.lng))
				.put("lat", v.lat).put("lng", v.lng).put("reference", v.ref())
				.put("distance", from == null ? 0 : feet(from, new double[] {v.lat, v.lng}))
				.put("males", males).put("females", females);
	}

	private Venue venueById(String id) {
		for (Venue v : venues) {
			if (String.valueOf(v.id).equals(id)) return v;
		}
		throw new Fail(E_NOT_FOUND, "No venue " + id);
	}

	private Venue venueByRef(String ref) {
		for (Venue v : venues) {
			if (v.ref().equals(ref)) return v;
		}
		throw new Fail(E_NOT_FOUND, "No venue with reference " + ref);
	}

	private static Venue checkedIn(User me) {
		if (me.venue == null) throw new Fail(E_STATE, "You are not checked in");
		return me.venue;
	}

	// chatter (the venue chat)

	private JSONObject listChatter(Req r, User me) throws JSONException {
		Venue venue = checkedIn(me);
		String sex = opt(r, "sex"), search = opt(r, "search_string").toLowerCase();
		boolean inMessage = "inMessage".equals(r.p("criteria")), withImage = "true".equals(r.p("image"));
		int size = Math.max(number(r, "page_size", 1000), 1), before = number(r, "last_chatter_id", Integer.MAX_VALUE);
		JSONArray list = new JSONArray();
		for (int i = posts.size() - 1; i >= 0 && list.length() < size; i--) {
			Post p = posts.get(i);
			if (p.venue != venue || p.id >= before || !sex.isEmpty() && !sex.equalsIgnoreCase(p.user.sex) || withImage && p.image == null
					|| !(inMessage ? p.text : p.user.username).toLowerCase().contains(search)) {
				continue;
			}
			int[] wh = size(p.image);
			list.put(new JSONObject().put("chatter_id", p.id).put("user_id", p.user.id).put("message", p.text)
					.put("image_url", p.image == null ? "" : url(r, p.image))
					.put("timestamp", String.valueOf(p.time / 1000)).put("time_posted", time(p.time))
					.put("username", p.user.username).put("profile_image_url", primaryUrl(r, p.user))
					.put("image_width", wh[0]).put("image_height", wh[1]));
		}
		return ok().put("results", new JSONObject().put("chatter", list));
	}

	private JSONObject sendChatter(Req r, User me) throws JSONException {
		Post p = new Post();
		p.venue = checkedIn(me);
		p.user = me;
		p.text = opt(r, "message");
		p.image = storeIfAny(r, p.text);
		p.time = Instant.now().toEpochMilli();
		p.id = posts.size() + 1;
		posts.add(p);
		return ok().put("chatter_id", p.id).put("image_url", p.image == null ? "" : url(r, p.image));
	}

	// private chats

	private List<User> partners(User me) {
		Set<User> seen = new HashSet<>();
		List<User> list = new ArrayList<>();
		for (int i = msgs.size() - 1; i >= 0; i--) {
			Msg m = msgs.get(i);
			User other = m.from == me ? m.to : m.to == me ? m.from : null;
			if (other != null && seen.add(other)) {
				list.add(other);
			}
		}
		return list;
	}

	/** Unread messages sent to me (by one partner, or by anyone when partner is null). */
	private int unread(User me, User partner) {
		int n = 0;
		for (Msg m : msgs) {
			n += m.to == me && !m.read && (partner == null || m.from == partner) ? 1 : 0;
		}
		return n;
	}

	private JSONObject listChats(Req r, User me) throws JSONException {
		int size = Math.max(number(r, "pageSize", 100), 1);
		JSONArray list = new JSONArray();
		for (User partner : partners(me)) {
			if (list.length() == size) break;
			long last = 0;
			for (Msg m : msgs) {
				last = m.from == me && m.to == partner || m.from == partner && m.to == me ? m.time : last;
			}
			list.put(new JSONObject().put("userId", String.valueOf(partner.id)).put("username", partner.username)
					.put("imageUrl", primaryUrl(r, partner)).put("timestamp", time(last))
					.put("unreadMessagesCount", unread(me, partner)));
		}
		return ok().put("chats", list);
	}

	private JSONObject messages(Req r, User me) throws JSONException {
		User partner = user(need(r, "userId"));
		int after = number(r, "lastMessageID", 0), size = Math.max(number(r, "pageSize", 100), 1);
		List<Msg> chat = new ArrayList<>();
		for (Msg m : msgs) {
			if (m.id > after && (m.from == me && m.to == partner || m.from == partner && m.to == me)) {
				chat.add(m);
			}
		}
		JSONArray list = new JSONArray();
		for (Msg m : chat.subList(Math.max(0, chat.size() - size), chat.size())) {
			m.read |= m.to == me;
			list.put(msgJson(r, m));
		}
		return ok().put("messages", list);
	}

	private JSONObject sendMessage(Req r, User me) throws JSONException {
		Msg m = new Msg();
		m.to = user(need(r, "userId"));
		if (m.to == me) throw new Fail(E_FIELD, "You cannot write to yourself");
		m.from = me;
		m.text = opt(r, "message");
		m.image = storeIfAny(r, m.text);
		m.time = Instant.now().toEpochMilli();
		m.id = msgs.size() + 1;
		msgs.add(m);
		return ok().put("messageId", String.valueOf(m.id)).put("message", msgJson(r, m));
	}

	private JSONObject msgJson(Req r, Msg m) throws JSONException {
		return new JSONObject().put("messageId", String.valueOf(m.id)).put("userId", m.from.id)
				.put("toUserId", m.to.id).put("message", m.text)
				.put("image_url", m.image == null ? "" : url(r, m.image))
				.put("userImageUrl", primaryUrl(r, m.from)).put("timestamp", time(m.time)).put("read", m.read);
	}

	// winks

	private JSONObject listWinks(User me) throws JSONException {
		JSONArray list = new JSONArray();
		for (Wink w : winks) {
			if (w.from == me || w.to == me) {
				list.put(new JSONObject().put("wink_id", w.id).put("message", w.text).put("status", w.status)
						.put("from_user_id", w.from.id).put("from_username", w.from.username)
						.put("to_user_id", w.to.id).put("to_username", w.to.username).put("timestamp", time(w.time)));
			}
		}
		return ok().put("winks", list);
	}

	private JSONObject sendWink(Req r, User me) throws JSONException {
		Wink w = new Wink();
		w.to = user(need(r, "to_user_id"));
		if (w.to == me) throw new Fail(E_FIELD, "You cannot wink at yourself");
		w.from = me;
		w.text = opt(r, "message");
		w.time = Instant.now().toEpochMilli();
		w.id = winks.size() + 1;
		winks.add(w);
		return ok().put("wink_id", w.id);
	}

	private JSONObject answerWink(Req r, User me, String status) throws JSONException {
		String id = need(r, "wink_id");
		for (Wink w : winks) {
			if (String.valueOf(w.id).equals(id) && w.to == me) {
				if (!"pending".equals(w.status)) throw new Fail(E_STATE, "This wink was already " + w.status);
				w.status = status;
				return ok().put("wink_id", w.id).put("status", status);
			}
		}
		throw new Fail(E_NOT_FOUND, "No wink " + id + " for you");
	}

	// helpers

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("success", true);
	}

	private static String need(Req r, String name) {
		String v = r.p(name);
		if (v == null || v.trim().isEmpty()) throw new Fail(E_FIELD, "Missing field: " + name);
		return v.trim();
	}

	private static String opt(Req r, String name) {
		return r.p(name) == null ? "" : r.p(name).trim();
	}

	private static int number(Req r, String name, int absent) {
		String v = opt(r, name);
		try {
			return v.isEmpty() ? absent : Integer.parseInt(v);
		} catch (NumberFormatException e) {
			throw new Fail(E_FIELD, "Not a whole number: " + name + "=" + v);
		}
	}

	/** lat/lng from two fields; absent (or both 0) gives null unless required. */
	private static double[] point(Req r, String lat, String lng, boolean required) {
		if (!required && (opt(r, lat).isEmpty() || opt(r, lng).isEmpty())) return null;
		try {
			double[] p = {Double.parseDouble(need(r, lat)), Double.parseDouble(need(r, lng))};
			return required || p[0] != 0 || p[1] != 0 ? p : null;
		} catch (NumberFormatException e) {
			throw new Fail(E_FIELD, "Not a coordinate: " + r.p(lat) + ", " + r.p(lng));
		}
	}

	/** Great-circle (haversine) distance in feet. */
	static double feet(double[] a, double[] b) {
		double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * EARTH_RADIUS_FT * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	private User user(String id) {
		try {
			User u = users.get(Integer.valueOf(id.trim()));
			if (u != null) return u;
		} catch (NumberFormatException e) {
			// reported below
		}
		throw new Fail(E_NOT_FOUND, "No user " + id);
	}

	private void emailFree(String email, User self) {
		for (User u : users.values()) {
			if (u != self && u.email.equalsIgnoreCase(email)) {
				throw new Fail(E_STATE, "The e-mail " + email + " is already taken");
			}
		}
	}

	private static String sex(String s) {
		if (!s.trim().equalsIgnoreCase("M") && !s.trim().equalsIgnoreCase("F")) {
			throw new Fail(E_FIELD, "sex must be M or F");
		}
		return s.trim().toUpperCase();
	}

	/** The app sends the birthday as MM/dd/yyyy (AcSignup, AcProfile). */
	private static LocalDate parseDob(String dob) {
		return LocalDate.parse(dob.trim(), DateTimeFormatter.ofPattern("MM/dd/uuuu").withResolverStyle(ResolverStyle.STRICT));
	}

	private static String dob(String dob) {
		try {
			if (parseDob(dob).isAfter(LocalDate.now())) throw new Fail(E_FIELD, "The birthday is in the future");
			return dob.trim();
		} catch (java.time.DateTimeException e) {
			throw new Fail(E_FIELD, "dob must be MM/dd/yyyy");
		}
	}

	/** Whole years since dob, or -1 when unknown. */
	static int age(String dob) {
		try {
			return dob.isEmpty() ? -1 : Period.between(parseDob(dob), LocalDate.now()).getYears();
		} catch (java.time.DateTimeException e) {
			return -1;
		}
	}

	private static String time(long millis) {
		return millis == 0 ? "" : TIME.format(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()));
	}

	private int store(byte[] data) {
		int id = images.size() + 1;
		images.put(id, data);
		return id;
	}

	private byte[] needFile(Req r, String name) {
		byte[] data = r.files.get(name);
		if (data == null || data.length == 0) throw new Fail(E_FIELD, "Missing image: " + name);
		return data;
	}

	/** For posts and messages: the optional image is stored; text or an image must be there. */
	private Integer storeIfAny(Req r, String text) {
		byte[] data = r.files.get("image");
		if (data != null && data.length > 0) return store(data);
		if (text.isEmpty()) throw new Fail(E_FIELD, "Send a message or an image");
		return null;
	}

	private int[] size(Integer image) {
		if (image == null) return new int[] {0, 0};
		try {
			java.awt.image.BufferedImage b = ImageIO.read(new ByteArrayInputStream(images.get(image)));
			return new int[] {b.getWidth(), b.getHeight()};
		} catch (Exception | Error e) {
			return new int[] {0, 0};
		}
	}

	static String url(Req r, int image) {
		return r.base + "/images/" + image + ".jpg";
	}

	private static String primaryUrl(Req r, User u) {
		return u.images.isEmpty() ? "" : url(r, u.images.get(0));
	}
}
