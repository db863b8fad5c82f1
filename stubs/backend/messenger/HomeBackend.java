// Stand-in for the messenger's feed server (the home tab's sections, posts, their likes and comments), kept in memory; routed by Server.onMedia.
package backend.messenger;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The feed's calls under /onMediaBackendBiz/onmedia/ (the caller is already authorised):
 * <ul>
 * <li>logApp and logAppV6 (url, action, content: the status or comment text, itemType, itemName,
 * description, idCmtLocal, tags): POST shares a content as a new post (its itemSubType, its text: content
 * or else contentStatus, and its pictures: links, the ids that upload_image_social_onmedia gave, comma
 * separated), 400 without a url; with a rowId POST edits the caller's post at url and rowId (its text only, 404
 * when it has none there); LIKE and UNLIKE add or remove the
 * caller's like; SHARE counts the caller's share of the post; COMMENT adds a comment, with its tagged
 * friends (tags, a JSON array of {"msisdn"}) kept as its listTag
 * ({"code":200,"base64RowID":..,"id_cmt_local":..}); 404 for a post the server doesn't have, 400 for
 * an empty comment. DELETE (rowId) removes the caller's post at url and rowId with its likes, comments and
 * notifications ({"code":200}); 404 for a post that isn't the caller's or that the server doesn't have there.</li>
 * <li>getFeed: the posts, newest first (none of the authors the caller unfollowed), each with its counts, its text (userStatus) and whether the caller likes it.</li>
 * <li>getListComment (url, rowId): the post's comments (those after the comment at rowId, all for an empty rowId) and
 * who liked it; getLikeOrShare (url): who liked it.</li>
 * <li>getImageDetail (imageId): the album post holding the picture: {"content", "user_likes",
 * "is_like", "is_share"} (the caller's like and share).</li>
 * <li>getNumberNotify: {"code":200,"number":..} the likes and comments of others on the caller's posts not yet
 * seen; resetNotify (rowId, type "onmedia") marks those of the post (all when rowId is empty) seen;
 * getFeedNotify and getFeedById (rowId), getDetailUrl (url): the post as a page of one feed, 404 when
 * the server has none.</li>
 * <li>getListSuggestFriend: {"code":200,"data":[{"msisdn","name"}]} the accounts the caller does not
 * follow yet ({@link #suggest}).</li>
 * <li>getListNotify: the caller's notifications, newest first: each other user's like or comment on
 * its posts as {"content": the post's content, "userInfo": who acted, "actionType": LIKE or COMMENT};
 * they count as seen.</li>
 * <li>uploadAlbum (type "profile_album" or "profile_cover", links: the album pictures' ids, comma
 * separated): a new post of the caller's with those pictures (served at /ReengBackendBiz/albumfile/ID);
 * 400 without pictures.</li>
 * <li>reportViolation (url, rowId): the caller's report of the post at url is kept with it ({"code":200}); 404 for
 * a post the server doesn't have. unfollowOfficial (official: a post's author, rowId: that post): the author's posts
 * no longer reach the caller's getFeed ({"code":200}); 404 when the author has no post at rowId. unfollowFriend (friend):
 * the same for that account's posts; 404 for an account the server doesn't have.</li>
 * <li>logApp and logAppV6 POST also keep the content's link (link) and picture (imageUrl), which the
 * post's content gives back under the same names.</li>
 * <li>getUserTimeline (friend, rowId): that person's posts as getFeed gives each, newest first, ten a page: the first
 * page for an empty rowId, else the posts older than the one at rowId.</li>
 * <li>getTabHome: the home tab's banners and boxes as the operator last published them ({@link #publishHome}).</li>
 * <li>getMetaData (url): reads the page at that address (an HTTP GET, 3 s timeouts) and answers its preview as a
 * link's feed content, {"code":200,"content": its JSON as a string: url and link (the address), itemType "social",
 * itemSubType "social_link", itemName (og:title, else the title), description (og:description, else the
 * description meta), imageUrl (og:image, resolved against the page's address) and site (its host)}; 404 for a
 * page it can't read.</li>
 * </ul>
 */
public final class HomeBackend {
    private static final Gson gson = new Gson();
    private static final Map<String, Post> posts = new LinkedHashMap<>();
    private static long lastRow;
    private static String homeBanners = "[]", homeBoxes = "[]";
    /** Others' likes and comments as they came: the post's url, who acted and the action (LIKE or COMMENT). */
    private static final List<String[]> notices = new ArrayList<>();
    /** The authors whose posts no longer reach a caller's feed, as "caller>author". */
    private static final Set<String> unfollowed = new LinkedHashSet<>();

    private static final class Post {
        String url, owner, itemType, itemSubType, itemName, description, status, rowId;
        long stamp;
        /** The shared page's address and picture. */
        String link, imageUrl;
        /** The pictures of an album post (idImage, imgUrl). */
        final List<Map<String, String>> images = new ArrayList<>();
        final Set<String> likes = new LinkedHashSet<>();
        /** Who shared the post on. */
        final Set<String> shares = new LinkedHashSet<>();
        /** Who reported the post. */
        final Set<String> reports = new LinkedHashSet<>();
        final List<Map<String, Object>> comments = new ArrayList<>();
        /** The owner's notifications of this post not yet seen. */
        int unseen;
    }

    private HomeBackend() {
    }

    /** The operator publishes the home tab: its banners and its boxes (JSON arrays, as the app reads them). */
    public static synchronized void publishHome(String banners, String boxes) {
        homeBanners = banners == null ? "[]" : banners;
        homeBoxes = boxes == null ? "[]" : boxes;
    }

    static synchronized String answer(String path, Map<String, String> p, String msisdn) {
        String url = p.getOrDefault("url", "");
        Post post = posts.get(url);
        if (path.endsWith("/getTabHome")) {
            return "{\"code\":200,\"data\":{\"lst_banner\":" + homeBanners + ",\"lst_data\":[],\"lst_config\":" + homeBoxes + "}}";
        }
        if (path.endsWith("/getNumberNotify")) {
            int number = 0;
            for (Post each : posts.values()) if (msisdn.equals(each.owner)) number += each.unseen;
            return "{\"code\":200,\"number\":" + number + "}";
        }
        if (path.endsWith("/resetNotify")) {
            if (!"onmedia".equals(p.get("type"))) return "{\"code\":400,\"desc\":\"unknown type\"}";
            String rowId = p.getOrDefault("rowId", "");
            for (Post each : posts.values()) {
                if (msisdn.equals(each.owner) && (rowId.isEmpty() || rowId.equals(each.rowId))) each.unseen = 0;
            }
            return "{\"code\":200}";
        }
        if (path.endsWith("/getListNotify")) {
            List<Map<String, Object>> data = new ArrayList<>();
            for (String[] notice : notices) {
                Post of = posts.get(notice[0]);
                if (!msisdn.equals(of.owner)) continue;
                Map<String, Object> notification = new LinkedHashMap<>();
                notification.put("content", content(of));
                notification.put("userInfo", user(notice[1]));
                notification.put("actionType", notice[2]);
                data.add(0, notification);
                of.unseen = 0;
            }
            return "{\"code\":200,\"data\":" + gson.toJson(data) + "}";
        }
        if (path.endsWith("/reportViolation")) {
            if (post == null) return "{\"code\":404,\"desc\":\"no such post\"}";
            post.reports.add(msisdn);
            return "{\"code\":200}";
        }
        if (path.endsWith("/unfollowOfficial")) {
            for (Post each : posts.values()) {
                if (!each.rowId.equals(p.get("rowId")) || !each.owner.equals(p.get("official"))) continue;
                unfollowed.add(msisdn + ">" + each.owner);
                return "{\"code\":200}";
            }
            return "{\"code\":404,\"desc\":\"no such post\"}";
        }
        if (path.endsWith("/unfollowFriend")) {
            if (Server.user(p.getOrDefault("friend", "")) == null) return "{\"code\":404,\"desc\":\"no such user\"}";
            unfollowed.add(msisdn + ">" + p.get("friend"));
            return "{\"code\":200}";
        }
        if (path.endsWith("/uploadAlbum")) {
            String links = p.getOrDefault("links", "").trim();
            if (links.isEmpty()) return "{\"code\":400,\"desc\":\"no pictures\"}";
            Post album = new Post();
            album.owner = msisdn;
            album.itemType = p.getOrDefault("type", "profile_album");
            album.stamp = System.currentTimeMillis();
            album.rowId = nextRow();
            album.url = "album://" + msisdn + "/" + album.rowId;
            addImages(album, links);
            posts.put(album.url, album);
            return "{\"code\":200}";
        }
        if (path.endsWith("/getFeedNotify") || path.endsWith("/getFeedById")) {
            post = null;
            for (Post each : posts.values()) if (each.rowId.equals(p.get("rowId"))) post = each;
        }
        if (path.endsWith("/getFeedNotify") || path.endsWith("/getFeedById") || path.endsWith("/getDetailUrl")) {
            if (post == null) return "{\"code\":404,\"desc\":\"no such post\"}";
            return "{\"code\":200,\"data\":[" + gson.toJson(feed(post, msisdn)) + "],\"currentTime\":" + System.currentTimeMillis() + "}";
        }
        if (path.endsWith("/getFeed")) {
            List<Map<String, Object>> data = new ArrayList<>();
            for (Post each : posts.values()) if (!unfollowed.contains(msisdn + ">" + each.owner)) data.add(0, feed(each, msisdn));
            return "{\"code\":200,\"data\":" + gson.toJson(data) + ",\"currentTime\":" + System.currentTimeMillis() + "}";
        }
        if (path.endsWith("/getUserTimeline")) { // friend's posts, newest first: the page after rowId ("" the first)
            List<Post> mine = new ArrayList<>();
            for (Post each : posts.values()) if (each.owner.equals(p.get("friend"))) mine.add(each);
            mine.sort((a, b) -> Long.compare(row(b.rowId), row(a.rowId)));
            String after = p.getOrDefault("rowId", "");
            List<Map<String, Object>> data = new ArrayList<>();
            for (Post each : mine) {
                if (data.size() < TIMELINE_PAGE && (after.isEmpty() || row(each.rowId) < row(after))) data.add(feed(each, msisdn));
            }
            return "{\"code\":200,\"data\":" + gson.toJson(data) + ",\"currentTime\":" + System.currentTimeMillis() + "}";
        }
        if (path.endsWith("/logApp") || path.endsWith("/logAppV6")) {
            String action = p.getOrDefault("action", "");
            if ("POST".equals(action)) {
                if (url.isEmpty()) return "{\"code\":400,\"desc\":\"no url\"}";
                if (!p.getOrDefault("rowId", "").isEmpty()) { // an edit: the caller's post at url and rowId takes the new text
                    if (post == null || !post.rowId.equals(p.get("rowId")) || !msisdn.equals(post.owner)) return "{\"code\":404,\"desc\":\"no such post\"}";
                    post.status = p.getOrDefault("content", "").isEmpty() ? p.get("contentStatus") : p.get("content");
                    return "{\"code\":200,\"base64RowID\":\"" + post.rowId + "\"}";
                }
                post = posts.computeIfAbsent(url, k -> new Post());
                post.url = url;
                post.owner = msisdn;
                post.itemType = p.getOrDefault("itemType", "social").isEmpty() ? "social" : p.get("itemType");
                post.itemSubType = p.get("itemSubType");
                post.itemName = p.get("itemName");
                post.description = p.get("description");
                post.link = p.get("link");
                post.imageUrl = p.get("imageUrl");
                post.status = p.getOrDefault("content", "").isEmpty() ? p.get("contentStatus") : p.get("content");
                post.images.clear();
                addImages(post, p.getOrDefault("links", "").trim());
                post.stamp = System.currentTimeMillis();
                post.rowId = nextRow();
                return "{\"code\":200,\"base64RowID\":\"" + post.rowId + "\"}";
            }
            if (post == null) return "{\"code\":404,\"desc\":\"no such post\"}";
            boolean other = !msisdn.equals(post.owner);
            if ("DELETE".equals(action)) { // the caller's own post at url and rowId leaves the server, its notices with it
                if (other || !post.rowId.equals(p.get("rowId"))) return "{\"code\":404,\"desc\":\"no such post\"}";
                posts.remove(url);
                notices.removeIf(notice -> notice[0].equals(url));
                return "{\"code\":200}";
            }
            if ("LIKE".equals(action)) {
                if (post.likes.add(msisdn) && other) {
                    post.unseen++;
                    notices.add(new String[]{post.url, msisdn, action});
                }
            } else if ("UNLIKE".equals(action)) post.likes.remove(msisdn);
            else if ("SHARE".equals(action)) post.shares.add(msisdn);
            else if ("COMMENT".equals(action)) {
                String text = p.getOrDefault("content", "").trim();
                if (text.isEmpty()) return "{\"code\":400,\"desc\":\"empty comment\"}";
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("msisdn", msisdn);
                c.put("comment", text);
                c.put("timeServer", System.currentTimeMillis());
                c.put("base64RowId", nextRow());
                c.put("idCmtLocal", p.getOrDefault("idCmtLocal", ""));
                if (!p.getOrDefault("tags", "").isEmpty()) c.put("listTag", gson.fromJson(p.get("tags"), List.class));
                c.put("userInfo", user(msisdn));
                post.comments.add(c);
                if (other) {
                    post.unseen++;
                    notices.add(new String[]{post.url, msisdn, action});
                }
                return "{\"code\":200,\"base64RowID\":\"" + c.get("base64RowId") + "\",\"id_cmt_local\":\"" + c.get("idCmtLocal") + "\"}";
            } else return "{\"code\":400,\"desc\":\"unknown action\"}";
            return "{\"code\":200}";
        }
        if (path.endsWith("/getImageDetail")) {
            for (Post each : posts.values()) {
                for (Map<String, String> image : each.images) {
                    if (!image.get("idImage").equals(p.get("imageId"))) continue;
                    Map<String, Object> out = new LinkedHashMap<>();
                    out.put("code", 200);
                    out.put("content", content(each));
                    out.put("user_likes", likers(each));
                    out.put("is_like", each.likes.contains(msisdn) ? 1 : 0);
                    out.put("is_share", each.shares.contains(msisdn) ? 1 : 0);
                    return gson.toJson(out);
                }
            }
            return "{\"code\":404,\"desc\":\"no such picture\"}";
        }
        if (path.endsWith("/getListComment") || path.endsWith("/getLikeOrShare")) {
            if (post == null) return "{\"code\":404,\"desc\":\"no such post\"}";
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("code", 200);
            String after = p.getOrDefault("rowId", "");
            List<Map<String, Object>> data = new ArrayList<>();
            for (Map<String, Object> c : post.comments) {
                if (after.isEmpty() || row((String) c.get("base64RowId")) > row(after)) data.add(c);
            }
            out.put("data", data);
            out.put("userLikes", likers(post));
            out.put("isLike", post.likes.contains(msisdn) ? 1 : 0);
            out.put("totalLike", post.likes.size());
            out.put("currentTime", System.currentTimeMillis());
            return gson.toJson(out);
        }
        return null;
    }

    /** getMetaData: the page's preview; read outside the feed's lock, so a slow page holds up no other call. */
    static String preview(String url) {
        Map<String, Object> page = metaData(url);
        if (page == null) return "{\"code\":404,\"desc\":\"page not read\"}";
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", 200);
        out.put("content", gson.toJson(page));
        return gson.toJson(out);
    }

    /** The page at the address as a link's feed content (its title, description and picture), or null when it can't be read. */
    private static Map<String, Object> metaData(String address) {
        String html;
        java.net.URL at;
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(address).openConnection();
            c.setConnectTimeout(3000);
            c.setReadTimeout(3000);
            if (c.getResponseCode() != 200) return null;
            try (java.io.InputStream in = c.getInputStream()) {
                html = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            }
            at = c.getURL();
        } catch (Exception e) {
            return null;
        }
        java.util.regex.Matcher title = java.util.regex.Pattern.compile("(?is)<title[^>]*>(.*?)</title>").matcher(html);
        String name = meta(html, "og:title"), description = meta(html, "og:description"), image = meta(html, "og:image");
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("url", address);
        content.put("link", address);
        content.put("itemType", "social");
        content.put("itemSubType", "social_link");
        content.put("itemName", name != null || !title.find() ? name : text(title.group(1).trim()));
        content.put("description", description != null ? description : meta(html, "description"));
        try {
            if (image != null) content.put("imageUrl", new java.net.URL(at, image).toString());
        } catch (java.net.MalformedURLException e) {
            // a picture address that doesn't resolve: the preview goes without it
        }
        content.put("site", at.getHost());
        return content;
    }

    /** The content of the page's meta tag whose property or name is the given one, or null. */
    private static String meta(String html, String name) {
        java.util.regex.Matcher tag = java.util.regex.Pattern.compile("(?i)<meta\\b[^>]*>").matcher(html);
        while (tag.find()) {
            String t = tag.group();
            java.util.regex.Matcher content = java.util.regex.Pattern.compile("(?i)content\\s*=\\s*(\"[^\"]*\"|'[^']*')").matcher(t);
            if (java.util.regex.Pattern.compile("(?i)(property|name)\\s*=\\s*[\"']" + java.util.regex.Pattern.quote(name) + "[\"']").matcher(t).find()
                    && content.find()) {
                return text(content.group(1).substring(1, content.group(1).length() - 1).trim());
            }
        }
        return null;
    }

    /** The HTML text with its common entities as the characters they stand for. */
    private static String text(String html) {
        return html.replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }

    /** The accounts other than the caller's that it does not follow yet, as friend suggestions. */
    static synchronized String suggest(String msisdn, Set<String> follows, Set<String> accounts) {
        List<Map<String, String>> data = new ArrayList<>();
        for (String other : accounts) {
            if (!other.equals(msisdn) && !follows.contains(msisdn + ">" + other)) data.add(user(other));
        }
        return "{\"code\":200,\"data\":" + gson.toJson(data) + "}";
    }

    /** How many posts a page of a person's timeline holds. */
    private static final int TIMELINE_PAGE = 10;

    /** The number a row id stands for (rows are numbered as posts and comments come). */
    private static long row(String rowId) {
        return Long.parseLong(new String(java.util.Base64.getDecoder().decode(rowId)));
    }

    private static String nextRow() {
        lastRow = Math.max(lastRow + 1, System.currentTimeMillis());
        return java.util.Base64.getEncoder().encodeToString(String.valueOf(lastRow).getBytes());
    }

    /** The pictures (ids, comma separated; served at /ReengBackendBiz/albumfile/ID) join the post. */
    private static void addImages(Post post, String links) {
        if (links.isEmpty()) return;
        for (String id : links.split(",")) {
            Map<String, String> image = new LinkedHashMap<>();
            image.put("idImage", id.trim());
            image.put("imgUrl", "/ReengBackendBiz/albumfile/" + id.trim());
            post.images.add(image);
        }
    }

    private static List<Map<String, String>> likers(Post post) {
        List<Map<String, String>> likers = new ArrayList<>();
        for (String n : post.likes) likers.add(user(n));
        return likers;
    }

    private static Map<String, String> user(String msisdn) {
        Map<String, String> u = new LinkedHashMap<>();
        Map<String, String> kept = Server.user(msisdn);
        u.put("msisdn", msisdn);
        u.put("name", kept == null ? "" : kept.getOrDefault("name", ""));
        return u;
    }

    private static Map<String, Object> feed(Post post, String msisdn) {
        Map<String, Object> feed = new LinkedHashMap<>();
        feed.put("isLike", post.likes.contains(msisdn) ? 1 : 0);
        feed.put("isShare", post.shares.contains(msisdn) ? 1 : 0);
        feed.put("feedContent", content(post));
        feed.put("base64RowId", post.rowId);
        feed.put("userStatus", post.status);
        feed.put("timeStamp", post.stamp);
        feed.put("userInfo", user(post.owner));
        return feed;
    }

    /** What the post shares, with its counts and its owner. */
    private static Map<String, Object> content(Post post) {
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("url", post.url);
        content.put("itemType", post.itemType);
        content.put("itemSubType", post.itemSubType);
        content.put("itemName", post.itemName);
        content.put("description", post.description);
        content.put("link", post.link);
        content.put("imageUrl", post.imageUrl);
        content.put("contentStatus", post.status);
        content.put("stamp", post.stamp);
        content.put("countLike", post.likes.size());
        content.put("countComment", post.comments.size());
        content.put("countShare", post.shares.size());
        content.put("userInfo", user(post.owner));
        if (!post.images.isEmpty()) content.put("listImage", post.images);
        return content;
    }
}
