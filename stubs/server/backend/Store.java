/*
 * In-memory state of the replacement backend (see BackendServer): the records, their seeding
 * from seed.json and the JSON views of them that the endpoints in Api hand out. All access is
 * made while holding the Store's monitor.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

final class Store {

    static final class User {
        int id;
        String username, salt, hash, token, icon, mobile = "", realName = "", idNumber = "", info = "";
        double gold, balance, present, score;
        boolean renamed;
        long created;
        String lastSignDay;
        int signDays;
    }

    static final class News {
        int id, sort, tag, isHot, onTop, showType, upNum, banner;
        String title, intro, toUrl, content, source;
        long time;
        List<String> thumbs = new ArrayList<String>();
        List<Integer> members = new ArrayList<Integer>();
        Set<Integer> likers = new HashSet<Integer>();
    }

    /** A comment on a news item (target = news id) or on a post (target = post id). */
    static final class Comment {
        int id, target, userId, upNum, replyTo;
        String content;
        long time;
        Set<Integer> likers = new HashSet<Integer>();
    }

    static final class Tribe {
        int id, groupId;
        String gname, logo, bg, intro;
    }

    static final class Group {
        int id;
        String gname;
        List<Tribe> tribes = new ArrayList<Tribe>();
    }

    static final class Post {
        int id, userId, groupId, onTop;
        String title, body;
        long time;
        List<String[]> images = new ArrayList<String[]>(); // {src, "W*H"}
    }

    static final class Match {
        int mid, sports, lid, hostId, guestId, hostFinal, guestFinal, quiz, live, duration;
        String lname, hostName, guestName, hostLogo, guestLogo, matchIndex = "", statusWord = "";
        long kickoff;
    }

    static final class Code {
        String mobile, code;
        long expires;
    }

    final long startTime = System.currentTimeMillis();
    final String imageBase;
    final String uploadBase = "http://img.sportsapp.example/upload/";
    final SecureRandom random = new SecureRandom();

    final JSONObject config;
    final int[] gifts;
    final JSONArray categories;
    final JSONArray footballData;
    final Set<String> payNames = new HashSet<String>();
    final Set<String> wapPayNames = new HashSet<String>();
    final Set<Integer> amounts = new HashSet<Integer>();

    final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    final Map<String, Integer> sessions = new HashMap<String, Integer>();
    final Map<String, Integer> openBindings = new HashMap<String, Integer>();
    final List<int[]> follows = new ArrayList<int[]>();          // {orig, dest}, oldest first
    final Map<Integer, Set<Integer>> tribeFollows = new HashMap<Integer, Set<Integer>>();
    final Map<Integer, News> news = new LinkedHashMap<Integer, News>();
    final List<Comment> newsComments = new ArrayList<Comment>();
    final List<Comment> postComments = new ArrayList<Comment>();
    final List<Group> groups = new ArrayList<Group>();
    final Map<Integer, Tribe> tribes = new LinkedHashMap<Integer, Tribe>();
    final Map<Integer, Post> posts = new LinkedHashMap<Integer, Post>();
    final List<int[]> favs = new ArrayList<int[]>();             // {userId, postId}, oldest first
    final Map<Integer, Match> matches = new LinkedHashMap<Integer, Match>();
    final List<Match> games = new ArrayList<Match>();
    final Map<Integer, Set<Integer>> matchFollows = new HashMap<Integer, Set<Integer>>();
    final List<JSONObject> ledger = new ArrayList<JSONObject>();    // coin entries of every user, oldest first
    final List<JSONObject> feedback = new ArrayList<JSONObject>();  // feedback of every user, oldest first
    final Map<String, Code> smsCodes = new HashMap<String, Code>();
    final Map<Integer, Code> bindCodes = new HashMap<Integer, Code>();
    final Map<String, String> lastSms = new HashMap<String, String>();
    final Map<String, String> lastReset = new HashMap<String, String>();
    final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

    int nextUserId = 1, nextCommentId = 1, nextPostId = 1, nextFeedbackId = 1, nextOrder = 1, nextUpload = 1;

    Store(String seedText) {
        JSONObject seed = JSON.parseObject(seedText);
        imageBase = seed.getString("imageBase");
        config = seed.getJSONObject("config");
        JSONArray g = seed.getJSONArray("signInGifts");
        gifts = new int[g.size()];
        for (int i = 0; i < gifts.length; i++) gifts[i] = g.getIntValue(i);
        categories = seed.getJSONArray("categories");
        JSONObject money = config.getJSONObject("money2goldList_v3");
        for (Object o : money.getJSONArray("data")) amounts.add(((JSONObject) o).getIntValue("money"));
        for (Object o : money.getJSONArray("payList")) {
            Map<String, String> action = new HashMap<String, String>();
            BackendServer.parseForm(((JSONObject) o).getString("action"), action);
            if ("wap_pay".equals(action.get("type"))) {
                wapPayNames.add(action.get("requestUrl"));
            } else if (action.get("type") != null) {
                payNames.add(action.get("type"));
            }
        }
        payNames.add("swiftpay_zhongxin");
        payNames.addAll(wapPayNames);

        for (Object o : seed.getJSONArray("users")) seedUser((JSONObject) o);
        for (Object o : seed.getJSONArray("openBindings")) {
            JSONObject b = (JSONObject) o;
            openBindings.put(b.getString("openType") + ":" + b.getString("openId"), b.getInteger("userId"));
        }
        for (Object o : seed.getJSONArray("follows")) {
            JSONArray f = (JSONArray) o;
            follows.add(new int[]{f.getIntValue(0), f.getIntValue(1)});
        }
        seedLedger(seed.getJSONArray("ledger"));
        for (Object o : seed.getJSONArray("feedback")) {
            JSONObject f = (JSONObject) o;
            feedback.add(o("id", nextFeedbackId++, "userId", f.getIntValue("userId"), "title", "",
                    "content", f.getString("content"), "lwTime", fmt(ago(f)), "reply", str(f, "reply")));
        }
        for (Object o : seed.getJSONArray("news")) seedNews((JSONObject) o);
        seedComments(seed.getJSONArray("newsComments"), "newsId", newsComments);
        for (Object o : seed.getJSONArray("groups")) {
            JSONObject go = (JSONObject) o;
            Group group = new Group();
            group.id = go.getIntValue("id");
            group.gname = go.getString("gname");
            for (Object t : go.getJSONArray("tribes")) {
                JSONObject to = (JSONObject) t;
                Tribe tribe = new Tribe();
                tribe.id = to.getIntValue("id");
                tribe.groupId = group.id;
                tribe.gname = to.getString("gname");
                tribe.logo = img(to.getString("logo"));
                tribe.bg = img(to.getString("bg"));
                tribe.intro = str(to, "intro");
                group.tribes.add(tribe);
                tribes.put(tribe.id, tribe);
            }
            groups.add(group);
        }
        seedIdSets(seed.getJSONObject("tribeFollows"), tribeFollows);
        for (Object o : seed.getJSONArray("posts")) seedPost((JSONObject) o);
        seedComments(seed.getJSONArray("postComments"), "postId", postComments);
        seedMatches(seed.getJSONObject("teams"), seed.getJSONObject("leagues"), seed.getJSONArray("matches"));
        for (Object o : seed.getJSONArray("gameSeries")) seedGames((JSONObject) o);
        seedIdSets(seed.getJSONObject("matchFollows"), matchFollows);
        for (Map.Entry<Integer, Set<Integer>> e : matchFollows.entrySet()) e.setValue(new TreeSet<Integer>(e.getValue()));
        footballData = seed.getJSONArray("footballData");
        for (Object o : footballData) {
            JSONObject c = (JSONObject) o;
            c.put("logo", img(c.getString("logo")));
            for (Object l : c.getJSONArray("league")) ((JSONObject) l).put("icon", img(((JSONObject) l).getString("icon")));
        }
    }

    // ------------------------------------------------------------------ seeding

    private void seedUser(JSONObject o) {
        User u = new User();
        u.id = o.getIntValue("id");
        u.username = o.getString("username");
        setPassword(u, o.getString("password"));
        u.token = BackendServer.md5("token|" + u.id); // stable across restarts
        u.icon = img(o.getString("icon"));
        u.mobile = str(o, "mobile");
        u.score = o.getDoubleValue("score");
        u.info = str(o, "info");
        u.realName = str(o, "realName");
        u.idNumber = str(o, "idNumber");
        u.renamed = !u.username.matches("\\d{11}");
        u.created = startTime - o.getLongValue("regDaysAgo") * 86400000L;
        if (o.containsKey("signDaysAgo")) {
            u.lastSignDay = day(startTime - o.getLongValue("signDaysAgo") * 86400000L);
            u.signDays = o.getIntValue("signDays");
        }
        users.put(u.id, u);
        nextUserId = Math.max(nextUserId, u.id + 1);
    }

    private void seedLedger(JSONArray arr) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Object o : arr) list.add((JSONObject) o);
        list.sort((a, b) -> Long.compare(b.getLongValue("ago"), a.getLongValue("ago")));
        for (JSONObject o : list) {
            User u = users.get(o.getIntValue("userId"));
            credit(u, o.getString("type"), o.getDoubleValue("in"), o.getDoubleValue("out"), str(o, "detail"))
                    .put("createTime", fmt(ago(o)));
        }
    }

    private void seedNews(JSONObject o) {
        News n = new News();
        n.id = o.getIntValue("id");
        n.sort = o.getIntValue("sort");
        n.tag = o.getIntValue("tag");
        n.title = o.getString("title");
        n.intro = str(o, "intro");
        n.time = ago(o);
        n.isHot = o.getIntValue("hot");
        n.onTop = o.getIntValue("top");
        n.banner = o.getIntValue("banner");
        n.upNum = o.getIntValue("up");
        n.toUrl = str(o, "toUrl");
        n.source = o.containsKey("source") ? o.getString("source") : "体育编辑部";
        n.content = o.containsKey("content") ? o.getString("content")
                : "<p>" + n.title + "</p><p>" + (n.intro.isEmpty() ? "详情见原文。" : n.intro) + "</p>";
        JSONArray t = o.getJSONArray("thumbs");
        if (t != null) for (Object s : t) n.thumbs.add(img((String) s));
        n.showType = n.thumbs.size() >= 3 ? 1 : o.getIntValue("showType");
        JSONArray m = o.getJSONArray("members");
        if (m != null) for (Object id : m) n.members.add((Integer) id);
        news.put(n.id, n);
    }

    private void seedComments(JSONArray arr, String key, List<Comment> into) {
        for (Object x : arr) {
            JSONObject o = (JSONObject) x;
            Comment c = new Comment();
            c.id = o.getIntValue("id");
            c.target = o.getIntValue(key);
            c.userId = o.getIntValue("userId");
            c.content = o.getString("content");
            c.time = ago(o);
            c.replyTo = o.getIntValue("replyTo");
            JSONArray likedBy = o.getJSONArray("likedBy");
            if (likedBy != null) for (Object id : likedBy) c.likers.add((Integer) id);
            c.upNum = o.getIntValue("up") + c.likers.size();
            into.add(c);
            nextCommentId = Math.max(nextCommentId, c.id + 1);
        }
    }

    private void seedPost(JSONObject o) {
        Post p = new Post();
        p.id = o.getIntValue("id");
        p.userId = o.getIntValue("userId");
        p.groupId = o.getIntValue("groupId");
        p.title = o.getString("title");
        p.body = str(o, "body");
        p.time = ago(o);
        p.onTop = o.getIntValue("top");
        JSONArray im = o.getJSONArray("images");
        if (im != null) for (Object s : im) p.images.add(new String[]{img((String) s), "64*64"});
        JSONArray f = o.getJSONArray("favs");
        if (f != null) for (Object u : f) favs.add(new int[]{(Integer) u, p.id});
        posts.put(p.id, p);
        nextPostId = Math.max(nextPostId, p.id + 1);
    }

    private void seedMatches(JSONObject teams, JSONObject leagues, JSONArray arr) {
        for (Object x : arr) {
            JSONObject o = (JSONObject) x;
            Match m = new Match();
            m.mid = o.getIntValue("mid");
            m.sports = 100;
            m.duration = 110;
            m.lid = o.getIntValue("lid");
            m.lname = leagues.getString(String.valueOf(m.lid));
            m.hostId = o.getIntValue("host");
            m.guestId = o.getIntValue("guest");
            JSONArray h = teams.getJSONArray(String.valueOf(m.hostId));
            JSONArray gu = teams.getJSONArray(String.valueOf(m.guestId));
            m.hostName = h.getString(0);
            m.hostLogo = img(h.getString(1));
            m.guestName = gu.getString(0);
            m.guestLogo = img(gu.getString(1));
            JSONArray goals = o.getJSONArray("goals");
            m.hostFinal = goals.getIntValue(0);
            m.guestFinal = goals.getIntValue(1);
            m.quiz = o.getIntValue("quiz");
            m.live = o.getIntValue("live");
            if (o.containsKey("ago")) {
                m.kickoff = ago(o);
            } else {
                m.kickoff = LocalDate.now().plusDays(o.getIntValue("day")).atTime(LocalTime.parse(o.getString("time")))
                        .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            }
            matches.put(m.mid, m);
        }
        // jingcai numbering: weekday + running number within each issue day, by kick-off
        String[] week = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        Map<String, Integer> perDay = new HashMap<String, Integer>();
        List<Match> sorted = new ArrayList<Match>(matches.values());
        sorted.sort((a, b) -> Long.compare(a.kickoff, b.kickoff));
        for (Match m : sorted) {
            if (m.quiz != 1) continue;
            String d = day(m.kickoff);
            int n = perDay.containsKey(d) ? perDay.get(d) + 1 : 1;
            perDay.put(d, n);
            LocalDate ld = LocalDate.parse(d);
            m.matchIndex = week[ld.getDayOfWeek().getValue() - 1] + String.format("%03d", n);
        }
    }

    private void seedGames(JSONObject o) {
        JSONArray teams = o.getJSONArray("teams");
        int count = o.getIntValue("count"), perDay = o.getIntValue("perDay"), bo = o.getIntValue("bo");
        for (int i = 0; i < count; i++) {
            Match m = new Match();
            m.mid = o.getIntValue("firstId") + i;
            m.sports = o.getIntValue("sports");
            m.lid = o.getIntValue("lid");
            m.lname = o.getString("lname");
            JSONArray h = teams.getJSONArray(i % teams.size());
            int guest = (i + 1 + (i / teams.size()) % (teams.size() - 1)) % teams.size();
            JSONArray g = teams.getJSONArray(guest);
            m.hostId = i % teams.size() + 1;
            m.guestId = guest + 1;
            m.hostName = h.getString(0);
            m.hostLogo = img(h.getString(1));
            m.guestName = g.getString(0);
            m.guestLogo = img(g.getString(1));
            int win = bo / 2 + 1;
            m.hostFinal = i % 2 == 0 ? win : i % win;
            m.guestFinal = i % 2 == 0 ? i % win : win;
            m.duration = bo * 40;
            m.statusWord = "BO" + bo;
            m.kickoff = LocalDate.now().plusDays(o.getIntValue("firstDay") + i / perDay)
                    .atTime(12 + (i % perDay) * 3, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            games.add(m);
        }
        games.sort((a, b) -> a.kickoff != b.kickoff ? Long.compare(a.kickoff, b.kickoff) : a.mid - b.mid);
    }

    private static void seedIdSets(JSONObject o, Map<Integer, Set<Integer>> into) {
        for (String k : o.keySet()) {
            Set<Integer> set = new LinkedHashSet<Integer>();
            for (Object id : o.getJSONArray(k)) set.add((Integer) id);
            into.put(Integer.valueOf(k), set);
        }
    }

    // ------------------------------------------------------------------ helpers

    String img(String name) {
        if (name == null || name.isEmpty()) return "";
        return name.startsWith("http") ? name : imageBase + name;
    }

    private static String str(JSONObject o, String key) {
        String s = o.getString(key);
        return s == null ? "" : s;
    }

    private long ago(JSONObject o) {
        return startTime - o.getLongValue("ago") * 60000L;
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static String fmt(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static String day(long ms) {
        return Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate().toString();
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    void setPassword(User u, String password) {
        u.salt = randomHex(8);
        u.hash = BackendServer.md5(u.salt + "|" + password + "|" + u.salt);
    }

    boolean checkPassword(User u, String password) {
        return password != null && BackendServer.md5(u.salt + "|" + password + "|" + u.salt).equals(u.hash);
    }

    User byName(String name) {
        if (name == null) return null;
        for (User u : users.values()) if (u.username.equals(name)) return u;
        return null;
    }

    User byMobile(String mobile) {
        if (mobile == null || mobile.isEmpty()) return null;
        for (User u : users.values()) if (mobile.equals(u.mobile)) return u;
        return null;
    }

    /** The current user from clientUserSession, else from userToken; null when anonymous. */
    User viewer(Map<String, String> p) {
        Integer id = p.get("clientUserSession") == null ? null : sessions.get(p.get("clientUserSession"));
        if (id != null && users.containsKey(id)) return users.get(id);
        String token = p.get("userToken");
        if (token != null && !token.isEmpty()) {
            for (User u : users.values()) if (token.equals(u.token)) return u;
        }
        return null;
    }

    String newSession(User u) {
        String s = randomHex(16);
        sessions.put(s, u.id);
        return s;
    }

    void dropSessions(User u) {
        sessions.values().removeIf(id -> id == u.id);
    }

    User createUser(String username, String password, String mobile) {
        User u = new User();
        u.id = nextUserId++;
        u.username = username;
        setPassword(u, password);
        u.token = randomHex(16);
        u.mobile = mobile == null ? "" : mobile;
        u.icon = img("gray.png");
        u.renamed = !username.matches("\\d{11}");
        u.created = now();
        users.put(u.id, u);
        credit(u, "注册赠送", 100, 0, "新用户注册赠送");
        return u;
    }

    JSONObject credit(User u, String type, double in, double out, String detail) {
        u.gold += in - out;
        JSONObject l = o("userId", u.id, "type", type, "in", in, "out", out, "balance", u.gold,
                "createTime", fmt(now()), "detail", detail == null ? "" : detail);
        ledger.add(l);
        return l;
    }

    String saveUpload(byte[] data) {
        String name = "u" + (nextUpload++) + "." + BackendServer.imageExt(data);
        uploads.put(name, data);
        return uploadBase + name;
    }

    boolean isFollowing(int orig, int dest) {
        for (int[] e : follows) if (e[0] == orig && e[1] == dest) return true;
        return false;
    }

    int fansNum(int uid) {
        int n = 0;
        for (int[] e : follows) if (e[1] == uid) n++;
        return n;
    }

    int followNum(int uid) {
        int n = 0;
        for (int[] e : follows) if (e[0] == uid) n++;
        return n;
    }

    /** Viewer to target: 1 not following, 2 following, 3 mutual, 0 self. */
    int nexus(User viewer, int target) {
        if (viewer == null) return 1;
        if (viewer.id == target) return 0;
        if (!isFollowing(viewer.id, target)) return 1;
        return isFollowing(target, viewer.id) ? 3 : 2;
    }

    Set<Integer> tribesOf(int uid) {
        Set<Integer> s = tribeFollows.get(uid);
        if (s == null) {
            s = new LinkedHashSet<Integer>();
            tribeFollows.put(uid, s);
        }
        return s;
    }

    Set<Integer> matchesOf(int uid) {
        Set<Integer> s = matchFollows.get(uid);
        if (s == null) {
            s = new TreeSet<Integer>();
            matchFollows.put(uid, s);
        }
        return s;
    }

    int tribeFollowers(int tribeId) {
        int n = 0;
        for (Set<Integer> s : tribeFollows.values()) if (s.contains(tribeId)) n++;
        return n;
    }

    int favCount(int postId) {
        int n = 0;
        for (int[] f : favs) if (f[1] == postId) n++;
        return n;
    }

    boolean hasFav(int uid, int postId) {
        for (int[] f : favs) if (f[0] == uid && f[1] == postId) return true;
        return false;
    }

    int commentCount(List<Comment> list, int target) {
        int n = 0;
        for (Comment c : list) if (c.target == target) n++;
        return n;
    }

    Comment comment(List<Comment> list, int id) {
        for (Comment c : list) if (c.id == id) return c;
        return null;
    }

    // ------------------------------------------------------------------ JSON views

    static JSONObject o(Object... kv) {
        JSONObject j = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
        return j;
    }

    String userName(int id) {
        User u = users.get(id);
        return u == null ? "" : u.username;
    }

    String userIcon(int id) {
        User u = users.get(id);
        return u == null ? "" : u.icon;
    }

    JSONObject userBody(User u, String session, String message) {
        return o("flag", 1, "errorMessage", message, "userId", u.id, "username", u.username,
                "clientUserSession", session, "userToken", u.token, "balance", u.balance, "gold", u.gold,
                "present", u.present, "score", u.score, "iconPath", u.icon, "mobile", u.mobile,
                "mobileBinded", u.mobile.isEmpty() ? 0 : 1);
    }

    JSONObject wbUser(User u, User viewer) {
        int postsNum = 0, favNum = 0;
        for (Post p : posts.values()) if (p.userId == u.id) postsNum++;
        for (int[] f : favs) if (f[0] == u.id) favNum++;
        return o("userId", u.id, "userName", u.username, "iconPath", u.icon, "fansNum", fansNum(u.id),
                "followUserNum", followNum(u.id), "contentNum", postsNum, "groupNum", tribesOf(u.id).size(),
                "favNum", favNum, "msgNum", 0, "nexusStatus", nexus(viewer, u.id), "createTime", fmt(u.created),
                "lastLogin", 0, "userLevel", 1, "userInfo", u.info, "isAuthuser", 0, "isSysUser", 0);
    }

    JSONObject newsJson(News n) {
        return o("id", n.id, "title", n.title, "intro", n.intro, "tag", n.tag, "createTime", fmt(n.time),
                "isHot", n.isHot, "onTop", n.onTop, "postNum", commentCount(newsComments, n.id), "toUrl", n.toUrl,
                "thumbList", n.thumbs, "thumbs", String.join(",", n.thumbs), "showType", n.showType);
    }

    JSONObject commentJson(Comment c, User viewer, boolean onPost) {
        List<Comment> list = onPost ? postComments : newsComments;
        JSONObject j = o("id", c.id, "userId", c.userId, "userName", userName(c.userId),
                "userIconPath", userIcon(c.userId), "content", c.content, "createTime", fmt(c.time),
                "upNum", c.upNum, "isLiked", viewer != null && c.likers.contains(viewer.id) ? 1 : 0);
        Comment target = c.replyTo > 0 ? comment(list, c.replyTo) : null;
        if (target != null) j.put("reply", o("userName", userName(target.userId), "content", target.content));
        if (onPost) {
            Post p = posts.get(c.target);
            Tribe t = p == null ? null : tribes.get(p.groupId);
            j.put("weiboId", c.target);
            j.put("groupId", p == null ? 0 : p.groupId);
            j.put("groupName", t == null ? "" : t.gname);
            j.put("weibo", o("weiboTitle", p == null ? "" : p.title));
        }
        return j;
    }

    JSONObject postJson(Post p, User viewer) {
        Tribe t = tribes.get(p.groupId);
        JSONArray square = new JSONArray();
        for (String[] im : p.images) square.add(o("pixel", im[1], "src", im[0]));
        int fav = favCount(p.id);
        return o("id", p.id, "userId", p.userId, "userName", userName(p.userId), "userIconPath", userIcon(p.userId),
                "groupId", p.groupId, "groupName", t == null ? "" : t.gname, "weiboTitle", p.title,
                "weiboBody", p.body, "postTime", fmt(p.time), "commentNum", commentCount(postComments, p.id),
                "farvariteNum", fav, "upNum", fav, "isLiked", viewer != null && hasFav(viewer.id, p.id) ? 1 : 0,
                "onTop", p.onTop, "forwardNum", 0, "videoPath", "", "square", square, "mv1024", square,
                "wbAtUserList", new JSONArray());
    }

    JSONObject tribeJson(Tribe t) {
        int msgs = 0;
        for (Post p : posts.values()) if (p.groupId == t.id) msgs++;
        return o("id", t.id, "gname", t.gname, "logoPath", t.logo, "titleBg", t.bg,
                "followNum", tribeFollowers(t.id), "msgNum", msgs, "intro", t.intro, "groupId", t.groupId);
    }

    /** The match as it stands at server time now. */
    JSONObject matchJson(Match m) {
        long minute = (now() - m.kickoff) / 60000L;
        int status, hg, gg;
        String name;
        if (now() < m.kickoff) {
            status = 0;
            hg = gg = -1;
            name = "未开赛";
        } else if (minute < m.duration) {
            status = 1;
            long played = Math.min(minute, m.duration * 9 / 11);
            hg = (int) (m.hostFinal * played / (m.duration * 9 / 11));
            gg = (int) (m.guestFinal * played / (m.duration * 9 / 11));
            name = "进行中";
        } else {
            status = 2;
            hg = m.hostFinal;
            gg = m.guestFinal;
            name = "完场";
        }
        JSONObject j = o("mid", m.mid, "id", m.mid, "sports", m.sports, "lid", m.lid, "lname", m.lname,
                "hostId", m.hostId, "hostName", m.hostName, "hostLogo", m.hostLogo,
                "guestId", m.guestId, "guestName", m.guestName, "guestLogo", m.guestLogo,
                "hostGoal", hg, "guestGoal", gg, "hostScore", Math.max(hg, 0), "guestScore", Math.max(gg, 0),
                "matchTime", fmt(m.kickoff), "status", status, "matchStatus", status, "statusName", name,
                "tab", status == 0 ? "fx" : "sk", "hasQuiz", m.quiz, "videoLive", m.live, "videoFlag", m.live);
        if (m.quiz == 1) {
            j.put("issueNo", day(m.kickoff).replace("-", ""));
            j.put("matchIndex", m.matchIndex);
        }
        if (m.sports != 100) j.put("statusStr", m.statusWord + " " + (status == 0 ? "未开始" : status == 1 ? "进行中" : "已结束"));
        return j;
    }

    int matchStatus(Match m) {
        return now() < m.kickoff ? 0 : (now() - m.kickoff) / 60000L < m.duration ? 1 : 2;
    }
}
