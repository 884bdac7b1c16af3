/*
 * Part of the stub shop server (stand-in for the shop's back end): which messages a user has not read yet.
 * A message with an empty user_id goes to every user; one read is marked by the user's id in its "read_by".
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class MessageCounts {
	static List<JsonObject> forUser(Store s, JsonObject user) {
		String id = user.get("user_id").getAsString();
		List<JsonObject> mine = new ArrayList<JsonObject>();
		for (JsonObject m : s.messages) {
			String to = m.get("user_id").getAsString();
			if (to.isEmpty() || to.equals(id)) {
				mine.add(m);
			}
		}
		return mine;
	}

	static List<JsonObject> unread(Store s, JsonObject user) {
		List<JsonObject> unread = new ArrayList<JsonObject>();
		for (JsonObject m : forUser(s, user)) {
			if (!isRead(m, user)) {
				unread.add(m);
			}
		}
		return unread;
	}

	static boolean isRead(JsonObject message, JsonObject user) {
		if (!message.has("read_by")) {
			return false;
		}
		for (JsonElement e : message.getAsJsonArray("read_by")) {
			if (e.getAsString().equals(user.get("user_id").getAsString())) {
				return true;
			}
		}
		return false;
	}

	static void markRead(JsonObject message, JsonObject user) {
		if (!isRead(message, user)) {
			if (!message.has("read_by")) {
				message.add("read_by", new JsonArray());
			}
			message.getAsJsonArray("read_by").add(user.get("user_id").getAsString());
		}
	}
}
