/*
 * Stand-in for the festival's data server (Common.WebserverBaseUrl with its Update, tippspiel and
 * Push services), which cannot be had here. It listens on 127.0.0.1 only and answers the app's
 * POST calls from its data file (festival.json beside this class, plainly made up) and from what
 * it was sent: the feeds, the score sheets and the ranking lists come from the file's fights, the
 * betting and king's bet rankings from the bets and kings sent to it (and the file's own tippers)
 * and the fights' results. Nothing outlives its run.
 * Alone: java -cp target/test-classes:<android-all jar> standin.festival.FestivalServer [port, else 8013]
 */
package standin.festival;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FestivalServer {

	private static HttpServer server = null;
	private static String baseUrl = null;
	private static JSONObject data = null;
	private static SimpleDateFormat format = null;
	// the data file's time stamp (the start) and that of the last bet, king or user sent, in ms
	private static long started, changed;

	// what the app sent, by device id, and the data file's other users (tipper)
	private static final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private static final Map<String, JSONObject> bets = new LinkedHashMap<String, JSONObject>();
	private static final Map<String, String> kings = new LinkedHashMap<String, String>();
	private static final Map<String, JSONObject> devices = new LinkedHashMap<String, JSONObject>();

	private FestivalServer() {}

	/** Starts the server on the port (0: a free one) and returns its base URL, ending in "/". */
	public static synchronized String start(int port) throws IOException {
		if (server != null) {
			return baseUrl;
		}
		try (InputStream in = FestivalServer.class.getResourceAsStream("festival.json")) {
			data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			users.clear();
			bets.clear();
			kings.clear();
			devices.clear();
			for (JSONObject tipper : list(data.getJSONArray("tipper"))) {
				bets.put(tipper.getString("deviceID"), (JSONObject) tipper.remove("tipps"));
				users.put(tipper.getString("deviceID"), tipper);
			}
		} catch (JSONException e) {
			throw new IOException("festival.json: " + e.getMessage());
		}
		format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		started = changed = System.currentTimeMillis() / 1000 * 1000;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", FestivalServer::handle);
		server.start();
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		return baseUrl;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** The push record of a device (token, provider, abos) as it stands, or null. */
	public static synchronized JSONObject pushRecord(String deviceId) throws JSONException {
		JSONObject record = devices.get(deviceId);
		return record == null ? null : new JSONObject(record.toString());
	}

	/** Closes the king's bet (or opens it again), as the festival's start does. */
	public static synchronized void closeKingsBet(boolean closed) throws JSONException {
		data.put("koenigstippGeschlossen", closed);
	}

	public static void main(String[] args) throws IOException {
		System.out.println("festival server stand-in at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8013));
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = String.valueOf(exchange.getRequestURI().getQuery());
		String call = path + "?" + query.replaceFirst(".*method=([^&]*).*", "$1");
		String type = "application/json; charset=utf-8";
		int status = 200;
		byte[] body;
		synchronized (FestivalServer.class) {
			try {
				String id = path.replaceFirst("^/bilder/(\\d+)\\.png$", "$1");
				if (exchange.getRequestMethod().equals("GET") && participant(id) != null) {
					type = "image/png";
					body = portrait(id);
				} else {
					JSONObject answer = null;
					if (exchange.getRequestMethod().equals("POST")) {
						answer = answer(call, new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
					}
					if (answer == null) {
						status = 404;
						answer = error(404, "Unbekannter Aufruf " + call);
					}
					body = answer.toString().getBytes(StandardCharsets.UTF_8);
				}
			} catch (JSONException e) {
				status = 400;
				body = ("{\"error\":{\"code\":400,\"text\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}}").getBytes(StandardCharsets.UTF_8);
			}
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static JSONObject answer(String call, JSONObject request) throws JSONException {
		switch (call) {
		case "/Update.cfc?getService":
			return getService(request);
		case "/tippspiel/user.cfc?createUser":
			return createUser(request);
		case "/tippspiel/Bet.cfc?setBet":
			return setBet(request);
		case "/tippspiel/user.cfc?setKoenig":
			return setKoenig(request);
		case "/Push/Push.cfc?register":
			return push(request, true);
		case "/Push/Push.cfc?unregister":
			return push(request, false);
		default:
			return null;
		}
	}

	private static JSONObject error(int code, String text) throws JSONException {
		return new JSONObject().put("error", new JSONObject().put("code", code).put("text", text));
	}

	/**
	 * Each requested service with its update interval and time stamp, and its data when the
	 * request's time stamp is older than the data's. Unknown services are left out.
	 */
	private static JSONObject getService(JSONObject request) throws JSONException {
		JSONObject answer = new JSONObject().put("festbetrieb", data.getBoolean("festbetrieb"));
		JSONArray services = request.getJSONArray("services");
		for (int i = 0; i < services.length(); i++) {
			JSONObject service = services.getJSONObject(i);
			String name = service.getString("name");
			Object rows = rows(name, service);
			if (rows == null) {
				continue;
			}
			boolean sent = name.equals("getBetRangliste") || name.equals("getKoenigsRangliste");
			String timestamp = format.format(new Date(sent ? changed : started));
			JSONObject feed = new JSONObject().put("updateInterval", data.getInt("updateInterval")).put("timestamp", timestamp);
			if (service.optString("timestamp").compareTo(timestamp) < 0) {
				feed.put("data", rows);
			}
			answer.put(name, feed);
		}
		return answer;
	}

	private static Object rows(String name, JSONObject service) throws JSONException {
		switch (name) {
		case "getLivetickerData":
		case "getEinteilungsliste":
		case "getEinteilungslisteRunde":
			return fights(name);
		case "getRounds":
			JSONArray rounds = new JSONArray();
			for (JSONObject p : list(data.getJSONArray("schwinger"))) {
				for (JSONObject gang : list(gaenge(p.getString("schwinger_id"), Integer.MAX_VALUE))) {
					rounds.put(gang.put("schwingerId", p.getString("schwinger_id")));
				}
			}
			return rounds;
		case "getRanglisten":
			return rankingLists();
		case "getSchwingerliste":
			JSONArray participants = new JSONArray();
			for (JSONObject p : list(data.getJSONArray("schwinger"))) {
				participants.put(p.put("deleted", false).put("field_bild", baseUrl + "bilder/" + p.getString("schwinger_id") + ".png"));
			}
			return participants;
		case "getNews":
		case "getFestprogramm":
		case "getUnterhaltungsprogramm":
			JSONObject languages = data.getJSONObject(name);
			return languages.optJSONArray(service.optString("language", "de")) != null
					? languages.getJSONArray(service.optString("language", "de")) : languages.getJSONArray("de");
		case "getBetRangliste":
			return betRanking();
		case "getKoenigsRangliste":
			return kingsRanking();
		case "getNotenblatt":
			String id = service.optString("schwingerId");
			if (participant(id) == null) {
				return null;
			}
			JSONArray gaenge = gaenge(id, Integer.MAX_VALUE);
			double total = 0;
			String marks = "";
			for (JSONObject gang : list(gaenge)) {
				total += gang.getDouble("punkte");
				marks = (marks + " " + gang.getString("wertung")).trim();
			}
			return new JSONObject().put("deleted", false).put("schwingerId", id).put("punktetotal", total)
					.put("wertungstotal", marks).put("gaenge", gaenge);
		default:
			return null;
		}
	}

	/**
	 * The fights as the live ticker (started ones: the app closes their bets), the live pairings
	 * (not yet finished) or the official pairings.
	 */
	private static JSONArray fights(String name) throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject f : list(data.getJSONArray("kaempfe"))) {
			boolean live = name.equals("getLivetickerData");
			if (name.equals("getEinteilungsliste") && f.getString("status").equals("beendet")
					|| live && f.getString("status").isEmpty()) {
				continue;
			}
			JSONObject row = new JSONObject().put("deleted", false);
			for (String key : new String[] { "einteilung_id", "platz", "runde", "sortierung", "tn_1", "tn_2" }) {
				row.put(key, f.get(key));
			}
			if (live) {
				for (String key : new String[] { "farbe_tn1", "farbe_tn2", "status", "gewinner", "punkte_tn1", "punkte_tn2" }) {
					row.put(key, f.get(key));
				}
				row.put("spitzenpaarung", f.getBoolean("spitzenpaarung") ? 1 : 0);
				row.put("zusgang_tn1", f.getBoolean("zusgang_tn1") ? 1 : 0).put("zusgang_tn2", f.getBoolean("zusgang_tn2") ? 1 : 0);
				row.put("schlusszeit", f.has("ende") ? format.format(new Date(started + f.getInt("ende") * 60000L)) : "");
				row.put("dateupdated", format.format(new Date(started)));
			} else {
				for (String key : new String[] { "spitzenpaarung", "zusgang_tn1", "zusgang_tn2" }) {
					row.put(key, f.get(key));
				}
				row.put("gang_tn1", f.get("runde")).put("gang_tn2", f.get("runde"));
			}
			if (!name.equals("getEinteilungslisteRunde")) {
				row.put("quota", f.get("quota"));
			}
			rows.put(row);
		}
		return rows;
	}

	/** A participant's finished fights up to a round, as score sheet rows. */
	private static JSONArray gaenge(String id, int upToRound) throws JSONException {
		JSONArray rows = new JSONArray();
		for (JSONObject f : list(data.getJSONArray("kaempfe"))) {
			int side = id.equals(f.getString("tn_1")) ? 1 : id.equals(f.getString("tn_2")) ? 2 : 0;
			if (side == 0 || !f.getString("status").equals("beendet") || f.getInt("runde") > upToRound) {
				continue;
			}
			int winner = f.getInt("gewinner");
			rows.put(new JSONObject().put("gang", f.getInt("runde")).put("runde", f.getInt("runde"))
					.put("gegner", f.getString(side == 1 ? "tn_2" : "tn_1"))
					.put("punkte", f.getDouble("punkte_tn" + side))
					.put("wertung", winner == 0 ? "o" : winner == side ? "+" : "-")
					.put("zusatzgang", f.getBoolean("zusgang_tn" + side)));
		}
		return rows;
	}

	/**
	 * One list after each round whose fights are all finished, the last round's being the final
	 * list; ranked by points, equal points sharing a rank told apart by a letter.
	 */
	private static JSONArray rankingLists() throws JSONException {
		JSONArray lists = new JSONArray();
		int last = data.getInt("gaenge");
		for (int round = 1; round <= last && roundFinished(round); round++) {
			List<JSONObject> ranked = new ArrayList<JSONObject>();
			for (JSONObject p : list(data.getJSONArray("schwinger"))) {
				if (!p.getString("status").matches("res|abg")) {
					double total = 0;
					for (JSONObject gang : list(gaenge(p.getString("schwinger_id"), round))) {
						total += gang.getDouble("punkte");
					}
					ranked.add(new JSONObject().put("deleted", false).put("schwinger_id", p.getString("schwinger_id")).put("wertungstotal", total));
				}
			}
			ranked.sort((a, b) -> Double.compare(b.optDouble("wertungstotal"), a.optDouble("wertungstotal")));
			JSONArray rows = new JSONArray();
			int rank = 0;
			for (int i = 0, j; i < ranked.size(); i = j) {
				rank++;
				for (j = i; j < ranked.size() && ranked.get(j).getDouble("wertungstotal") == ranked.get(i).getDouble("wertungstotal"); j++);
				for (int k = i; k < j; k++) {
					rows.put(ranked.get(k).put("rang", rank).put("rang_erw", j - i > 1 ? String.valueOf((char) ('a' + k - i)) : "")
							.put("in_ka", round == last && rank <= data.getInt("kranzRaenge")));
				}
			}
			lists.put(new JSONObject().put("rangierungs_id", "RL-" + round).put("gang", round).put("data", rows)
					.put("bezeichnung", round == last ? "Schlussrangliste" : "Zwischenrangliste nach dem " + round + ". Gang"));
		}
		return lists;
	}

	private static boolean roundFinished(int round) throws JSONException {
		boolean any = false;
		for (JSONObject f : list(data.getJSONArray("kaempfe"))) {
			if (f.getInt("runde") == round) {
				if (!f.getString("status").equals("beendet")) {
					return false;
				}
				any = true;
			}
		}
		return any;
	}

	/** Every user with a point for each bet that named the winner of a finished fight. */
	private static JSONArray betRanking() throws JSONException {
		List<JSONObject> ranked = new ArrayList<JSONObject>();
		for (String device : users.keySet()) {
			int points = 0;
			JSONObject placed = bets.get(device);
			for (JSONObject f : list(data.getJSONArray("kaempfe"))) {
				String id = f.getString("einteilung_id");
				if (f.getString("status").equals("beendet") && placed.has(id) && placed.getInt(id) == f.getInt("gewinner")) {
					points++;
				}
			}
			JSONObject user = users.get(device);
			ranked.add(new JSONObject().put("deviceid", device).put("username", user.getString("username"))
					.put("city", user.getString("city")).put("points", points));
		}
		ranked.sort((a, b) -> b.optInt("points") - a.optInt("points"));
		JSONArray rows = new JSONArray();
		for (JSONObject row : ranked) {
			int higher = 0;
			for (JSONObject other : ranked) {
				higher += other.getInt("points") > row.getInt("points") ? 1 : 0;
			}
			rows.put(row.put("rank", higher + 1));
		}
		return rows;
	}

	/** The participants tipped as king, with the count of tips and the celebrities among them. */
	private static JSONArray kingsRanking() throws JSONException {
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		Map<String, List<String>> celebrities = new LinkedHashMap<String, List<String>>();
		for (String king : kings.values()) {
			counts.merge(king, 1, Integer::sum);
		}
		for (JSONObject tip : list(data.getJSONArray("promitipper"))) {
			counts.merge(tip.getString("schwinger_id"), 1, Integer::sum);
			celebrities.computeIfAbsent(tip.getString("schwinger_id"), k -> new ArrayList<String>()).add(tip.getString("name"));
		}
		JSONArray rows = new JSONArray();
		for (Map.Entry<String, Integer> count : counts.entrySet()) {
			List<String> names = celebrities.get(count.getKey());
			rows.put(new JSONObject().put("schwinger_id", count.getKey()).put("tippscount", count.getValue())
					.put("promitipper", names == null ? "" : String.join(",", names)));
		}
		return rows;
	}

	private static JSONObject createUser(JSONObject request) throws JSONException {
		String device = request.getString("deviceID");
		String name = request.getString("username").trim();
		if (name.isEmpty()) {
			return error(400, "Kein Benutzername");
		}
		for (Map.Entry<String, JSONObject> user : users.entrySet()) {
			if (!user.getKey().equals(device) && user.getValue().getString("username").equalsIgnoreCase(name)) {
				return error(409, "Der Benutzername " + name + " ist bereits vergeben");
			}
		}
		JSONObject user = new JSONObject().put("deviceID", device).put("username", name).put("city", request.optString("city"));
		users.put(device, user);
		if (!bets.containsKey(device)) {
			bets.put(device, new JSONObject());
		}
		changed();
		return user;
	}

	/** Keeps the bets on fights not yet started and answers them as fight id: winner. */
	private static JSONObject setBet(JSONObject request) throws JSONException {
		String device = request.getString("deviceID");
		if (!users.containsKey(device)) {
			return error(404, "Unbekanntes Gerät");
		}
		JSONObject confirmed = new JSONObject();
		for (JSONObject bet : list(request.getJSONArray("bets"))) {
			String id = bet.getString("bet");
			int winner = bet.getInt("winner");
			for (JSONObject f : list(data.getJSONArray("kaempfe"))) {
				if (f.getString("einteilung_id").equals(id) && f.getString("status").isEmpty() && winner >= 0 && winner <= 2) {
					confirmed.put(id, winner);
					bets.get(device).put(id, winner);
				}
			}
		}
		changed();
		return confirmed;
	}

	private static JSONObject setKoenig(JSONObject request) throws JSONException {
		String device = request.getString("deviceID");
		if (data.getBoolean("koenigstippGeschlossen")) {
			return error(403, "Der Königstipp ist geschlossen");
		}
		if (!users.containsKey(device)) {
			return error(404, "Unbekanntes Gerät");
		}
		if (participant(request.getString("schwingerId")) == null) {
			return error(400, "Unbekannter Schwinger");
		}
		kings.put(device, request.getString("schwingerId"));
		changed();
		return new JSONObject().put("success", true);
	}

	/** Registering adds the sent subscriptions (abos) to the device's record, unregistering removes them. */
	private static JSONObject push(JSONObject request, boolean register) throws JSONException {
		String device = request.getString("deviceID");
		JSONObject record = devices.get(device);
		if (record == null && !register) {
			return error(404, "Unbekanntes Gerät");
		}
		if (record == null) {
			record = new JSONObject().put("abos", new JSONArray());
			devices.put(device, record);
		}
		if (register) {
			record.put("token", request.getString("token")).put("provider", request.optString("provider"));
		}
		Set<String> abos = new LinkedHashSet<String>();
		JSONArray kept = record.getJSONArray("abos"), sent = request.optJSONArray("abos");
		for (int i = 0; i < kept.length(); i++) {
			abos.add(kept.getString(i));
		}
		for (int i = 0; sent != null && i < sent.length(); i++) {
			if (register) {
				abos.add(sent.getString(i));
			} else {
				abos.remove(sent.getString(i));
			}
		}
		record.put("abos", new JSONArray(abos));
		return new JSONObject().put("success", true);
	}

	/** Time stamps of what was sent always move on, even within one second. */
	private static void changed() {
		changed = Math.max(System.currentTimeMillis() / 1000 * 1000, changed + 1000);
	}

	private static JSONObject participant(String id) throws JSONException {
		for (JSONObject p : list(data.getJSONArray("schwinger"))) {
			if (p.getString("schwinger_id").equals(id)) {
				return p;
			}
		}
		return null;
	}

	/** A portrait placeholder: one solid colour per participant. */
	private static byte[] portrait(String id) throws IOException {
		BufferedImage image = new BufferedImage(90, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor((id.hashCode() % 12) / 12f, 0.5f, 0.7f));
		g.fillRect(0, 0, 90, 120);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** The objects of an array, each a copy. */
	private static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> objects = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			objects.add(new JSONObject(array.getJSONObject(i).toString()));
		}
		return objects;
	}
}
