/*
 * Stand-in for the card game's backend (TrumpfProperties' backend.host with its backend.url.* and
 * image.url.* paths), which cannot be had here. It listens on 127.0.0.1 only. It serves the card set
 * it holds (supertrumpf.json beside this class, plainly made up: version 2 of the set the app ships,
 * with one value changed and two more cards) and its pictures (images/<picture>.png), keeps the
 * players registered with it and the scores sent to it, ranks them for the high scores, and runs a
 * remote game for two clients that start with the same pattern. Nothing outlives its run.
 * Alone: java -cp target/test-classes:<android-all jar> standin.supertrumpf.TrumpfServer [port]
 */
package standin.supertrumpf;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TrumpfServer {

	/** The port of backend.host in the app's supertrumpf.properties. */
	public static final int PORT = 8014;
	/** Seconds the player on turn has to select, a little more than the app's select.attribute.timeout. */
	private static final int SELECT_SECONDS = 25;
	private static final int WAITING = 0, PLAY = 1, GAME_OVER = 2;

	private static HttpServer server = null;
	private static String baseUrl = null;
	private static JSONObject game = null;
	// card id -> card of the game's card sets, and its card set's id
	private static final Map<Integer, JSONObject> cards = new HashMap<Integer, JSONObject>();
	private static final Map<Integer, Integer> cardSets = new HashMap<Integer, Integer>();
	// attribute id -> unitCompareOperator
	private static final Map<Integer, String> operators = new HashMap<Integer, String>();
	private static final Map<String, JSONObject> players = new LinkedHashMap<String, JSONObject>();
	private static final Map<String, Session> sessions = new HashMap<String, Session>();

	/** A remote game: the players in the order they came, their hands (top card first) and scores. */
	private static final class Session {
		final String id = UUID.randomUUID().toString();
		final String pattern;
		final long waitUntil;
		final int cardSetId, maxRounds;
		final List<String> players = new ArrayList<String>();
		final List<Deque<Integer>> hands = new ArrayList<Deque<Integer>>();
		final int[] scores = new int[2];
		// round -> {attributeID, penalty} of each round that is over
		final Map<Integer, JSONObject> rounds = new HashMap<Integer, JSONObject>();
		int status = WAITING, round = 1, turn;
		long roundStarted;

		Session(String pattern, int cardSetId, JSONObject options) {
			this.pattern = pattern;
			this.cardSetId = cardSetId;
			this.maxRounds = options.optInt("maxRounds", 9999);
			this.waitUntil = System.currentTimeMillis() + 1000L * options.optInt("joinWaitTimeout", 60);
		}
	}

	private TrumpfServer() {}

	/** Starts the server on the port (0: a free one) and returns its base URL, the backend.host. */
	public static synchronized String start(int port) throws IOException {
		if (server != null) {
			return baseUrl;
		}
		try (InputStream in = TrumpfServer.class.getResourceAsStream("supertrumpf.json")) {
			JSONObject data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			game = data.getJSONObject("game");
			cards.clear();
			cardSets.clear();
			operators.clear();
			for (JSONObject cardSet : list(game.getJSONArray("cardSets"))) {
				for (JSONObject attribute : list(cardSet.getJSONArray("attributes"))) {
					operators.put(attribute.getInt("attributeID"), attribute.getString("unitCompareOperator"));
				}
				for (JSONObject card : list(cardSet.getJSONArray("cards"))) {
					cards.put(card.getInt("cardID"), card);
					cardSets.put(card.getInt("cardID"), cardSet.getInt("cardSetID"));
				}
			}
			players.clear();
			for (JSONObject player : list(data.getJSONArray("players"))) {
				players.put(player.getString("playerID"), player);
			}
			sessions.clear();
		} catch (JSONException e) {
			throw new IOException("supertrumpf.json: " + e.getMessage());
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", TrumpfServer::handle);
		server.start();
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
		return baseUrl;
	}

	public static void stop() {
		HttpServer running;
		// stop waits for the request being handled, which needs this class's lock
		synchronized (TrumpfServer.class) {
			running = server;
			server = null;
		}
		if (running != null) {
			running.stop(0);
		}
	}

	public static void main(String[] args) throws IOException {
		System.out.println("card game backend stand-in at " + start(args.length > 0 ? Integer.parseInt(args[0]) : PORT));
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = String.valueOf(exchange.getRequestURI().getQuery());
		String type = "application/json; charset=utf-8";
		int status = 200;
		byte[] body = null;
		synchronized (TrumpfServer.class) {
			try {
				if (path.startsWith("/images/")) {
					// thumb/<id>?ultrares=true, preview/<id>, standard?id=<id> and the like
					String id = query.matches("(.*&)?id=\\d+(&.*)?") ? query.replaceFirst("(.*&)?id=(\\d+).*", "$2") : path.replaceFirst(".*/", "");
					try (InputStream in = TrumpfServer.class.getResourceAsStream("images/" + id + ".png")) {
						if (in != null) {
							type = "image/png";
							body = in.readAllBytes();
						}
					}
				} else if (path.equals("/cardsets/update")) {
					// the whole set when the client's version is older; nothing (204) otherwise
					String version = query.matches("(.*&)?clientVersionID=\\d+(&.*)?") ? query.replaceFirst(".*clientVersionID=(\\d+).*", "$1") : "0";
					if (Integer.parseInt(version) < game.getInt("version")) {
						body = game.toString().getBytes(StandardCharsets.UTF_8);
					} else {
						status = 204;
					}
				} else if (exchange.getRequestMethod().equals("POST")) {
					JSONObject answer = answer(path, new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
					if (answer != null) {
						body = answer.toString().getBytes(StandardCharsets.UTF_8);
					}
				}
				if (body == null && status == 200) {
					status = 404;
				}
			} catch (JSONException | NumberFormatException e) {
				status = 400;
				body = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
			}
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		// no connection is kept: the app's clients do not check a kept one before they use it
		exchange.getResponseHeaders().set("Connection", "close");
		exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
		if (body != null) {
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}

	private static JSONObject answer(String path, JSONObject request) throws JSONException {
		switch (path) {
		case "/player/register":
			return registerPlayer(request);
		case "/player/modify":
			return modifyPlayer(request);
		case "/player/highscores":
			return highScores(request);
		case "/game/start":
			return startGame(request);
		case "/game/havePlayersJoined":
			return havePlayersJoined(request);
		case "/game/updateStatus":
			return updateStatus(request);
		case "/game/selectValue":
			return selectValue(request);
		case "/game/isRoundOver":
			return isRoundOver(request);
		case "/game/stop":
			return stopGame(request);
		default:
			return null;
		}
	}

	private static JSONObject registerPlayer(JSONObject request) throws JSONException {
		String name = request.getString("name").trim();
		if (nameTaken(name, null)) {
			return error(10);
		}
		String id = UUID.randomUUID().toString();
		players.put(id, new JSONObject().put("playerID", id).put("name", name).put("overallScore", 0).put("games", 0));
		return success().put("playerID", id);
	}

	/** A new name, or the score of a game won against the computer (additionalScore, additionalNumberOfGames). */
	private static JSONObject modifyPlayer(JSONObject request) throws JSONException {
		JSONObject player = players.get(request.optString("playerID"));
		if (player == null) {
			return error(99);
		}
		if (request.has("name")) {
			if (nameTaken(request.getString("name").trim(), player)) {
				return error(10);
			}
			player.put("name", request.getString("name").trim());
		}
		player.put("overallScore", player.getInt("overallScore") + request.optInt("additionalScore"));
		player.put("games", player.getInt("games") + request.optInt("additionalNumberOfGames"));
		return success().put("playerID", player.getString("playerID"));
	}

	/** All players, best overall score first, from range[0] (inclusive) to range[1] (exclusive). */
	private static JSONObject highScores(JSONObject request) throws JSONException {
		List<JSONObject> ranked = new ArrayList<JSONObject>(players.values());
		ranked.sort((a, b) -> a.optInt("overallScore") != b.optInt("overallScore")
				? b.optInt("overallScore") - a.optInt("overallScore") : a.optString("name").compareTo(b.optString("name")));
		JSONArray range = request.optJSONArray("range");
		int from = range == null ? 0 : Math.min(range.getInt(0), ranked.size());
		int to = range == null ? ranked.size() : Math.max(from, Math.min(range.getInt(1), ranked.size()));
		return success().put("players", players(ranked.subList(from, to)));
	}

	/**
	 * Joins the waiting game of the same pattern or opens one that waits for a second player. A
	 * pattern whose game is running is occupied (12).
	 */
	private static JSONObject startGame(JSONObject request) throws JSONException {
		String playerId = request.getString("playerID");
		String pattern = request.getString("pattern");
		if (!players.containsKey(playerId)) {
			return error(99);
		}
		for (Session session : sessions.values()) {
			if (session.pattern.equals(pattern) && session.status == PLAY) {
				return error(12);
			}
			if (session.pattern.equals(pattern) && session.status == WAITING && System.currentTimeMillis() < session.waitUntil) {
				if (!session.players.contains(playerId)) {
					session.players.add(playerId);
					deal(session);
				}
				return success().put("gameSessionID", session.id);
			}
		}
		Session session = new Session(pattern, request.optInt("cardSetID"), request.optJSONObject("options") == null ? new JSONObject() : request.getJSONObject("options"));
		session.players.add(playerId);
		sessions.put(session.id, session);
		return success().put("gameSessionID", session.id);
	}

	/** The players once both are there; none while the game waits. */
	private static JSONObject havePlayersJoined(JSONObject request) throws JSONException {
		Session session = sessions.get(request.optString("gameSessionID"));
		if (session == null) {
			return error(99);
		}
		List<JSONObject> joined = new ArrayList<JSONObject>();
		if (session.players.size() > 1) {
			for (String id : session.players) {
				joined.add(players.get(id));
			}
		}
		return success().put("players", players(joined));
	}

	private static JSONObject updateStatus(JSONObject request) throws JSONException {
		Session session = session(request);
		if (session == null) {
			return error(99);
		}
		JSONArray states = new JSONArray();
		List<JSONObject> joined = new ArrayList<JSONObject>();
		for (int i = 0; i < session.players.size(); i++) {
			Deque<Integer> hand = i < session.hands.size() ? session.hands.get(i) : new ArrayDeque<Integer>();
			states.put(new JSONObject().put("playerID", session.players.get(i)).put("currentCardID", hand.isEmpty() ? JSONObject.NULL : hand.peekFirst())
					.put("numberOfCards", hand.size()).put("score", session.scores[i]).put("turn", session.status == PLAY && session.turn == i));
			joined.add(players.get(session.players.get(i)));
		}
		return success().put("gameSessionID", session.id).put("gameStatus", session.status).put("roundCount", session.round)
				.put("maxRounds", session.maxRounds).put("playerStates", states).put("players", players(joined));
	}

	/** The player on turn selects an attribute of his card, which ends the round. */
	private static JSONObject selectValue(JSONObject request) throws JSONException {
		Session session = session(request);
		if (session == null || session.status != PLAY || !session.players.get(session.turn).equals(request.optString("playerID"))) {
			return error(99);
		}
		Integer attributeId = request.getInt("attributeID");
		if (value(session.hands.get(session.turn).peekFirst(), attributeId) == null) {
			return error(99);
		}
		endRound(session, attributeId, false);
		return success();
	}

	/** A round is over once selected (or timed out); a game stopped before that is over without attribute. */
	private static JSONObject isRoundOver(JSONObject request) throws JSONException {
		Session session = session(request);
		if (session == null) {
			return error(99);
		}
		JSONObject round = session.rounds.get(request.optInt("round"));
		if (round != null) {
			return success().put("roundOver", true).put("attributeID", round.get("attributeID")).put("penalty", round.getBoolean("penalty"));
		}
		return success().put("roundOver", session.status == GAME_OVER).put("penalty", false);
	}

	private static JSONObject stopGame(JSONObject request) throws JSONException {
		Session session = sessions.get(request.optString("gameSessionID"));
		if (session != null && session.players.contains(request.optString("playerID"))) {
			session.status = GAME_OVER;
		}
		return success();
	}

	/** The session of the request, its round ended with a penalty if the player on turn let the time run out. */
	private static Session session(JSONObject request) throws JSONException {
		Session session = sessions.get(request.optString("gameSessionID"));
		if (session != null && session.status == PLAY && System.currentTimeMillis() > session.roundStarted + 1000L * SELECT_SECONDS) {
			endRound(session, null, true);
		}
		return session;
	}

	/** Shuffles the card set and deals it in turn, both hands the same size; the first player starts. */
	private static void deal(Session session) {
		List<Integer> set = new ArrayList<Integer>();
		for (Map.Entry<Integer, Integer> card : cardSets.entrySet()) {
			if (card.getValue() == session.cardSetId) {
				set.add(card.getKey());
			}
		}
		Collections.shuffle(set);
		session.hands.add(new ArrayDeque<Integer>());
		session.hands.add(new ArrayDeque<Integer>());
		for (int i = 0; i + 1 < set.size(); i += 2) {
			session.hands.get(0).add(set.get(i));
			session.hands.get(1).add(set.get(i + 1));
		}
		session.status = PLAY;
		session.roundStarted = System.currentTimeMillis();
	}

	/**
	 * The winner puts both cards under his hand and scores the weight of the loser's card; a draw
	 * puts each card under its own hand. The player on turn keeps it unless he loses, and loses on a
	 * penalty. The game ends at its round limit or with an empty hand.
	 */
	private static void endRound(Session session, Integer attributeId, boolean penalty) throws JSONException {
		int onTurn = session.turn, other = 1 - onTurn;
		Integer cardOnTurn = session.hands.get(onTurn).pollFirst(), otherCard = session.hands.get(other).pollFirst();
		int result = penalty ? -1 : compare(value(cardOnTurn, attributeId), value(otherCard, attributeId), operators.get(attributeId));
		int winner = result > 0 ? onTurn : other;
		if (result == 0) {
			session.hands.get(onTurn).addLast(cardOnTurn);
			session.hands.get(other).addLast(otherCard);
		} else {
			session.hands.get(winner).addLast(cardOnTurn);
			session.hands.get(winner).addLast(otherCard);
			session.scores[winner] += cards.get(winner == onTurn ? otherCard : cardOnTurn).getInt("weight");
			session.turn = winner;
		}
		session.rounds.put(session.round, new JSONObject().put("attributeID", attributeId == null ? JSONObject.NULL : attributeId).put("penalty", penalty));
		if (session.round >= session.maxRounds || session.hands.get(0).isEmpty() || session.hands.get(1).isEmpty()) {
			session.status = GAME_OVER;
		} else {
			session.round++;
			session.roundStarted = System.currentTimeMillis();
		}
	}

	/** Greater than 0 when the first value wins by the operator ("gt": the higher, "lt": the lower). */
	private static int compare(Float first, Float second, String operator) {
		return "lt".equalsIgnoreCase(operator) ? Float.compare(second, first) : Float.compare(first, second);
	}

	private static Float value(Integer cardId, Integer attributeId) throws JSONException {
		for (JSONObject value : list(cards.get(cardId).getJSONArray("values"))) {
			if (attributeId != null && value.getInt("attributeID") == attributeId) {
				return Float.valueOf(value.getString("value"));
			}
		}
		return null;
	}

	private static boolean nameTaken(String name, JSONObject self) throws JSONException {
		for (JSONObject player : players.values()) {
			if (player != self && player.getString("name").equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	private static JSONArray players(List<JSONObject> list) throws JSONException {
		JSONArray array = new JSONArray();
		for (JSONObject player : list) {
			array.put(new JSONObject().put("playerID", player.getString("playerID")).put("name", player.getString("name"))
					.put("overallScore", player.getInt("overallScore")));
		}
		return array;
	}

	private static JSONObject success() throws JSONException {
		return new JSONObject().put("Status", "success");
	}

	private static JSONObject error(int code) throws JSONException {
		return new JSONObject().put("Status", "error").put("errorCode", code);
	}

	private static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}
}
