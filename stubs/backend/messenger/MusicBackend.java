// Stand-in for the messenger's music catalogue service (/KeengWSRestful/..., and the home's music search), routed by Server: songs, videos, albums, playlists, topics, top hits, singers and charts kept in memory, each song's audio file (a short tone it generates), and the stranger music rooms that users post.
package backend.messenger;

import com.jalrolix.mocha.helper.guestbook.SecurityHelper;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * GET /KeengWSRestful/ws/common/NAME?... answers {"data": ...} in plain JSON (an error
 * {"error":{"code":404,...}} for an unknown id or call). Lists page with page (from 1) and num.
 * getHomeV5: the home's sections; getListSongHot (type 0 hot, 1 new), getListPlaylistHotV1,
 * getListTopicHot, getSingerList, getListTophit: the "see all" lists; getTopic / getTophit /
 * getSinger (id): one topic, chart or singer with its counts; getTopicMedia / getTophitMedia /
 * getSingerMedia / getRankInfo (id, type 1 songs, 2 albums, 3 videos): their media (a singer's
 * with "singerInfo" counts); getAlbumInfo / getVideoInfo (id; getAlbumInfo with type 20 a
 * playlist); searchSong (q): the songs whose
 * name or singer holds q, and the same as search hits in "grouped.type.groups[0].doclists.resSearchQuerys". GET /KeengWSRestful/media/ID.wav: the song's audio (a 20-second WAV tone).
 * The home's search, GET /onMediaBackendBiz/search/music (q, limit, offset, type song or video):
 * {"data": [...]}, the songs (type 1) or videos whose name or singer holds q, a video in the
 * search's own number, type 100 (the catalogue's calls above give it 3); .../search/musicSuggest (q,
 * limit, type e.g. "(song or video)"): {"groups": [{"groupValue": "song" or "video", "doclist":
 * {"docs": [...]}}]}, one group for each kind that type names.
 */
final class MusicBackend {
    private static final String[][] SINGERS = {{"1", "Ann Lee"}, {"2", "Bob Cruz"}, {"3", "Cara Diaz"}};
    /** id, name, singer id, type (1 song, 3 video), album id, topic id. */
    private static final Object[][] MEDIA = {
            {1L, "Morning Light", 1, 1, 101L, 201L}, {2L, "Blue River", 1, 1, 101L, 201L},
            {3L, "City Nights", 2, 1, 102L, 202L}, {4L, "Paper Boats", 2, 1, 102L, 201L},
            {5L, "Open Road", 3, 1, 0L, 202L}, {6L, "Golden Hour", 3, 1, 0L, 201L},
            {7L, "Morning Light (video)", 1, 3, 0L, 201L}, {8L, "City Nights (video)", 2, 3, 0L, 202L}};
    private static final Object[][] ALBUMS = {{101L, "First Light", 1}, {102L, "Night Songs", 2}};
    private static final Object[][] TOPICS = {{201L, "Easy mornings"}, {202L, "After dark"}};
    private static final long TOP_HIT = 301L;
    /** Charts: type (also their id), title. */
    private static final Object[][] RANKS = {{50, "Top songs this week"}};
    /** Playlists: id, name, owner, song ids. */
    private static final Object[][] PLAYLISTS = {{401L, "Road trip", "Ann", new long[]{5, 3, 1}},
            {402L, "Quiet hours", "Bob", new long[]{2, 6}}};
    private static final Map<Long, Integer> plays = new LinkedHashMap<>();

    private MusicBackend() {
    }

    static void handle(HttpExchange ex, Map<String, String> p) throws IOException {
        String path = ex.getRequestURI().getPath();
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        byte[] out;
        String type = "application/json";
        int status = 200;
        if (path.startsWith("/KeengWSRestful/media/") && path.endsWith(".wav")) {
            long id = parse(path.substring(path.lastIndexOf('/') + 1, path.length() - 4));
            if (media(id) == null) {
                status = 404;
                out = new byte[0];
            } else {
                synchronized (plays) {
                    plays.merge(id, 1, Integer::sum);
                }
                out = wav(id);
                type = "audio/wav";
            }
        } else {
            try {
                out = answer(path.substring(path.lastIndexOf('/') + 1), p, base).toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** How many times the song's audio was fetched. */
    /** The stranger music rooms by session id, oldest first. */
    private static final Map<String, JSONObject> rooms = new LinkedHashMap<>();
    private static long nextRoom = 1;

    /**
     * The rooms in which a user waits for a stranger to listen to a song with. POST
     * post_stranger_music (posterInfo, songInfo, countryCode, groupId, timestamp, security: the
     * poster's number + posterInfo + songInfo + countryCode + groupId + token + timestamp, encrypted
     * under its token): a room for the song, in place of the poster's earlier one; GET
     * get_stranger_music (the list's query, its security the number + countryCode + groupId +
     * revision + status + statusParam + operatorName + density + width + vip + operator + token +
     * timestamp): the rooms, newest first, {"listRoom":[{sessionId, roomId, state, createdTime,
     * posterInfo, songInfo, acceptorInfo}]}; POST accept_stranger_music (acceptorInfo, sessionId,
     * signed as a post with sessionId for songInfo): takes the room, 100 when it is gone, 205 with
     * its roomInfo when another took it. Answers are encrypted whole under the caller's token.
     */
    static String stranger(String path, Map<String, String> p) throws JSONException {
        boolean list = path.endsWith("/get_stranger_music");
        String info = p.getOrDefault(path.endsWith("/post_stranger_music") ? "posterInfo" : "acceptorInfo", "{}");
        String msisdn = list ? p.getOrDefault("msisdn", "") : new JSONObject(info).optString("msisdn");
        String token = Server.token(msisdn), signed = list
                ? msisdn + p.get("countryCode") + p.get("groupId") + p.get("revision") + p.get("status") + p.get("statusParam")
                + p.get("operatorName") + p.get("density") + p.get("width") + p.get("vip") + p.get("operator")
                : msisdn + info + p.getOrDefault("songInfo", p.get("sessionId")) + p.get("countryCode") + p.get("groupId");
        if (token == null || !SecurityHelper.decrypt(p.getOrDefault("security", ""), token).equals(signed + token + p.get("timestamp"))) {
            return "{\"code\":401,\"desc\":\"not authorized\"}";
        }
        JSONObject reply = new JSONObject().put("code", 200).put("groupId", p.getOrDefault("groupId", "-1"));
        synchronized (rooms) {
            if (list) {
                JSONArray all = new JSONArray();
                for (JSONObject room : rooms.values()) all.put(0, room);
                reply.put("listRoom", all);
            } else if (path.endsWith("/post_stranger_music")) {
                rooms.values().removeIf(r -> msisdn.equals(r.optJSONObject("posterInfo").optString("msisdn")));
                long id = nextRoom++;
                JSONObject room = new JSONObject().put("sessionId", "stranger-" + id).put("roomId", id).put("state", 1)
                        .put("createdTime", System.currentTimeMillis()).put("posterInfo", new JSONObject(info))
                        .put("songInfo", new JSONObject(p.getOrDefault("songInfo", "{}")));
                rooms.put(room.getString("sessionId"), room);
                reply.put("sessionId", room.get("sessionId")).put("roomId", id);
            } else {
                JSONObject room = rooms.get(p.getOrDefault("sessionId", ""));
                if (room == null) {
                    reply.put("code", 100);
                } else if (room.has("acceptorInfo")) {
                    reply.put("code", 205).put("roomInfo", room).put("sessionId", room.get("sessionId"));
                } else {
                    room.put("state", 10).put("acceptorInfo", new JSONObject(info));
                    reply.put("sessionId", room.get("sessionId"));
                }
            }
        }
        return SecurityHelper.encrypt(null, reply.toString(), token);
    }

    static int plays(long id) {
        synchronized (plays) {
            return plays.getOrDefault(id, 0);
        }
    }

    private static JSONObject answer(String name, Map<String, String> p, String base) throws JSONException {
        long id = parse(p.get("id"));
        int type = (int) parse(p.getOrDefault("type", "1"));
        int page = Math.max(1, (int) parse(p.getOrDefault("page", "1")));
        int num = Math.max(1, (int) parse(p.getOrDefault("num", "20")));
        Object data;
        switch (name) {
            case "getHomeV5":
                data = home(base);
                break;
            case "getListSongHot":
                List<JSONObject> songs = mediaWhere(m -> (int) m[3] == 1, base);
                if (type == 1) java.util.Collections.reverse(songs);
                data = page(songs, page, num);
                break;
            case "getListPlaylistHotV1":
                data = page(playlists(base), page, num);
                break;
            case "getListTopicHot":
                data = page(topics(), page, num);
                break;
            case "getListTophit":
                data = page(List.of(topHit()), page, num);
                break;
            case "getSingerList":
                data = page(singers(), page, num);
                break;
            case "getTopic":
                data = topicById(id);
                break;
            case "getTophit":
                data = id == TOP_HIT ? topHit() : null;
                break;
            case "getSinger":
                data = id >= 1 && id <= SINGERS.length ? singer(id) : null;
                break;
            case "getTopicMedia":
                data = topicById(id) == null ? null : page(ofType(type, m -> (long) m[5] == id, base), page, num);
                break;
            case "getTophitMedia":
            case "getRankInfo":
                data = page(ofType(type, m -> true, base), page, num);
                break;
            case "getSingerMedia": {
                if (id < 1 || id > SINGERS.length) return error(404, "no such singer");
                JSONObject reply = new JSONObject();
                reply.put("data", new JSONArray(page(ofType(type, m -> (int) m[2] == id, base), page, num)));
                reply.put("singerInfo", new JSONObject().put("numSong", count(m -> (int) m[2] == id && (int) m[3] == 1))
                        .put("numVideo", count(m -> (int) m[2] == id && (int) m[3] == 3))
                        .put("numAlbum", albumsWhere(a -> (int) a[2] == id, base).size()));
                return reply;
            }
            case "getAlbumInfo":
                data = type == 20 ? playlist(id, base) : album(id, base);
                break;
            case "getVideoInfo":
                Object[] m = media(id);
                data = m == null ? null : item(m, base);
                break;
            case "searchSong":
                String q = p.getOrDefault("q", "").trim().toLowerCase();
                if (q.isEmpty()) return error(404, "not found");
                Predicate<Object[]> found = s -> (int) s[3] == 1
                        && ((String) s[1] + " " + SINGERS[(int) s[2] - 1][1]).toLowerCase().contains(q);
                JSONArray hits = new JSONArray();
                for (Object[] s : MEDIA) {
                    if (!found.test(s)) continue;
                    String info = s[1] + " " + SINGERS[(int) s[2] - 1][1];
                    hits.put(new JSONObject().put("id", s[0]).put("identify", "m" + s[0]).put("fullName", s[1])
                            .put("searchInfo", info).put("keyCoincide", ((String) s[1]).toLowerCase()).put("isSinger", 0));
                }
                JSONObject group = new JSONObject().put("doclists", new JSONObject().put("resSearchQuerys", hits));
                return new JSONObject().put("data", new JSONArray(mediaWhere(found, base))).put("grouped",
                        new JSONObject().put("type", new JSONObject().put("groups", new JSONArray().put(group))));
            case "music":
            case "musicSuggest": {
                String key = p.getOrDefault("q", "").trim().toLowerCase();
                int limit = Math.max(1, (int) parse(p.getOrDefault("limit", "20"))), offset = Math.max(0, (int) parse(p.get("offset")));
                JSONArray groups = new JSONArray();
                for (String kind : new String[]{"song", "video"}) {
                    if (!p.getOrDefault("type", "song video").contains(kind)) continue;
                    int kindType = kind.equals("song") ? 1 : 3;
                    List<JSONObject> matched = key.isEmpty() ? new ArrayList<>() : mediaWhere(s -> (int) s[3] == kindType
                            && ((String) s[1] + " " + SINGERS[(int) s[2] - 1][1]).toLowerCase().contains(key), base);
                    matched = matched.subList(Math.min(matched.size(), offset), Math.min(matched.size(), offset + limit));
                    if (kind.equals("video")) for (JSONObject video : matched) video.put("type", 100); // the search's number for a video
                    groups.put(new JSONObject().put("groupValue", kind).put("doclist", new JSONObject().put("docs", new JSONArray(matched))));
                }
                if (name.equals("musicSuggest")) return new JSONObject().put("groups", groups);
                data = groups.length() == 0 ? new JSONArray() : groups.getJSONObject(0).getJSONObject("doclist").get("docs");
                break;
            }
            default:
                return error(404, "unknown service");
        }
        if (data == null) return error(404, "not found");
        return new JSONObject().put("data", data instanceof List ? new JSONArray((List<?>) data) : data);
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message));
    }

    private static long parse(String s) {
        try {
            return Long.parseLong(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static <T> List<T> page(List<T> list, int page, int num) {
        int from = Math.min(list.size(), (page - 1) * num);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + num)));
    }

    private static Object[] media(long id) {
        for (Object[] m : MEDIA) if ((long) m[0] == id) return m;
        return null;
    }

    private static int count(Predicate<Object[]> where) {
        int n = 0;
        for (Object[] m : MEDIA) if (where.test(m)) n++;
        return n;
    }

    private static JSONObject item(Object[] m, String base) throws JSONException {
        long id = (long) m[0];
        String file = base + "/KeengWSRestful/media/" + id + ".wav";
        return new JSONObject().put("id", id).put("identify", "m" + id).put("name", m[1])
                .put("singer", SINGERS[(int) m[2] - 1][1]).put("type", m[3])
                .put("url", file).put("mediaUrl", file);
    }

    private static List<JSONObject> mediaWhere(Predicate<Object[]> where, String base) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (Object[] m : MEDIA) if (where.test(m)) list.add(item(m, base));
        return list;
    }

    /** Songs (1), albums (2) or videos (3) of what the filter keeps. */
    private static List<JSONObject> ofType(int type, Predicate<Object[]> where, String base) throws JSONException {
        if (type == 2) {
            List<Long> ids = new ArrayList<>();
            for (Object[] m : MEDIA) if (where.test(m) && (long) m[4] > 0 && !ids.contains((long) m[4])) ids.add((long) m[4]);
            return albumsWhere(a -> ids.contains((long) a[0]), base);
        }
        return mediaWhere(m -> where.test(m) && (int) m[3] == type, base);
    }

    private static List<JSONObject> albumsWhere(Predicate<Object[]> where, String base) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (Object[] a : ALBUMS) if (where.test(a)) list.add(album((long) a[0], base));
        return list;
    }

    private static JSONObject album(long id, String base) throws JSONException {
        for (Object[] a : ALBUMS) {
            if ((long) a[0] != id) continue;
            List<JSONObject> songs = mediaWhere(m -> (long) m[4] == id, base);
            return new JSONObject().put("id", id).put("identify", "a" + id).put("name", a[1])
                    .put("singer", SINGERS[(int) a[2] - 1][1]).put("type", 2)
                    .put("songList", new JSONArray(songs)).put("mediaList", new JSONArray(songs));
        }
        return null;
    }

    private static JSONObject topic(long id, String name) throws JSONException {
        return new JSONObject().put("id", id).put("name", name)
                .put("totalSongs", count(m -> (long) m[5] == id && (int) m[3] == 1))
                .put("totalVideos", count(m -> (long) m[5] == id && (int) m[3] == 3))
                .put("totalAlbums", count(m -> (long) m[5] == id && (long) m[4] > 0) > 0 ? 1 : 0);
    }

    private static List<JSONObject> topics() throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (Object[] t : TOPICS) list.add(topic((long) t[0], (String) t[1]));
        return list;
    }

    private static JSONObject topicById(long id) throws JSONException {
        for (Object[] t : TOPICS) if ((long) t[0] == id) return topic(id, (String) t[1]);
        return null;
    }

    private static JSONObject topHit() throws JSONException {
        return new JSONObject().put("id", TOP_HIT).put("name", "Top 100").put("totalSongs", count(m -> (int) m[3] == 1))
                .put("totalVideos", count(m -> (int) m[3] == 3)).put("totalAlbums", ALBUMS.length);
    }

    private static JSONObject singer(long id) throws JSONException {
        String name = SINGERS[(int) id - 1][1];
        return new JSONObject().put("id", id).put("singerId", id).put("name", name)
                .put("singerInfo", "<b>" + name + "</b> sings in the catalogue.")
                .put("totalSongs", count(m -> (int) m[2] == id && (int) m[3] == 1))
                .put("totalVideos", count(m -> (int) m[2] == id && (int) m[3] == 3));
    }

    private static List<JSONObject> singers() throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (String[] s : SINGERS) list.add(singer(Long.parseLong(s[0])));
        return list;
    }

    private static JSONObject playlist(long id, String base) throws JSONException {
        for (JSONObject pl : playlists(base)) if (pl.getLong("id") == id) return pl;
        return null;
    }

    private static List<JSONObject> playlists(String base) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (Object[] pl : PLAYLISTS) {
            JSONArray songs = new JSONArray();
            for (long id : (long[]) pl[3]) songs.put(item(media(id), base));
            list.add(new JSONObject().put("id", pl[0]).put("name", pl[1]).put("nameUser", pl[2]).put("type", 20)
                    .put("songList", songs));
        }
        return list;
    }

    private static List<JSONObject> home(String base) throws JSONException {
        List<JSONObject> sections = new ArrayList<>();
        sections.add(new JSONObject().put("title", "Hot songs").put("actionType", "159")
                .put("listAll", new JSONArray(mediaWhere(m -> (int) m[3] == 1, base))));
        sections.add(new JSONObject().put("title", "New albums").put("actionType", "")
                .put("listAll", new JSONArray(albumsWhere(a -> true, base))));
        sections.add(new JSONObject().put("title", "Hot playlists").put("actionType", "160")
                .put("listPlaylist", new JSONArray(playlists(base))));
        sections.add(new JSONObject().put("title", "Topics").put("actionType", "161")
                .put("listTopic", new JSONArray(topics())));
        sections.add(new JSONObject().put("title", "Singers").put("actionType", "162")
                .put("listTopic", new JSONArray(singers())));
        sections.add(new JSONObject().put("title", "Top hits").put("actionType", "172")
                .put("listTopic", new JSONArray().put(topHit())));
        JSONArray ranks = new JSONArray();
        for (Object[] r : RANKS) {
            ranks.put(new JSONObject().put("type", r[0]).put("title", r[1])
                    .put("listSong", new JSONArray(mediaWhere(m -> (int) m[3] == 1, base))));
        }
        sections.add(new JSONObject().put("title", "Charts").put("actionType", "168").put("listRank", ranks));
        return sections;
    }

    /** A twenty-second tone (8 kHz, 8-bit mono), its pitch set by the song. */
    private static byte[] wav(long id) {
        int rate = 8000;
        byte[] data = new byte[rate * 20];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (128 + Math.sin(2 * Math.PI * (220 + 40 * id) * i / rate) * 60);
        }
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + data.length).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + data.length).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(data.length).put(data);
        return b.array();
    }
}
