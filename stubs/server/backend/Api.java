/*
 * The endpoints of the replacement backend (see BackendServer): one method per request the
 * app's SDK sends, routed by path (user/*.htm, sys/querySysConfig.htm, interface.do?fn=NNNN,
 * userTask/*.do, createWeiBo.do, wbUserIcon.do), each working on the in-memory Store.
 * flag 1 = success, flag 0 + errorMessage = failure, except where the app expects otherwise
 * (200 for following a match, 10 for an unbound third-party id, bare arrays for two lists).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.Store.Code;
import backend.Store.Comment;
import backend.Store.Match;
import backend.Store.News;
import backend.Store.Post;
import backend.Store.Tribe;
import backend.Store.User;

import static backend.Store.fmt;
import static backend.Store.now;
import static backend.Store.o;

/**
 * Turns each request into a JSON string in one pass. call resolves the signed-in viewer from the
 * parameters once, then picks a handler by path and, for interface.do, by the numeric fn code.
 * Parameters are read through str, opt and num, so a missing key gives an empty string or 0, and a
 * non-numeric value gives null or 0 rather than an error. Handlers read and change the Store given
 * to the constructor. Paged lists are cut with slice, which clamps the offset, so a page past the
 * end yields an empty list. Replies are built with ok and err over fastjson objects.
 */
final class Api {

    private static final int PAGE = 20;
    private static final long CODE_TTL = 10 * 60 * 1000L;
    private static final String NAME_RULE = "^([a-zA-Z]+|[ \\u4e00-\\u9fa5]+|[0-9]+|_+)+$";
    private static final String LOGIN_FIRST = "请先登录";

    private final Store s;

    Api(Store store) {
        this.s = store;
    }

    /** Serialises without fastjson's $ref back-references (a shared list is written twice). */
    static String json(Object value) {
        return JSON.toJSONString(value, SerializerFeature.DisableCircularReferenceDetect);
    }

    static String err(String message) {
        return json(o("flag", 0, "errorMessage", message));
    }

    static String ok(Object... kv) {
        JSONObject j = o("flag", 1);
        j.putAll(o(kv));
        return json(j);
    }

    private static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static Long opt(Map<String, String> p, String key) {
        try {
            String v = p.get(key);
            return v == null || v.trim().isEmpty() ? null : Long.valueOf(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int num(Map<String, String> p, String key) {
        Long v = opt(p, key);
        return v == null ? 0 : v.intValue();
    }

    String call(String path, Map<String, String> p, List<BackendServer.Upload> files) {
        User me = s.viewer(p);
        if ("/interface.do".equals(path)) return fn(num(p, "fn"), p, me);
        if ("/sys/querySysConfig.htm".equals(path)) {
            String key = str(p, "key");
            JSONObject j = o("flag", 1);
            if (s.config.containsKey(key)) j.put(key, s.config.get(key));
            return json(j);
        }
        if (path.startsWith("/user/") && path.endsWith(".htm")) {
            return user(path.substring(6, path.length() - 4), p, me);
        }
        switch (path.toLowerCase()) {
            case "/usertask/getsignindata.do":
                return signInData(me);
            case "/usertask/signingaingift.do":
                return signIn(me);
            case "/createweibo.do":
                return publish(p, files, me);
            case "/wbusericon.do":
                return uploadIcon(files, me);
            default:
                return err("接口不存在");
        }
    }

    // ================================================================== account and coins (user/*.htm)

    private String user(String name, Map<String, String> p, User me) {
        switch (name) {
            case "login": {
                User u = s.byName(str(p, "username"));
                if (u == null) u = s.byMobile(str(p, "username"));
                if (u == null || !s.checkPassword(u, str(p, "password"))) return err("用户名或密码错误");
                return login(u, "登录成功");
            }
            case "register":
                return register(str(p, "username"), str(p, "password"));
            case "getSmsCode":
                return smsCode(str(p, "mobile"), str(p, "seq"));
            case "registerMobile":
                return registerMobile(str(p, "mobile"), str(p, "password"), str(p, "mcode"));
            case "username_validate":
                return s.byName(str(p, "username")) != null ? ok("errorMessage", "用户已存在") : err("用户不存在");
            case "userTokenlogin": {
                String token = str(p, "userToken");
                for (User u : s.users.values()) {
                    if (!token.isEmpty() && token.equals(u.token)) return login(u, "登录成功");
                }
                return err("登录已失效，请重新登录");
            }
            case "openUserloginIfExist": {
                Integer id = s.openBindings.get(str(p, "openType") + ":" + str(p, "openId"));
                if (str(p, "openId").isEmpty()) return err("第三方账号信息不完整");
                if (id == null) return json(o("flag", 10, "errorMessage", "账号未绑定"));
                return login(s.users.get(id), "登录成功");
            }
            case "openUserlogin":
                return openLogin(str(p, "openType"), str(p, "openId"));
            case "openUserloginWithBind":
                return openBind(p);
            case "get_forget_check_mobile": {
                String problem = forgetCheck(str(p, "username"), str(p, "mobile"));
                return problem != null ? err(problem) : ok("errorMessage", "验证通过");
            }
            case "get_forget_password":
                return forgetPassword(str(p, "username"), str(p, "mobile"));
            case "resetUsernameAndPwd":
                return me == null ? err(LOGIN_FIRST) : rename(me, p);
            case "my_info":
                if (me == null) return err(LOGIN_FIRST);
                return ok("username", me.username, "mobile", me.mobile, "mobileBinded", me.mobile.isEmpty() ? 0 : 1,
                        "realName", me.realName, "identityBinded", me.idNumber.isEmpty() ? 0 : 1);
            case "bind_mobile":
                return me == null ? err(LOGIN_FIRST) : bindMobile(me, str(p, "mobile"));
            case "bind_mobile_validate":
                return me == null ? err(LOGIN_FIRST) : bindMobileValidate(me, str(p, "validateCodeCheck"));
            case "bind_identify_name":
                return me == null ? err(LOGIN_FIRST) : bindIdCard(me, str(p, "name").trim(), str(p, "identityNumber").trim());
            case "query_balance":
                if (me == null) return err(LOGIN_FIRST);
                return ok("balance", me.balance, "gold", me.gold, "present", me.present, "score", me.score);
            case "capital_detail":
                return ownRows(s.ledger, me, p);
            case "leave_word":
                return me == null ? err(LOGIN_FIRST) : leaveWord(me, str(p, "title"), str(p, "content"));
            case "query_leave_word":
                return ownRows(s.feedback, me, p);
            default:
                if (s.payNames.contains(name)) return me == null ? err(LOGIN_FIRST) : pay(me, name, str(p, "money"));
                return err("接口不存在");
        }
    }

    private String login(User u, String message) {
        return json(s.userBody(u, s.newSession(u), message));
    }

    private boolean taken(String name) {
        return s.byName(name) != null || s.byMobile(name) != null;
    }

    private static String nameProblem(String name) {
        if (name.length() < 3 || name.length() > 16 || !name.matches(NAME_RULE)) {
            return "用户名须为3-16位字母、数字、下划线或汉字";
        }
        return null;
    }

    private static boolean goodPassword(String pw) {
        return pw.length() >= 6 && pw.length() <= 20;
    }

    private String register(String name, String password) {
        String problem = nameProblem(name);
        if (problem != null) return err(problem);
        if (!goodPassword(password)) return err("密码长度须为6-20位");
        if (s.byName(name) != null) return err("用户名已存在");
        s.createUser(name, password, null);
        return ok("errorMessage", "注册成功");
    }

    private String smsCode(String mobile, String seq) {
        if (!mobile.matches("\\d{11}")) return err("手机号格式不正确");
        if (!BackendServer.md5("SMS_CODE_SALT_PLACEHOLDER" + mobile).equalsIgnoreCase(seq)) return err("请求非法");
        if (taken(mobile)) return err("该手机号已注册");
        Code c = new Code();
        c.mobile = mobile;
        c.code = s.randomDigits(6);
        c.expires = now() + CODE_TTL;
        s.smsCodes.put(mobile, c);
        s.lastSms.put(mobile, c.code);
        sms(mobile, "注册验证码 " + c.code);
        return ok("errorMessage", "验证码已发送");
    }

    /**
     * Sends no text message: the line goes only to standard output. The registration and binding
     * codes and the reset passwords passed here reach nobody's phone and can be read only from the
     * server's output.
     */
    private static void sms(String mobile, String text) {
        System.out.println("[backend] SMS to " + mobile + ": " + text);
    }

    private String registerMobile(String mobile, String password, String mcode) {
        Code c = s.smsCodes.get(mobile);
        if (c == null || c.expires < now() || !c.code.equals(mcode)) return err("验证码错误");
        if (!goodPassword(password)) return err("密码长度须为6-20位");
        if (taken(mobile)) return err("该手机号已注册");
        s.smsCodes.remove(mobile);
        s.createUser(mobile, password, mobile);
        return ok("errorMessage", "注册成功");
    }

    private String openLogin(String type, String openId) {
        if (openId.isEmpty()) return err("第三方账号信息不完整");
        Integer id = s.openBindings.get(type + ":" + openId);
        if (id != null) return login(s.users.get(id), "登录成功");
        String name;
        do {
            name = "wx_" + s.randomHex(3);
        } while (taken(name));
        User u = s.createUser(name, s.randomHex(8), null);
        s.openBindings.put(type + ":" + openId, u.id);
        return login(u, "登录成功");
    }

    private String openBind(Map<String, String> p) {
        if (str(p, "openId").isEmpty()) return err("第三方账号信息不完整");
        User u = s.byName(str(p, "username"));
        if (u == null) u = s.byMobile(str(p, "username"));
        if (u == null || !s.checkPassword(u, str(p, "password"))) return err("用户名或密码错误");
        String key = str(p, "openType") + ":" + str(p, "openId");
        Integer bound = s.openBindings.get(key);
        if (bound != null && bound != u.id) return err("该第三方账号已绑定其他账号");
        s.openBindings.put(key, u.id);
        return login(u, "绑定成功");
    }

    private String forgetCheck(String username, String mobile) {
        User u = s.byName(username);
        if (u == null) return "用户不存在";
        if (u.mobile.isEmpty() || !u.mobile.equals(mobile)) return "手机号与账号不匹配";
        return null;
    }

    private String forgetPassword(String username, String mobile) {
        String problem = forgetCheck(username, mobile);
        if (problem != null) return err(problem);
        User u = s.byName(username);
        String pw = s.randomHex(4);
        s.setPassword(u, pw);
        u.token = s.randomHex(16);
        s.dropSessions(u);
        s.lastReset.put(username, pw);
        sms(mobile, "账号 " + username + " 的新密码 " + pw);
        return ok("errorMessage", "新密码已发送");
    }

    private String rename(User me, Map<String, String> p) {
        String name = str(p, "username"), password = str(p, "password");
        if (!me.username.equals(str(p, "oldUsername"))) return err("原用户名不正确");
        if (me.renamed || !me.username.matches("\\d{11}")) return err("用户名只能修改一次");
        String problem = nameProblem(name);
        if (problem != null) return err(problem);
        if (s.byName(name) != null) return err("用户名已存在");
        if (!goodPassword(password)) return err("密码长度须为6-20位");
        me.username = name;
        me.renamed = true;
        s.setPassword(me, password);
        me.token = s.randomHex(16);
        s.dropSessions(me);
        return login(me, "修改成功");
    }

    private String bindMobile(User me, String mobile) {
        if (!mobile.matches("\\d{11}")) return err("手机号格式不正确");
        if (!me.mobile.isEmpty()) return err("已绑定手机");
        User other = s.byMobile(mobile);
        if (other == null) other = s.byName(mobile);
        if (other != null && other != me) return err("该手机号已被绑定");
        Code c = new Code();
        c.mobile = mobile;
        c.code = s.randomDigits(6);
        c.expires = now() + CODE_TTL;
        s.bindCodes.put(me.id, c);
        s.lastSms.put(mobile, c.code);
        sms(mobile, "绑定验证码 " + c.code);
        return ok("errorMessage", "验证码已发送");
    }

    private String bindMobileValidate(User me, String code) {
        Code c = s.bindCodes.get(me.id);
        if (c == null || c.expires < now() || !c.code.equals(code.trim())) return err("验证码错误");
        User other = s.byMobile(c.mobile);
        if (other != null && other != me) return err("该手机号已被绑定");
        s.bindCodes.remove(me.id);
        me.mobile = c.mobile;
        return ok("errorMessage", "绑定成功");
    }

    private String bindIdCard(User me, String name, String id) {
        if (!me.idNumber.isEmpty()) return err("已绑定身份证");
        if (name.isEmpty()) return err("请输入真实姓名");
        if (!validId(id)) return err("身份证号码不正确");
        me.realName = name;
        me.idNumber = id.toUpperCase();
        return ok("errorMessage", "绑定成功");
    }

    private static boolean validId(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return Character.toUpperCase(id.charAt(17)) == "10X98765432".charAt(sum % 11);
    }

    /** The user's rows of a ledger or feedback list, newest first, as a bare JSON array. */
    private static String ownRows(List<JSONObject> rows, User me, Map<String, String> p) {
        JSONArray mine = new JSONArray();
        for (JSONObject r : rows) if (me != null && r.getIntValue("userId") == me.id) mine.add(0, r);
        JSONArray page = new JSONArray();
        page.addAll(slice(mine, num(p, "firstRow"), p.containsKey("fetchSize") ? num(p, "fetchSize") : PAGE));
        return json(page);
    }

    private String leaveWord(User me, String title, String content) {
        content = content.trim();
        if (content.isEmpty()) return err("反馈内容不能为空");
        if (content.length() > 1000) return err("反馈内容不能超过1000字");
        s.feedback.add(o("id", s.nextFeedbackId++, "userId", me.id, "title", title, "content", content,
                "lwTime", fmt(now()), "reply", ""));
        return ok("errorMessage", "提交成功");
    }

    /** Billing is not rebuilt: the order is created and stays unpaid. */
    private String pay(User me, String channel, String money) {
        int yuan;
        try {
            yuan = Integer.parseInt(money.trim());
        } catch (NumberFormatException e) {
            yuan = -1;
        }
        if (!s.amounts.contains(yuan)) return err("充值金额不正确");
        if (s.wapPayNames.contains(channel) && me.idNumber.isEmpty()) return err("请先绑定身份证");
        String id = "R" + fmt(now()).replaceAll("[^0-9]", "") + String.format("%03d", s.nextOrder++);
        String url = "http://sports.sportsapp.example/pay/cashier.html?orderId=" + id;
        return ok("errorMessage", "订单已创建，等待支付", "orderId", id, "payStatus", "unpaid", "openType", "wap",
                "wappayReqUrl", url, "PayecoWapReqUrl", url, "LianlianpayReqUrl", url);
    }

    // ================================================================== check-in

    private static String today() {
        return LocalDate.now().toString();
    }

    private static int continuous(User u) {
        String yesterday = LocalDate.now().minusDays(1).toString();
        return today().equals(u.lastSignDay) || yesterday.equals(u.lastSignDay) ? u.signDays : 0;
    }

    private String signInData(User me) {
        if (me == null) return err(LOGIN_FIRST);
        boolean done = today().equals(me.lastSignDay);
        int cycle = s.gifts.length;
        int inCycle = continuous(me) == 0 ? 0 : (continuous(me) - 1) % cycle + 1;
        if (!done && inCycle == cycle) inCycle = 0;
        JSONArray list = new JSONArray();
        for (int d = 1; d <= cycle; d++) list.add(o("day", d, "gold", s.gifts[d - 1], "signed", d <= inCycle ? 1 : 0));
        int todayGold = s.gifts[done ? inCycle - 1 : inCycle];
        return ok("curSignInDayStatus", done ? 1 : 0, "continuousDays", continuous(me), "todayGold", todayGold,
                "signInList", list);
    }

    private String signIn(User me) {
        if (me == null) return err(LOGIN_FIRST);
        if (today().equals(me.lastSignDay)) return err("今天已经签到过了");
        int days = continuous(me) + 1;
        int award = s.gifts[(days - 1) % s.gifts.length];
        me.signDays = days;
        me.lastSignDay = today();
        s.credit(me, "签到奖励", award, 0, "连续签到第" + days + "天");
        return ok("errorMessage", "签到成功，获得" + award + "金币", "gold", award, "continuousDays", days,
                "curSignInDayStatus", 1);
    }

    // ================================================================== interface.do?fn=

    private String fn(int fn, Map<String, String> p, User me) {
        switch (fn) {
            case 3000: return ok("items", s.categories);
            case 3001: return newsPage(p);
            case 3002: return newsDetail(num(p, "id"), me);
            case 3003: return likeNews(num(p, "id"), me);
            case 3004: return sendComment(false, p, me);
            case 3005: return newsComments(p, me);
            case 3009: return likeComment(s.newsComments, num(p, "id"), me);
            case 3012: return topicPage(p);
            case 3104: return recommendMatches(num(p, "sortId"));
            case 3320: return weiboUser(num(p, "userId"), me);
            case 3322: {
                if (me == null) return err(LOGIN_FIRST);
                boolean done = today().equals(me.lastSignDay);
                return ok("curSignInDayStatus", done ? 1 : 0, "isShow", done ? 0 : 1);
            }
            case 3330: return follow(me, num(p, "destId"), true);
            case 3331: return follow(me, num(p, "destId"), false);
            case 3332: return friends(p, me, true);
            case 3336: return friends(p, me, false);
            case 3360: return postPage(p, "data", hot(new ArrayList<Post>(s.posts.values())), me);
            case 3362: {
                List<Post> list = new ArrayList<Post>();
                for (Post x : s.posts.values()) if (x.userId == num(p, "userId")) list.add(x);
                return postPage(p, "data", newest(list), me);
            }
            case 3390: return collection(p, me);
            case 3380: return postComments(p, me);
            case 3381: return userReplies(p, me);
            case 3384: return sendComment(true, p, me);
            case 3387: return sendComment(true, p, me);
            case 3388: return likeComment(s.postComments, num(p, "commentId"), me);
            case 3400: return tribeList(me);
            case 3401: {
                Tribe t = s.tribes.get(num(p, "id"));
                if (t == null) return err("爆料群不存在");
                boolean member = me != null && s.tribesOf(me.id).contains(t.id);
                return ok("level", member ? 0 : -1, "wbGroup", s.tribeJson(t));
            }
            case 3402: return tribePosts(p, me);
            case 3404: return followTribes(p, me, true);
            case 3405: return followTribes(p, me, false);
            case 3410: {
                if (me == null) return ok("pageNext", 0, "timestamp", fmt(now()), "wbContents", new JSONArray());
                List<Post> list = new ArrayList<Post>();
                Set<Integer> mine = s.tribesOf(me.id);
                for (Post x : s.posts.values()) if (mine.contains(x.groupId)) list.add(x);
                return postPage(p, "wbContents", newest(list), me);
            }
            case 3100: return matchList(p, false);
            case 3103: return matchList(p, true);
            case 3011: return followedMatches(p, me);
            case 3010: return attention(p, me);
            case 1502: return gamePage(p);
            case 3102: {
                JSONArray list = new JSONArray();
                for (String id : str(p, "mids").split(",")) {
                    Match m = findMatch(id.trim());
                    if (m != null) list.add(s.matchJson(m));
                }
                return ok("list", list);
            }
            case 1120: return liveTv(findMatch(str(p, "mid")));
            case 1003: return ok("data", s.footballData);
            default: return err("接口不存在");
        }
    }

    private static <T> List<T> slice(List<T> list, int from, int size) {
        from = Math.max(0, Math.min(from, list.size()));
        return list.subList(from, Math.max(from, Math.min(list.size(), from + Math.max(size, 0))));
    }

    // ------------------------------------------------------------------ news

    private List<News> visibleNews(int sort) {
        List<News> list = new ArrayList<News>();
        for (News n : s.news.values()) {
            if (n.sort != 0 && n.time <= now() && (sort == 2 || n.sort == sort)) list.add(n);
        }
        list.sort((a, b) -> b.id - a.id);
        return list;
    }

    private String newsPage(Map<String, String> p) {
        List<News> all = visibleNews(num(p, "sortId"));
        Long since = opt(p, "sinceId"), max = opt(p, "maxId");
        int limit = num(p, "limit") > 0 ? num(p, "limit") : PAGE;
        List<News> batch = new ArrayList<News>();
        for (News n : all) {
            if (batch.size() >= limit) break;
            if ((since == null || n.id > since) && (max == null || n.id < max)) batch.add(n);
        }
        long sinceOut = batch.isEmpty() ? (since == null ? 0 : since) : batch.get(0).id;
        long maxOut = 0;
        if (!batch.isEmpty() && all.get(all.size() - 1).id < batch.get(batch.size() - 1).id) {
            maxOut = batch.get(batch.size() - 1).id;
        }
        JSONArray slider = new JSONArray();
        for (News n : all) {
            if (n.banner == 1 && slider.size() < 5) {
                slider.add(o("id", n.id, "tag", n.tag, "title", n.title, "thumbs", String.join(",", n.thumbs)));
            }
        }
        JSONArray data = new JSONArray();
        for (News n : batch) data.add(s.newsJson(n));
        return ok("sinceId", sinceOut, "maxId", maxOut, "slider", slider, "data", data);
    }

    private String topicPage(Map<String, String> p) {
        News topic = s.news.get(num(p, "pid"));
        if (topic == null || topic.tag != 1000) return err("专题不存在");
        List<News> members = new ArrayList<News>();
        for (Integer id : topic.members) {
            News n = s.news.get(id);
            if (n != null && n.time <= now()) members.add(n);
        }
        members.sort((a, b) -> b.id - a.id);
        int size = num(p, "pageSize") > 0 ? num(p, "pageSize") : PAGE;
        int page = Math.max(1, num(p, "pageNo"));
        JSONArray data = new JSONArray();
        for (News n : slice(members, (page - 1) * size, size)) data.add(s.newsJson(n));
        return ok("pageNo", page, "pageCount", (members.size() + size - 1) / size, "data", data);
    }

    private String newsDetail(int id, User me) {
        News n = s.news.get(id);
        if (n == null) return err("新闻不存在");
        JSONObject j = o("flag", 1);
        j.putAll(s.newsJson(n));
        j.put("content", n.content);
        j.put("upNum", n.upNum);
        j.put("isLiked", me != null && n.likers.contains(me.id) ? 1 : 0);
        j.put("source", n.source);
        j.put("shareUrl", "http://sports.sportsapp.example/touch/index.jsp#path=page/newscontent/?id=" + n.id);
        return json(j);
    }

    private String likeNews(int id, User me) {
        if (me == null) return err(LOGIN_FIRST);
        News n = s.news.get(id);
        if (n == null) return err("新闻不存在");
        if (!n.likers.add(me.id)) return err("您已经赞过了");
        n.upNum++;
        return ok("errorMessage", "点赞成功", "upNum", n.upNum);
    }

    private static String contentProblem(String content) {
        if (content.isEmpty()) return "评论内容不能为空";
        if (content.length() > 1000) return "评论内容不能超过1000字";
        return null;
    }

    /** fn 3004 (news) / 3384, 3387 (posts): a comment on the target, or a reply when replyId is sent. */
    private String sendComment(boolean onPost, Map<String, String> p, User me) {
        if (me == null) return err(LOGIN_FIRST);
        String content = str(p, "content").trim();
        String problem = contentProblem(content);
        if (problem != null) return err(problem);
        List<Comment> list = onPost ? s.postComments : s.newsComments;
        Comment c = new Comment();
        if (p.containsKey("replyId")) {
            Comment target = s.comment(list, num(p, "replyId"));
            if (target == null) return err("评论不存在");
            c.target = target.target;
            c.replyTo = target.id;
        } else {
            c.target = num(p, onPost ? "weiboId" : "id");
            if (onPost ? !s.posts.containsKey(c.target) : !s.news.containsKey(c.target)) {
                return err(onPost ? "帖子不存在" : "新闻不存在");
            }
        }
        c.id = s.nextCommentId++;
        c.userId = me.id;
        c.content = content;
        c.time = now();
        list.add(c);
        return ok("errorMessage", c.replyTo > 0 ? "回复成功" : "评论成功", "id", c.id);
    }

    private JSONArray wonderfuls(List<Comment> all, int count, User me, boolean onPost) {
        List<Comment> liked = new ArrayList<Comment>();
        for (Comment c : all) if (c.upNum > 0) liked.add(c);
        liked.sort((a, b) -> a.upNum != b.upNum ? b.upNum - a.upNum : b.id - a.id);
        JSONArray arr = new JSONArray();
        for (Comment c : slice(liked, 0, count)) arr.add(s.commentJson(c, me, onPost));
        return arr;
    }

    private List<Comment> commentsOf(List<Comment> list, int target, Integer author) {
        List<Comment> out = new ArrayList<Comment>();
        for (Comment c : list) {
            if ((author == null && c.target == target) || (author != null && c.userId == author)) out.add(c);
        }
        out.sort((a, b) -> b.id - a.id);
        return out;
    }

    private String newsComments(Map<String, String> p, User me) {
        List<Comment> all = commentsOf(s.newsComments, num(p, "id"), null);
        Long since = opt(p, "sinceId"), max = opt(p, "maxId");
        List<Comment> batch = new ArrayList<Comment>();
        for (Comment c : all) {
            if (batch.size() >= PAGE) break;
            if ((since == null || c.id > since) && (max == null || c.id < max)) batch.add(c);
        }
        int total = all.size(), pageCount = (total + PAGE - 1) / PAGE, pageNo;
        if (batch.isEmpty()) {
            pageNo = since != null ? 0 : pageCount;
        } else {
            int low = batch.get(batch.size() - 1).id, upTo = 0;
            for (Comment c : all) if (c.id >= low) upTo++;
            pageNo = (upTo + PAGE - 1) / PAGE;
        }
        JSONArray comments = new JSONArray();
        for (Comment c : batch) comments.add(s.commentJson(c, me, false));
        return ok("total", total, "pageCount", pageCount, "pageNo", pageNo,
                "sinceId", batch.isEmpty() ? 0 : batch.get(0).id,
                "maxId", batch.isEmpty() ? 0 : batch.get(batch.size() - 1).id,
                "timestamp", fmt(now()), "wonderfuls", wonderfuls(all, num(p, "wonderfulNum"), me, false),
                "comments", comments);
    }

    private String likeComment(List<Comment> list, int id, User me) {
        if (me == null) return err(LOGIN_FIRST);
        Comment c = s.comment(list, id);
        if (c == null) return err("评论不存在");
        if (!c.likers.add(me.id)) return err("您已经赞过了");
        c.upNum++;
        return ok("errorMessage", "点赞成功", "upNum", c.upNum);
    }

    // ------------------------------------------------------------------ posts, tribes, users

    private List<Post> newest(List<Post> list) {
        list.sort((a, b) -> a.time != b.time ? Long.compare(b.time, a.time) : b.id - a.id);
        return list;
    }

    private List<Post> hot(List<Post> list) {
        list.sort((a, b) -> {
            int sa = s.commentCount(s.postComments, a.id) + s.favCount(a.id);
            int sb = s.commentCount(s.postComments, b.id) + s.favCount(b.id);
            return sa != sb ? sb - sa : b.id - a.id;
        });
        return list;
    }

    private String postPage(Map<String, String> p, String key, List<Post> list, User me) {
        int page = Math.max(1, num(p, "page"));
        int limit = num(p, "limit") > 0 ? num(p, "limit") : PAGE;
        JSONArray arr = new JSONArray();
        for (Post x : slice(list, (page - 1) * limit, limit)) arr.add(s.postJson(x, me));
        return ok("pageNext", page * limit < list.size() ? page + 1 : 0, "timestamp", fmt(now()), key, arr);
    }

    private String tribePosts(Map<String, String> p, User me) {
        Tribe t = s.tribes.get(num(p, "id"));
        if (t == null) return err("爆料群不存在");
        List<Post> list = new ArrayList<Post>();
        for (Post x : s.posts.values()) if (x.groupId == t.id) list.add(x);
        list = num(p, "isHot") == 1 ? hot(list) : newest(list);
        list.sort(Comparator.comparingInt((Post x) -> -x.onTop)); // stable: on-top posts first
        return postPage(p, "wbContents", list, me);
    }

    private String collection(Map<String, String> p, User me) {
        if (me == null) return err(LOGIN_FIRST);
        int uid = num(p, "userId") > 0 ? num(p, "userId") : me.id;
        List<Post> list = new ArrayList<Post>();
        for (int i = s.favs.size() - 1; i >= 0; i--) {
            int[] f = s.favs.get(i);
            if (f[0] == uid && s.posts.containsKey(f[1])) list.add(s.posts.get(f[1]));
        }
        return postPage(p, "data", list, me);
    }

    private String commentPage(List<Comment> list, int page, int size, JSONArray wonderfuls, User me) {
        JSONArray arr = new JSONArray();
        for (Comment c : slice(list, (page - 1) * size, size)) arr.add(s.commentJson(c, me, true));
        return ok("pageNext", page * size < list.size() ? page + 1 : 0, "total", list.size(),
                "timestamp", fmt(now()), "wonderfuls", wonderfuls, "comments", arr);
    }

    private String postComments(Map<String, String> p, User me) {
        List<Comment> all = commentsOf(s.postComments, num(p, "weiboId"), null);
        int size = num(p, "pageSize") > 0 ? num(p, "pageSize") : PAGE;
        return commentPage(all, Math.max(1, num(p, "page")), size,
                wonderfuls(all, num(p, "wonderfulNum"), me, true), me);
    }

    private String userReplies(Map<String, String> p, User me) {
        if (me == null) return err(LOGIN_FIRST);
        int uid = num(p, "userId") > 0 ? num(p, "userId") : me.id;
        int size = num(p, "limit") > 0 ? num(p, "limit") : PAGE;
        return commentPage(commentsOf(s.postComments, 0, uid), Math.max(1, num(p, "page")), size, new JSONArray(), me);
    }

    private String publish(Map<String, String> p, List<BackendServer.Upload> files, User me) {
        if (me == null) return err(LOGIN_FIRST);
        Tribe t = s.tribes.get(num(p, "groupId"));
        if (t == null) return err("请选择爆料群");
        String title = str(p, "weiboTitle").trim(), body = str(p, "weiboBody").trim();
        if (title.isEmpty() && body.isEmpty() && files.isEmpty()) return err("内容不能为空");
        if (files.size() > 9) return err("最多上传9张图片");
        for (BackendServer.Upload f : files) if (f.data.length > 5 * 1024 * 1024) return err("图片不能超过5M");
        Post post = new Post();
        post.id = s.nextPostId++;
        post.userId = me.id;
        post.groupId = t.id;
        post.title = title;
        post.body = body;
        post.time = now();
        for (BackendServer.Upload f : files) post.images.add(new String[]{s.saveUpload(f.data), BackendServer.pixel(f.data)});
        s.posts.put(post.id, post);
        return ok("errorMessage", "发布成功", "id", post.id);
    }

    private String uploadIcon(List<BackendServer.Upload> files, User me) {
        if (me == null) return err(LOGIN_FIRST);
        if (files.isEmpty()) return err("请选择图片");
        me.icon = s.saveUpload(files.get(0).data);
        return ok("errorMessage", "上传成功", "iconPath", me.icon);
    }

    private String tribeList(User me) {
        Set<Integer> mine = me == null ? Collections.<Integer>emptySet() : s.tribesOf(me.id);
        JSONArray all = new JSONArray(), my = new JSONArray(), recommend = new JSONArray();
        for (Store.Group g : s.groups) {
            JSONArray children = new JSONArray();
            for (Tribe t : g.tribes) children.add(s.tribeJson(t));
            all.add(o("id", g.id, "gname", g.gname, "children", children));
        }
        for (Integer id : mine) if (s.tribes.containsKey(id)) my.add(s.tribeJson(s.tribes.get(id)));
        List<Tribe> others = new ArrayList<Tribe>();
        for (Tribe t : s.tribes.values()) if (!mine.contains(t.id)) others.add(t);
        others.sort((a, b) -> s.tribeFollowers(b.id) - s.tribeFollowers(a.id));
        for (Tribe t : slice(others, 0, 3)) recommend.add(s.tribeJson(t));
        return ok("hasGroup", my.isEmpty() ? 0 : 1, "myGroups", my, "recommendGroups", recommend, "allGroups", all);
    }

    private String followTribes(Map<String, String> p, User me, boolean follow) {
        if (me == null) return err(LOGIN_FIRST);
        Set<Integer> mine = s.tribesOf(me.id);
        String done = follow ? "关注成功" : "取消关注成功";
        if (p.containsKey("ids")) {
            List<Integer> ids = new ArrayList<Integer>();
            for (String part : str(p, "ids").split(",")) {
                if (part.trim().isEmpty()) continue;
                Integer id;
                try {
                    id = Integer.valueOf(part.trim());
                } catch (NumberFormatException e) {
                    id = null;
                }
                if (id == null || !s.tribes.containsKey(id)) return err("爆料群不存在");
                ids.add(id);
            }
            for (Integer id : ids) {
                if (follow) mine.add(id);
                else mine.remove(id);
            }
            return ok("errorMessage", done);
        }
        int id = num(p, "id");
        if (!s.tribes.containsKey(id)) return err("爆料群不存在");
        if (follow && !mine.add(id)) return err("已关注");
        if (!follow && !mine.remove(id)) return err("未关注");
        return ok("errorMessage", done);
    }

    private String weiboUser(int userId, User me) {
        if (userId <= 0 && me == null) return err(LOGIN_FIRST);
        User target = userId > 0 ? s.users.get(userId) : me;
        if (target == null) return err("用户不存在");
        return ok("wbUser", s.wbUser(target, me));
    }

    private String follow(User me, int destId, boolean follow) {
        if (me == null) return err(LOGIN_FIRST);
        if (!s.users.containsKey(destId)) return err("用户不存在");
        if (destId == me.id) return err("不能关注自己");
        boolean has = s.isFollowing(me.id, destId);
        if (follow) {
            if (has) return err("已关注");
            s.follows.add(new int[]{me.id, destId});
            return ok("errorMessage", "关注成功");
        }
        if (!has) return err("未关注");
        s.follows.removeIf(e -> e[0] == me.id && e[1] == destId);
        return ok("errorMessage", "取消关注成功");
    }

    private String friends(Map<String, String> p, User me, boolean followsList) {
        int uid = num(p, "userId") > 0 ? num(p, "userId") : me == null ? 0 : me.id;
        User owner = s.users.get(uid);
        if (owner == null) return err("用户不存在");
        JSONArray rows = new JSONArray();
        for (int i = s.follows.size() - 1; i >= 0; i--) {
            int[] e = s.follows.get(i);
            if ((followsList ? e[0] : e[1]) != uid) continue;
            int other = followsList ? e[1] : e[0];
            boolean mutual = s.isFollowing(e[1], e[0]);
            rows.add(o("origId", e[0], "origName", s.userName(e[0]), "origFans", s.fansNum(e[0]),
                    "origFollow", s.followNum(e[0]), "destId", e[1], "destName", s.userName(e[1]),
                    "destFans", s.fansNum(e[1]), "destFollow", s.followNum(e[1]),
                    "nexusStatus", mutual ? 3 : followsList ? 2 : 1, "userIconPath", s.userIcon(other)));
        }
        int page = Math.max(1, num(p, "page"));
        JSONArray list = new JSONArray();
        list.addAll(slice(rows, (page - 1) * PAGE, PAGE));
        return ok("pageNo", page, "pageCount", (rows.size() + PAGE - 1) / PAGE, "list", list);
    }

    // ------------------------------------------------------------------ matches

    private Match findMatch(String id) {
        try {
            int mid = Integer.parseInt(id.trim());
            if (s.matches.containsKey(mid)) return s.matches.get(mid);
            for (Match g : s.games) if (g.mid == mid) return g;
        } catch (NumberFormatException ignored) {
            // unknown
        }
        return null;
    }

    private List<Match> football() {
        List<Match> list = new ArrayList<Match>(s.matches.values());
        list.sort((a, b) -> a.kickoff != b.kickoff ? Long.compare(a.kickoff, b.kickoff) : a.mid - b.mid);
        return list;
    }

    private static boolean inRange(String day, String start, String end) {
        return (start.isEmpty() || day.compareTo(start) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0);
    }

    private String matchList(Map<String, String> p, boolean quizOnly) {
        String start = str(p, "start").trim(), end = str(p, "end").trim();
        if (start.isEmpty() && end.isEmpty()) {
            start = LocalDate.now().minusDays(1).toString();
            end = LocalDate.now().plusDays(1).toString();
        }
        JSONArray list = new JSONArray();
        for (Match m : football()) {
            if (quizOnly && m.quiz != 1) continue;
            if (inRange(Store.day(m.kickoff), start, end)) list.add(s.matchJson(m));
        }
        return ok("list", list);
    }

    private String followedMatches(Map<String, String> p, User me) {
        Set<Integer> mine = me == null ? Collections.<Integer>emptySet() : s.matchesOf(me.id);
        if ("ids".equals(p.get("f"))) {
            StringBuilder sb = new StringBuilder();
            for (Integer id : mine) sb.append(sb.length() == 0 ? "" : ",").append(id);
            return ok("data", sb.toString());
        }
        String start = str(p, "start").trim(), end = str(p, "end").trim();
        JSONArray list = new JSONArray();
        for (Match m : football()) {
            if (mine.contains(m.mid) && inRange(Store.day(m.kickoff), start, end)) list.add(s.matchJson(m));
        }
        return ok("list", list);
    }

    private String attention(Map<String, String> p, User me) {
        if (me == null) return err(LOGIN_FIRST);
        Match m = findMatch(str(p, "id"));
        if (m == null) return err("比赛不存在");
        boolean add = num(p, "act") == 1;
        if (add) s.matchesOf(me.id).add(m.mid);
        else s.matchesOf(me.id).remove(m.mid);
        return json(o("flag", 200, "errorMessage", add ? "关注成功" : "取消关注成功"));
    }

    private String gamePage(Map<String, String> p) {
        int sports = num(p, "sports");
        List<Match> list = new ArrayList<Match>();
        for (Match g : s.games) if (sports == 1000 || g.sports == sports) list.add(g);
        int size = num(p, "pageSize") > 0 ? num(p, "pageSize") : PAGE;
        int pageCount = (list.size() + size - 1) / size;
        Long asked = opt(p, "page");
        int page;
        if (asked != null) {
            page = asked.intValue();
        } else {
            page = Math.max(pageCount, 1);
            for (int i = 0; i < list.size(); i++) {
                if (s.matchStatus(list.get(i)) != 2) {
                    page = i / size + 1;
                    break;
                }
            }
        }
        JSONArray data = new JSONArray();
        if (page >= 1) for (Match g : slice(list, (page - 1) * size, size)) data.add(s.matchJson(g));
        return ok("pageNo", page, "pageCount", pageCount, "data", data);
    }

    private String recommendMatches(int sortId) {
        int sports = 100;
        for (Object c : s.categories) {
            JSONObject cat = (JSONObject) c;
            if (cat.getIntValue("id") == sortId && cat.containsKey("sports")) sports = cat.getIntValue("sports");
        }
        List<Match> pool = new ArrayList<Match>();
        if (sports == 100) {
            pool.addAll(football());
        } else {
            for (Match g : s.games) if (sports == 1000 || g.sports == sports) pool.add(g);
        }
        JSONArray list = new JSONArray();
        for (int want = 1; want >= 0; want--) {
            for (Match m : pool) {
                if (list.size() < 2 && s.matchStatus(m) == want) list.add(s.matchJson(m));
            }
        }
        return ok("list", list);
    }

    private String liveTv(Match m) {
        JSONArray data = new JSONArray();
        if (m != null && m.live == 1) {
            String base = "http://sports.sportsapp.example/html/football/";
            data.add(o("source", "文字直播", "linkType", 1, "playLink", base + "event.html?fn=1105&mid=" + m.mid,
                    "videoLink", "", "mid", m.mid, "sports", m.sports, "vid", 1));
            data.add(o("source", "动画直播", "linkType", 1, "playLink", base + "animation.html?mid=" + m.mid,
                    "videoLink", "", "mid", m.mid, "sports", m.sports, "vid", 2));
            String video = "http://sports.sportsapp.example/video/" + m.mid + ".mp4";
            data.add(o("source", "视频直播", "linkType", 2, "playLink", video, "videoLink", video, "mid", m.mid,
                    "sports", m.sports, "vid", 3));
        }
        return ok("data", data);
    }
}
