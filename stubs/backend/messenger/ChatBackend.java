// Stand-in for the messenger's chat file server (and, below, its group and poll calls), routed by Server.
package backend.messenger;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The chat's files: POST /ReengBackendBiz/file_upload_url (multipart: msisdn, token, type and the
 * file as "uploadfile") keeps the file and answers {"errorCode":0,"desc":id,"thumb":link,"link":link};
 * a wrong token gets errorCode 401. GET /ReengBackendBiz/chatfile/ID (the link) gives the file back, or 404.
 * The signed calls (Server checks the signature), answered in plain JSON:
 * <ul>
 * <li>setting/noNotifyThreads threads: a JSON list of {"threadId","state":1 muted or 0,"type"}:
 * the account's muted threads, kept; {"code":200}, 400 without a list.</li>
 * <li>group/create name, members (numbers joined by ","): a group of the account (its admin) and
 * the members, {"code":200,"groupId":..}; each member gets a groupchat message of subtype create
 * (body: the name) from "groupId@reeng/creator".</li>
 * <li>group/rename (groupId, name), group/invite (groupId, members), group/kick (groupId, member),
 * group/admin (groupId, member, admin 1 or 0), group/private (groupId, private 1 or 0: only admins
 * add members), group/leave (groupId: the account leaves), group/disband (groupId: every member is removed): {"code":200};
 * 404 for no such group, 403 when the account is not in it, or, for kick, admin, private and disband, not its admin,
 * or, for a member's rename or invite, when the group's permissions (or, for invite, its being private) keep that to admins; 400 for an
 * empty name. After each change every other member gets the create message again (an added member
 * is in the group by it, the others read the group again: name, admins, members, private); a removed member
 * gets it too, and reads that it is no longer in the group.</li>
 * <li>settingApp/setGroupPermission (user, group_id, data: the flags "1|0|..." in the order change
 * name and avatar, add members, pin, create polls, send, forward, screenshots; the security signs
 * user + "reeng" + token + timestamp): the group's permissions, admins only; {"code":200,"exists_old_user":0}.</li>
 * </ul>
 * A chat message to "groupId@reeng" goes to each other member (see Server), from
 * "groupId@reeng/sender".
 * <p>Polls, signed with a security text that starts with the number and ends with token + timestamp,
 * answered {"code":200,"data":poll} with the poll as {"id","title","creator","choice","createdAt",
 * "options":[{"id","title","voters":[..]}],"selected":[{"optionId"}] (the caller's votes)}:
 * POST /ReengBackendBiz/poll_create (title, choice, groupId, options: a JSON list of titles; 400
 * for an empty title or fewer than two options, 403 outside the group), GET
 * /ReengBackendBiz/poll/find/byId/v2 (pollId; 404 for none), POST /ReengBackendBiz/poll/vote/v2
 * (pollId, optionNewIds and optionOldIds: JSON lists; 400 for more votes than the choice allows).
 * <p>Joining a group by its QR code, signed like the polls: GET /ReengBackendBiz/invite-group/getGroupDetails
 * (groupId): {"code":200,"data":..} with, encrypted under the token, {"state":0 may ask to join, 1
 * member or asked,"subject","total_member","owner":[{"msisdn"}],"member":[{"msisdn"}],"avatar_path","private":1 or 0};
 * POST addPendingMember (groupId): the account asks to join, {"code":200,"errorCode":0} (2 when
 * already a member); GET getPendingMembers (groupId): encrypted whole, {"pendingMembers":[{"msisdn",
 * "name"}],"enableApprovals":on or off}; POST setAction (groupId, member, action 1 accepts, 0 declines;
 * admins only, else 403): {"code":200,"errorCode":2 when added}, the new member gets the create
 * message; member "all" takes (or drops) every request, {"code":200,"errorCode":0}. POST setApprovals
 * (groupId, enable 1 or 0; admins only): whether requests wait for an admin (on for a new group);
 * turning it off takes every waiting request, and while off addPendingMember adds at once
 * (errorCode 2). POST setLinkState (groupId, state 1 or 0; admins only): whether others may join by
 * the group's link or QR (on for a new group), {"code":200}; while off, getGroupDetails and
 * addPendingMember of an account outside the group answer {"code":201} (a link that no longer works).
 * 404 for no such group.
 * <p>GET /ReengBackendBiz/get_group_document (username, groupId, timestamp, security: username +
 * groupId + token + timestamp under the token): the names of the files that members sent to the
 * group, newest first, {"code":200,"objects_info":[{"name"}]}; 403 outside the group.
 */
final class ChatBackend {
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The groups by id: each one's name, members (the admins among them) and admins. */
    private static final Map<String, Group> groups = new ConcurrentHashMap<>();

    private static final class Group {
        String name;
        final java.util.Set<String> members = ConcurrentHashMap.newKeySet();
        final java.util.Set<String> admins = ConcurrentHashMap.newKeySet();
        /** What members who are not admins may do, as setGroupPermission sets it. */
        volatile String permissions = "1|1|1|1|1|1|1";

        boolean allows(String msisdn, int flag) {
            String[] flags = permissions.split("\\|");
            return admins.contains(msisdn) || flags.length > flag && flags[flag].equals("1");
        }

        /** The names of the files sent to the group, in order. */
        final java.util.List<String> documents = java.util.Collections.synchronizedList(new java.util.ArrayList<>());

        /** Whether a join request waits for an admin (setApprovals). */
        volatile boolean approvals = true;

        /** Whether others may join by the group's link or QR (setLinkState). */
        volatile boolean link = true;

        /** Whether the group is private: only its admins add members (group/private). */
        volatile boolean closed;

        /** The numbers that asked to join, in order. */
        final java.util.Set<String> pending = java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<>());
    }

    /** Tells the number that it is in the group: a groupchat message of subtype create from the group and its maker. */
    private static void tellMember(String id, Group group, String from, String member) {
        Server.deliverOrKeep(member, "<message id='create-" + id + "-" + member + "' from='" + id + "@" + Server.DOMAIN + "/" + from
                + "' to='" + member + "@" + Server.DOMAIN + "' type='groupchat' subtype='create'><body>"
                + group.name.replace("&", "&amp;").replace("<", "&lt;") + "</body></message>");
    }

    /** Tells each member but the one who made the change (from) that the group is as it now is: the create message, which the app answers by reading the group again. */
    private static void tellMembers(String id, Group group, String from) {
        for (String member : group.members) {
            if (!member.equals(from)) tellMember(id, group, from, member);
        }
    }

    /** setGroupPermission of the account user whose session token is token. */
    static String permission(Map<String, String> p, String user, String token) {
        String signed = token == null ? "" : com.jalrolix.mocha.helper.guestbook.SecurityHelper.decrypt(p.getOrDefault("security", ""), token);
        if (token == null || !signed.equals(user + "reeng" + token + p.get("timestamp"))) return "{\"code\":401,\"desc\":\"not authorized\"}";
        Group group = groups.get(p.getOrDefault("group_id", ""));
        if (group == null) return "{\"code\":404,\"desc\":\"no such group\"}";
        if (!group.admins.contains(user)) return "{\"code\":403,\"desc\":\"not an admin\"}";
        if (!p.getOrDefault("data", "").matches("[01](\\|[01]){6}")) return "{\"code\":400,\"desc\":\"bad permissions\"}";
        group.permissions = p.get("data");
        return "{\"code\":200,\"exists_old_user\":0}";
    }

    /** A call of the QR joining (invite-group/ACTION) of the account msisdn with its session token. */
    static String invite(String path, Map<String, String> p, String msisdn, String token) {
        String signed = token == null ? "" : com.jalrolix.mocha.helper.guestbook.SecurityHelper.decrypt(p.getOrDefault("security", ""), token);
        if (token == null || !signed.startsWith(msisdn) || !signed.endsWith(token + p.get("timestamp"))) {
            return "{\"code\":401,\"desc\":\"not authorized\"}";
        }
        String id = p.getOrDefault("groupId", "");
        Group group = groups.get(id);
        if (group == null) return "{\"code\":404,\"desc\":\"no such group\"}";
        String action = path.substring(path.lastIndexOf('/') + 1);
        if (!group.link && !group.members.contains(msisdn) && (action.equals("getGroupDetails") || action.equals("addPendingMember"))) {
            return "{\"code\":201,\"desc\":\"the group's link is off\"}";
        }
        try {
            if (action.equals("getGroupDetails")) {
                org.json.JSONObject info = new org.json.JSONObject().put("subject", group.name).put("total_member", group.members.size())
                        .put("state", group.members.contains(msisdn) || group.pending.contains(msisdn) ? 1 : 0).put("avatar_path", "")
                        .put("private", group.closed ? 1 : 0);
                org.json.JSONArray owners = new org.json.JSONArray(), members = new org.json.JSONArray();
                for (String member : group.members) {
                    (group.admins.contains(member) ? owners : members).put(new org.json.JSONObject().put("msisdn", member));
                }
                info.put("owner", owners).put("member", members);
                return "{\"code\":200,\"data\":\"" + com.jalrolix.mocha.helper.guestbook.SecurityHelper.encrypt(null, info.toString(), token) + "\"}";
            } else if (action.equals("addPendingMember")) {
                if (group.members.contains(msisdn)) return "{\"code\":200,\"errorCode\":2}";
                if (!group.approvals) {
                    group.members.add(msisdn);
                    tellMember(id, group, msisdn, msisdn);
                    return "{\"code\":200,\"errorCode\":2}";
                }
                group.pending.add(msisdn);
                return "{\"code\":200,\"errorCode\":0}";
            } else if (action.equals("getPendingMembers")) {
                org.json.JSONArray pending = new org.json.JSONArray();
                synchronized (group.pending) {
                    for (String member : group.pending) pending.put(new org.json.JSONObject().put("msisdn", member).put("name", member));
                }
                return com.jalrolix.mocha.helper.guestbook.SecurityHelper.encrypt(null,
                        new org.json.JSONObject().put("pendingMembers", pending).put("enableApprovals", group.approvals).toString(), token);
            } else if (action.equals("setApprovals")) {
                if (!group.admins.contains(msisdn)) return "{\"code\":403,\"desc\":\"not an admin\"}";
                group.approvals = "1".equals(p.get("enable"));
                if (!group.approvals) accept(id, group, msisdn, "all", true);
                return "{\"code\":200}";
            } else if (action.equals("setLinkState")) {
                if (!group.admins.contains(msisdn)) return "{\"code\":403,\"desc\":\"not an admin\"}";
                group.link = "1".equals(p.get("state"));
                return "{\"code\":200}";
            } else if (action.equals("setAction")) {
                if (!group.admins.contains(msisdn)) return "{\"code\":403,\"desc\":\"not an admin\"}";
                String member = p.getOrDefault("member", "");
                if (member.equals("all")) {
                    accept(id, group, msisdn, member, "1".equals(p.get("action")));
                    return "{\"code\":200,\"errorCode\":0}";
                }
                if (!group.pending.remove(member)) return "{\"code\":404,\"desc\":\"no such request\"}";
                if (!"1".equals(p.get("action"))) return "{\"code\":200,\"errorCode\":0}";
                group.members.add(member);
                tellMember(id, group, msisdn, member);
                return "{\"code\":200,\"errorCode\":2}";
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return "{\"code\":404,\"desc\":\"unknown service\"}";
    }

    /** Takes (or, when accepted is false, drops) the pending requests of member, or of everyone for "all"; an added member is told. */
    private static void accept(String id, Group group, String admin, String member, boolean accepted) {
        java.util.List<String> asked;
        synchronized (group.pending) {
            asked = new java.util.ArrayList<>(group.pending);
        }
        for (String number : asked) {
            if (!member.equals("all") && !member.equals(number) || !group.pending.remove(number) || !accepted) continue;
            group.members.add(number);
            tellMember(id, group, admin, number);
        }
    }

    /** A member's message relayed to the group: a file's name is kept among the group's documents. */
    static void relayed(String groupId, org.w3c.dom.Element message) {
        Group group = groups.get(groupId);
        org.w3c.dom.Node name = message.getElementsByTagName("filename").item(0);
        if (group != null && "file".equals(message.getAttribute("subtype")) && name != null) group.documents.add(name.getTextContent());
    }

    /** get_group_document of the account username whose session token is token: the group's documents, newest first. */
    static String documents(Map<String, String> p, String username, String token) {
        String id = p.getOrDefault("groupId", "");
        String signed = token == null ? "" : com.jalrolix.mocha.helper.guestbook.SecurityHelper.decrypt(p.getOrDefault("security", ""), token);
        if (token == null || !signed.equals(username + id + token + p.get("timestamp"))) return "{\"code\":401,\"desc\":\"not authorized\"}";
        Group group = groups.get(id);
        if (group == null) return "{\"code\":404,\"desc\":\"no such group\"}";
        if (!group.members.contains(username)) return "{\"code\":403,\"desc\":\"not a member\"}";
        org.json.JSONArray list = new org.json.JSONArray();
        try {
            synchronized (group.documents) {
                for (int i = group.documents.size() - 1; i >= 0; i--) list.put(new org.json.JSONObject().put("name", group.documents.get(i)));
            }
            return new org.json.JSONObject().put("code", 200).put("objects_info", list).toString();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The members of the group with this id, null when there is no such group. */
    static java.util.Set<String> members(String groupId) {
        Group group = groups.get(groupId);
        return group == null ? null : group.members;
    }

    /** The polls by id. */
    private static final Map<String, Poll> polls = new ConcurrentHashMap<>();

    private static final class Poll {
        String id, title, creator;
        int choice;
        long createdAt;
        /** Each option's title and voters, by the option's id. */
        final Map<String, String> titles = new java.util.LinkedHashMap<>();
        final Map<String, java.util.Set<String>> voters = new ConcurrentHashMap<>();

        String json(String msisdn) {
            org.json.JSONObject poll = new org.json.JSONObject();
            org.json.JSONArray options = new org.json.JSONArray(), selected = new org.json.JSONArray();
            try {
                poll.put("id", id).put("title", title).put("creator", creator).put("choice", choice).put("createdAt", createdAt);
                for (Map.Entry<String, String> option : titles.entrySet()) {
                    java.util.Set<String> who = voters.get(option.getKey());
                    options.put(new org.json.JSONObject().put("id", option.getKey()).put("title", option.getValue())
                            .put("voters", new org.json.JSONArray(who)));
                    if (who.contains(msisdn)) selected.put(new org.json.JSONObject().put("optionId", option.getKey()));
                }
                poll.put("options", options).put("selected", selected);
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
            return "{\"code\":200,\"data\":" + poll + "}";
        }
    }

    /** A poll call of the account msisdn whose session token is token (null before its login). */
    static String poll(String path, Map<String, String> p, String msisdn, String token) {
        String signed = token == null ? "" : com.jalrolix.mocha.helper.guestbook.SecurityHelper.decrypt(p.getOrDefault("security", ""), token);
        if (token == null || !signed.startsWith(msisdn) || !signed.endsWith(token + p.get("timestamp"))) {
            return "{\"code\":401,\"desc\":\"not authorized\"}";
        }
        try {
            if (path.endsWith("/poll_create")) {
                org.json.JSONArray titles = new org.json.JSONArray(p.getOrDefault("options", "[]"));
                String title = p.getOrDefault("title", "").trim();
                if (title.isEmpty() || titles.length() < 2) return "{\"code\":400,\"desc\":\"a title and two options\"}";
                java.util.Set<String> group = members(p.getOrDefault("groupId", ""));
                if (group == null || !group.contains(msisdn)) return "{\"code\":403,\"desc\":\"not in the group\"}";
                Poll poll = new Poll();
                poll.id = "poll" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
                poll.title = title;
                poll.creator = msisdn;
                poll.choice = Math.max(1, Integer.parseInt(p.getOrDefault("choice", "1")));
                poll.createdAt = System.currentTimeMillis();
                for (int i = 0; i < titles.length(); i++) {
                    poll.titles.put(poll.id + "-" + i, titles.getString(i));
                    poll.voters.put(poll.id + "-" + i, ConcurrentHashMap.newKeySet());
                }
                polls.put(poll.id, poll);
                return poll.json(msisdn);
            }
            Poll poll = polls.get(p.getOrDefault("pollId", ""));
            if (poll == null) return "{\"code\":404,\"desc\":\"no such poll\"}";
            if (path.contains("/poll/vote")) {
                org.json.JSONArray added = new org.json.JSONArray(p.getOrDefault("optionNewIds", "[]"));
                org.json.JSONArray removed = new org.json.JSONArray(p.getOrDefault("optionOldIds", "[]"));
                java.util.Set<String> mine = new java.util.HashSet<>();
                for (Map.Entry<String, java.util.Set<String>> option : poll.voters.entrySet()) {
                    if (option.getValue().contains(msisdn)) mine.add(option.getKey());
                }
                for (int i = 0; i < removed.length(); i++) mine.remove(removed.getString(i));
                for (int i = 0; i < added.length(); i++) {
                    if (!poll.titles.containsKey(added.getString(i))) return "{\"code\":404,\"desc\":\"no such option\"}";
                    mine.add(added.getString(i));
                }
                if (mine.size() > poll.choice) return "{\"code\":400,\"desc\":\"too many votes\"}";
                for (Map.Entry<String, java.util.Set<String>> option : poll.voters.entrySet()) {
                    if (mine.contains(option.getKey())) option.getValue().add(msisdn);
                    else option.getValue().remove(msisdn);
                }
            }
            return poll.json(msisdn);
        } catch (org.json.JSONException | NumberFormatException e) {
            return "{\"code\":400,\"desc\":\"malformed\"}";
        }
    }

    /** Each account's muted threads. */
    private static final Map<String, java.util.Set<String>> muted = new ConcurrentHashMap<>();

    private ChatBackend() {
    }

    /** Serves the request when it is one of the chat's file calls; false leaves it to Server. */
    static boolean serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.endsWith("/file_upload_url")) {
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            reply(ex, 200, upload(ex.getRequestHeaders().getFirst("Content-Type"), body).getBytes(StandardCharsets.UTF_8));
            return true;
        }
        if (path.startsWith("/ReengBackendBiz/chatfile/")) {
            byte[] file = files.get(path.substring(path.lastIndexOf('/') + 1));
            if (file == null) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
            } else {
                reply(ex, 200, file);
            }
            return true;
        }
        return false;
    }

    /** A signed call of the account msisdn. */
    static String answer(String path, Map<String, String> p, String msisdn) {
        if (path.contains("/group/")) return group(path.substring(path.lastIndexOf('/') + 1), p, msisdn);
        org.json.JSONArray threads;
        try {
            threads = new org.json.JSONArray(p.getOrDefault("threads", ""));
        } catch (org.json.JSONException e) {
            return "{\"code\":400,\"desc\":\"no list\"}";
        }
        java.util.Set<String> list = muted.computeIfAbsent(msisdn, k -> ConcurrentHashMap.newKeySet());
        for (int i = 0; i < threads.length(); i++) {
            org.json.JSONObject thread = threads.optJSONObject(i);
            if (thread == null) continue;
            if (thread.optInt("state") == 1) list.add(thread.optString("threadId"));
            else list.remove(thread.optString("threadId"));
        }
        return "{\"code\":200}";
    }

    private static String group(String action, Map<String, String> p, String msisdn) {
        if (action.equals("create")) {
            Group group = new Group();
            group.name = p.getOrDefault("name", "");
            group.members.add(msisdn);
            group.admins.add(msisdn);
            for (String n : p.getOrDefault("members", "").split(",")) if (!n.trim().isEmpty()) group.members.add(n.trim());
            String id = "group" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            groups.put(id, group);
            tellMembers(id, group, msisdn);
            return "{\"code\":200,\"groupId\":\"" + id + "\"}";
        }
        String id = p.getOrDefault("groupId", "");
        Group group = groups.get(id);
        if (group == null) return "{\"code\":404,\"desc\":\"no such group\"}";
        if (!group.members.contains(msisdn)) return "{\"code\":403,\"desc\":\"not a member\"}";
        String member = p.getOrDefault("member", "");
        switch (action) {
            case "rename":
                if (!group.allows(msisdn, 0)) return "{\"code\":403,\"desc\":\"admins only\"}";
                if (p.getOrDefault("name", "").trim().isEmpty()) return "{\"code\":400,\"desc\":\"no name\"}";
                group.name = p.get("name");
                break;
            case "invite":
                if (!group.allows(msisdn, 1) || group.closed && !group.admins.contains(msisdn)) return "{\"code\":403,\"desc\":\"admins only\"}";
                for (String n : p.getOrDefault("members", "").split(",")) if (!n.trim().isEmpty()) group.members.add(n.trim());
                break;
            case "kick":
                if (!group.admins.contains(msisdn)) return "{\"code\":403,\"desc\":\"not an admin\"}";
                if (group.members.remove(member)) tellMember(id, group, msisdn, member); // it reads the group again: it is out
                group.admins.remove(member);
                break;
            case "admin":
                if (!group.admins.contains(msisdn)) return "{\"code\":403,\"desc\":\"not an admin\"}";
                if (!group.members.contains(member)) return "{\"code\":404,\"desc\":\"not a member\"}";
                if ("1".equals(p.get("admin"))) group.admins.add(member);
                else group.admins.remove(member);
                break;
            case "private":
                if (!group.admins.contains(msisdn)) return "{\"code\":403,\"desc\":\"not an admin\"}";
                group.closed = "1".equals(p.get("private"));
                break;
            case "leave":
                group.members.remove(msisdn);
                group.admins.remove(msisdn);
                break;
            case "disband":
                if (!group.admins.contains(msisdn)) return "{\"code\":403,\"desc\":\"not an admin\"}";
                group.admins.clear();
                for (String n : group.members) if (group.members.remove(n) && !n.equals(msisdn)) tellMember(id, group, msisdn, n); // each reads the group again: it is out
                break;
            default:
                return "{\"code\":404,\"desc\":\"unknown service\"}";
        }
        tellMembers(id, group, msisdn);
        return "{\"code\":200}";
    }

    static String upload(String contentType, byte[] body) {
        Map<String, String> fields = new HashMap<>();
        byte[] file = null;
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) return "{\"errorCode\":400,\"desc\":\"not a form\"}";
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "");
        // the parts, read as ISO-8859-1 so that each char stands for one byte
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            if (headers.contains("filename=")) file = value.getBytes(StandardCharsets.ISO_8859_1);
            else fields.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        String token = Server.token(fields.getOrDefault("msisdn", ""));
        if (token == null || !token.equals(fields.get("token"))) return "{\"errorCode\":401,\"desc\":\"not authorized\"}";
        if (file == null || file.length == 0) return "{\"errorCode\":400,\"desc\":\"no file\"}";
        String id = UUID.randomUUID().toString().replace("-", "");
        files.put(id, file);
        String link = "/ReengBackendBiz/chatfile/" + id;
        return "{\"errorCode\":0,\"desc\":\"" + id + "\",\"thumb\":\"" + link + "\",\"link\":\"" + link + "\"}";
    }

    private static void reply(HttpExchange ex, int code, byte[] out) throws IOException {
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
