/*
 * Builds and signs the app's HTTP requests to its sports, client-account and simulated-lottery
 * backends, and also builds signed page URLs that are loaded directly. Most API methods start a
 * Params in one of two ways. newParams stores an "fn" number for the sports interface, and
 * newParamsForClient stores a client path under CLIENT_URL_TAG. The method then adds its own
 * fields and passes the Params through configBasicParams, which appends session, version,
 * timestamp and a sign before doGet/doPost sends them. configHttpConfig turns the routing tag into
 * the target base URL and strips it. Shared static state is the environment URLs fixed in the
 * static block, a lazily loaded secretKey and one MD5 instance used by both signing routines.
 */
package com.garlarix.caimaosport.support.sdk;

import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garlarix.caimaosport.AppApplication;
import com.garlarix.caimaosport.support.bean.CapitalDetailBean;
import com.garlarix.caimaosport.support.bean.CommenResultBean;
import com.garlarix.caimaosport.support.bean.FeedbackBean;
import com.garlarix.caimaosport.support.bean.UserBean;
import com.garlarix.caimaosport.support.constant.AppSettings;
import com.garlarix.caimaosport.support.util.CMUtil;
import com.garlarix.caimaosport.support.util.FastJsonUtils;
import com.garlarix.caimaosport.support.util.MD5;
import com.garlarix.caimaosport.support.util.SortUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.aisen.android.common.context.GlobalContext;
import org.aisen.android.common.setting.Setting;
import org.aisen.android.common.setting.SettingExtra;
import org.aisen.android.network.biz.ABizLogic;
import org.aisen.android.network.http.HttpConfig;
import org.aisen.android.network.http.IHttpUtility.MultipartFile;
import org.aisen.android.network.http.Params;
import org.aisen.android.network.task.TaskException;

public class SDK extends ABizLogic {

    /**
     * Deployment environments. currentUrlType selects one for the static block, getRecommendUrl
     * and getBaseUrl.
     */
    enum URL_TYPE {
        test,
        release,
        preRelease
    }

    /**
     * Fixed at release, so the static block takes its release branch and getBaseUrl returns the
     * HTTPS sports base.
     */
    private static SDK.URL_TYPE currentUrlType = SDK.URL_TYPE.release;

    /**
     * Sent as "requestType" by configBasicParams and by generateSignedUrl.
     */
    public static final int CLIENT_TYPE = 2;

    /**
     * Marker keys rather than real request parameters. configHttpConfig reads and removes
     * CLIENT_URL_TAG or DIRECT_URL_TAG to pick the target URL. getSignedParams leaves both out of
     * the signed values. SPORTS_URL_TAG is not read anywhere in this class.
     */
    public static final String DIRECT_URL_TAG = "DIRECT_URL_TAG";

    public static final String SPORTS_URL_TAG = "SPORTS_URL_TAG";

    public static final String CLIENT_URL_TAG = "CLIENT_URL_TAG";

    /**
     * Sent as "version" on signed requests and appended to signed URLs.
     */
    public static final String VERSION = "3.5.0";

    /**
     * Filled from AppApplication.secretKey the first time a signature is computed, then appended
     * to the signed value list.
     */
    public static String secretKey;

    private static final String CLIENT_URL_TEST = "http://203.0.113.10:90/";
    private static final String CLIENT_URL_RELEASE = "http://client.sportsapp.example/";
    private static String CLIENT_URL_PRERELEASE = "http://client.sportsapp-pre.example/";
    /**
     * Base for client-server paths; configHttpConfig prefixes it to the value stored under
     * CLIENT_URL_TAG.
     */
    public static String CLIENT_URL = CLIENT_URL_RELEASE;

    private static String BASE_TEST = "http://203.0.113.10:1030/";
    private static String BASE_RELEASE = "http://sports.sportsapp.example/";
    private static String BASE_RELEASE_HTTPS = "https://sports.sportsapp.example/";
    private static String BASE_PRE_RELEASE = "http://sports.sportsapp-pre.example/";
    public static String BASE = BASE_RELEASE;
    /**
     * Target URL for requests carrying an "fn" number. The static block recomputes it after BASE
     * is reassigned.
     */
    public static String SPORTS_BASE = BASE + "interface.do";

    //测试环境
    private static final String SimulatedLotteryTestBaseUrl = "http://admin.simlottery.example:1080/";
    private static final String SimulatedLotteryReleaseBaseUrl = "http://moni.sportsapp.example/";//发布环境
    /**
     * Base used by getUrlForSimulatedLottery; the preRelease branch also uses the release value.
     */
    private static String SimulatedLotteryBaseUrl = SimulatedLotteryReleaseBaseUrl;

    static {
        // Static initializers run in textual order, so these fields already hold their release
        // defaults. This block overrides them to match currentUrlType.
        if (currentUrlType == URL_TYPE.test) {
            BASE = BASE_TEST;
            SimulatedLotteryBaseUrl = SimulatedLotteryTestBaseUrl;
            CLIENT_URL = CLIENT_URL_TEST;
        } else if (currentUrlType == URL_TYPE.release) {
            BASE = BASE_RELEASE;
            SimulatedLotteryBaseUrl = SimulatedLotteryReleaseBaseUrl;
            CLIENT_URL = CLIENT_URL_RELEASE;
        } else if (currentUrlType == URL_TYPE.preRelease) {
            BASE = BASE_PRE_RELEASE;
            SimulatedLotteryBaseUrl = SimulatedLotteryReleaseBaseUrl;
            CLIENT_URL = CLIENT_URL_PRERELEASE;
        }
        // Must follow the reassignment of BASE. Otherwise SPORTS_BASE would keep the value built
        // from BASE's initializer.
        SPORTS_BASE = BASE + "interface.do";
    }

    /**
     * Shared by getSignedParams and getSign; requestCheckCode creates its own instance instead.
     */
    static MD5 md5 = new MD5();

    /**
     * Instances are created only through newInstance.
     */
    private SDK() {
    }

    /**
     * 生成与客户端交互的url请求地址
     */
    public static String getUrlForClient(@NonNull String url) {
        // A relative path is joined to CLIENT_URL, while anything starting with "http" is kept as
        // given. In both cases version, requestType, session data when logged in, and a sign are
        // appended.
        String tempUrl;
        if (!url.startsWith("http")) {
            tempUrl = getUrlBaseForClient() + url;
        } else {
            tempUrl = url;
        }

        return generateSignedUrl(tempUrl);
    }

    /**
     * 登录以后，未来页面的url要加上userinfo数据
     */
    public static String getUrlForSports(@NonNull String url) {
        // Same resolution as getUrlForClient, but relative paths are joined to BASE, the sports
        // server root.
        String tempUrl;
        if (!url.startsWith("http")) {
            tempUrl = getUrlBaseForSports() + url;
        } else {
            tempUrl = url;
        }

        return generateSignedUrl(tempUrl);
    }

    /**
     * 生成首页推荐url
     */
    public static String getRecommendUrl(String url) {
        // Unlike most URL builders here, the result is not signed and gets no version or session
        // parameters. Only the test environment uses the test host; release and preRelease share
        // the HTTPS host.
        String baseUrl;
        if (currentUrlType == URL_TYPE.test) {
            baseUrl = "http://203.0.113.10:1070/";
        } else {
            baseUrl = "https://touch.sportsapp.example/";
        }

        return baseUrl + url;
    }

    /**
     * 生成新闻详情
     */
    public static String getNewsDetailUrl(int newsId) {
        // Signed via generateSignedUrl. With newsId 42 the query starts "?id=42" and continues
        // with "&version=3.5.0&requestType=2", then session data if logged in, then "&sign=".
        String url = getBaseUrl() + "plugin/news/index.jsp?id=" + newsId;
        return generateSignedUrl(url);
    }

    /**
     * 生成微博详情
     */
    public static String getWeiboDetailUrl(int weiboId) {
        // Since the path already has "?id=", generateSignedUrl joins its parameters with "&".
        String url = getBaseUrl() + "plugin/sns/content.jsp?id=" + weiboId;
        return generateSignedUrl(url);
    }

    /**
     * 生成分享新闻url
     */
    public static String getShareNewsUrl(int newsId) {
        // Returned unsigned; the id sits after a "#" fragment, so it is part of the hash path
        // rather than a query parameter.
        return getBaseUrl() + "touch/index.jsp#path=page/newscontent/?id=" + newsId;
    }

    /**
     * 获取baseURL
     */
    private static String getBaseUrl() {
        // Every non-test environment, preRelease included, resolves to the HTTPS sports base
        // rather than BASE.
        String baseUrl;
        if (currentUrlType == URL_TYPE.test) {
            baseUrl = BASE_TEST;
        } else {
            baseUrl = BASE_RELEASE_HTTPS;
        }
        return baseUrl;
    }

    /**
     * 客户端URL请求
     */
    private static String getUrlBaseForClient() {
        // Returns the environment-specific client base chosen in the static block.
        return CLIENT_URL;
    }

    /**
     * 体育URL请求
     */
    private static String getUrlBaseForSports() {
        // Returns BASE without "interface.do", because page paths are appended to it directly.
        return BASE;
    }

    /**
     * 模拟彩票url
     */
    public static String getUrlForSimulatedLottery(@NonNull String url) {
        // Relative paths are resolved against the simulated-lottery base chosen in the static
        // block, then signed like the other URL builders.
        String tempUrl;
        if (!url.startsWith("http")) {
            tempUrl = SimulatedLotteryBaseUrl + url;
        } else {
            tempUrl = url;
        }

        return generateSignedUrl(tempUrl);
    }

    /**
     * Each call creates a new SDK instance; the instances share all static state.
     */
    public static SDK newInstance() {
        return new SDK();
    }

    // 获取新闻分类
    public String getNewsCategory() throws TaskException {
        // Every "fn" request goes to SPORTS_BASE, because configHttpConfig finds neither routing
        // tag.
        Params params = newParams(3000);
        return doGet(configBasicParams(params), String.class);
    }

    //当赛事页面点击关注的时候，就调用这个接口获取关注的信息
    public String getAttentionMatchIds() throws TaskException {
        // Requests the ids of followed matches. The fixed values sports=100, t=4 are also sent by
        // attentionMatch, so this query covers the matches that attentionMatch changes.
        Params params = newParams(3011);
        params.addParameter("sports", 100);
        params.addParameter("t", 4);
        params.addParameter("f", "ids");
        return doGet(configBasicParams(params), String.class);
    }

    // 发布微博
    public CommenResultBean publishWeibo(int tribeID, String content, String picture, File[] files) throws TaskException {
        // The title field receives content and the body field receives picture, exactly as passed.
        Params params = new Params();
        params.addParameter("groupId", tribeID);
        params.addParameter("weiboTitle", content);
        params.addParameter("weiboBody", picture);

        // Stays null when files is null. An empty array yields an empty part list. Each file
        // becomes one part under the "filedata" field.
        MultipartFile[] multipartFiles = null;

        if (files != null) {
            multipartFiles = new MultipartFile[files.length];
            for (int i = 0; i < multipartFiles.length; i++) {
                multipartFiles[i] = getMultipartFile(files[i]);
            }
        }

        // The Setting names the endpoint and carries BASE in the "base_url" extra. The upload
        // therefore goes to BASE plus "createWeiBo.do" instead of through the fn routing of
        // configHttpConfig.
        Setting setting = new Setting();

        java.util.Map<String, SettingExtra> extras = new HashMap<String, SettingExtra>();
        SettingExtra extra = new SettingExtra();
        extra.setValue(BASE);
        extras.put("base_url", extra);

        // configBasicParams still adds session, version, timestamp and sign to the multipart form
        // fields.
        setting.setValue("createWeiBo.do");
        setting.setExtras(extras);

        // 发布微博不能用常规的接口
        return this.doPostFiles(getHttpConfig(), setting, null, configBasicParams(params), multipartFiles, CommenResultBean.class);
    }

    // 上传头像文件
    public CommenResultBean uploadHeadIcon(File[] files) throws TaskException {
        // The only form fields are the ones configBasicParams adds, so the request carries
        // session, version, timestamp and sign next to the image parts.
        Params params = new Params();

        MultipartFile[] multipartFiles = null;

        if (files != null) {
            multipartFiles = new MultipartFile[files.length];
            for (int i = 0; i < multipartFiles.length; i++) {
                multipartFiles[i] = getMultipartFile(files[i]);
            }
        }

        // Same Setting construction as publishWeibo, aimed at BASE plus "wbUserIcon.do".
        Setting setting = new Setting();

        java.util.Map<String, SettingExtra> extras = new HashMap<String, SettingExtra>();
        SettingExtra extra = new SettingExtra();
        extra.setValue(BASE);
        extras.put("base_url", extra);

        setting.setValue("wbUserIcon.do");
        setting.setExtras(extras);

        // 上传头像文件不能用常规的接口
        return this.doPostFiles(getHttpConfig(), setting, null, configBasicParams(params), multipartFiles, CommenResultBean.class);
    }

    // 构建上传文件的 MultipartFile
    private MultipartFile getMultipartFile(File file) {
        // The content type comes only from the file name's ending. The check is case-sensitive, so
        // "a.gif" is sent as image/gif while "a.GIF" or "a.png" are sent as image/jpeg.
        String type = "image/jpeg";
        if (file.getName().endsWith(".gif")) {
            type = "image/gif";
        }
        return new MultipartFile(type, "filedata", file);
    }

    // 获取系统配置
    public String querySysConfig(String keyType) throws TaskException {
        // The response JSON is reduced to the string stored under the same key that was requested.
        // For keyType "x" the method returns the value of field "x".
        Params params = newParamsForClient("sys/querySysConfig.htm");
        params.addParameter("key", keyType);
        return FastJsonUtils.parseJsonAndGetString(doGet(configBasicParams(params), String.class), keyType);
    }

    // 获取足球比赛数据
    public String queryFootballData() throws TaskException {
        // Unlike most sports queries, the sports code is sent without the t or limit fields.
        Params params = newParams(1003);
        params.addParameter("sports", 100);
        return doGet(configBasicParams(params), String.class);
    }

    public List<CapitalDetailBean> getCapitalDetail(int capitalType, int lastFetchRow) throws TaskException {
        // Paging is by row offset: firstRow is the index of the first row and fetchSize is fixed
        // at 20. The next page passes firstRow increased by 20.
        Params params = newParamsForClient("user/" + "capital_detail" + ".htm");
        params.addParameter("capitalType", capitalType);
        // The same capitalType value is sent under both field names.
        params.addParameter("optionType", capitalType);
        params.addParameter("firstRow", lastFetchRow);
        params.addParameter("fetchSize", 20);

        String json = doGet(configBasicParams(params), String.class);
        // The JSON body is parsed into a list of CapitalDetailBean by FastJsonUtils.
        return FastJsonUtils.getBeanList(json, CapitalDetailBean.class);
    }

    public String getMyUserInfo() throws TaskException {
        // Routed to the client server. The user is identified only by the session and token that
        // configBasicParams adds when logged in.
        Params params = newParamsForClient("user/my_info.htm");
        return doGet(configBasicParams(params), String.class);
    }

    public CommenResultBean bindMobileValidate(String validateCode) throws TaskException {
        // Sends the code under "validateCodeCheck". The code is expected to come from the SMS
        // triggered by getBindPhoneValidateCode for the same mobile.
        Params params = newParamsForClient("user/bind_mobile_validate.htm");
        params.addParameter("validateCodeCheck", validateCode);
        return doGet(configBasicParams(params), CommenResultBean.class);
    }

    public CommenResultBean getBindPhoneValidateCode(String mobile) throws TaskException {
        // Asks the client server to send a validation code to the mobile; the code is then
        // submitted through bindMobileValidate.
        Params params = newParamsForClient("user/bind_mobile.htm");
        params.addParameter("mobile", mobile);
        return doGet(configBasicParams(params), CommenResultBean.class);
    }

    public CommenResultBean validateUserName(String name) throws TaskException {
        // Checks a user name on the server. The result is parsed straight into CommenResultBean.
        Params params = newParamsForClient("user/username_validate.htm");
        params.addParameter("username", name);
        return doGet(configBasicParams(params), CommenResultBean.class);
    }

    /**
     * 修改用户名和密码
     *
     * @param username    用户修改用户名字
     * @param password    修改的密码
     * @param oldUsername 当前用户名
     * @throws TaskException
     */
    public String resetUsernameAndPwd(String username, String password, String oldUsername) throws TaskException {
        // Sent with doPost, so the password goes in the request body rather than in the URL.
        Params params = newParamsForClient("user/resetUsernameAndPwd.htm");
        params.addParameter("username", username);
        params.addParameter("password", password);
        params.addParameter("oldUsername", oldUsername);
        return doPost(configBasicParams(params), String.class);
    }

    /**
     * 第三方登录
     *
     * @throws TaskException
     */
    public String openUserlogin(String openId, String openType) throws TaskException {
        // Logs in by third-party account. Unlike openUserloginIfExist, no device parameters are
        // added.
        Params params = newParamsForClient("user/openUserlogin.htm");
        params.addParameter("openId", openId);//第三方账户ID
        params.addParameter("openType", openType);
        return doGet(configBasicParams(params), String.class);
    }

    /**
     * 使用userToken登录
     *
     * @throws TaskException
     */
    public String userTokenlogin(String userToken) throws TaskException {
        // Adds device parameters before configBasicParams, so the sign also covers them.
        Params params = newParamsForClient("user/userTokenlogin.htm");
        params.addParameter("userToken", userToken);
        // Order matters: anything added after configBasicParams would not be part of the signed
        // value list.
        addCommonParams(params);
        return doGet(configBasicParams(params), String.class);
    }

    /**
     * user/openUserloginWithBind.htm ----第三方账户绑定账户
     *
     * @param username   用户名
     * @param password   密码
     * @throws TaskException
     */
    public String bindCaimaoAccount(String openId, String openType, String username, String password) throws TaskException {
        // Links a third-party account to an existing user name and password; posted so the
        // credentials stay out of the URL.
        Params params = newParamsForClient("user/openUserloginWithBind.htm");
        params.addParameter("openId", openId);//第三方账户ID
        params.addParameter("openType", openType);
        params.addParameter("username", username);//用户名
        params.addParameter("password", password);//登录密码
        return doPost(configBasicParams(params), String.class);
    }

    // 喜欢新闻评论
    public CommenResultBean likeNewsComment(int commentID) throws TaskException {
        // Likes a news comment by its id; the weibo counterpart uses a different fn and the key
        // "commentId".
        Params params = newParams(3009);
        params.addParameter("id", commentID);
        return doGet(configBasicParams(params), CommenResultBean.class);
    }

    // 喜欢微博评论
    public CommenResultBean likeWeiboComment(int commentID) throws TaskException {
        // Same shape as likeNewsComment but on the weibo fn, with the id sent as "commentId".
        Params params = newParams(3388);
        params.addParameter("commentId", commentID);
        return doGet(configBasicParams(params), CommenResultBean.class);
    }


    // 获取当前新闻detail
    public String getNewsDetail(int newsID) throws TaskException {
        // Raw JSON of one news item; getNewsDetailUrl builds the matching page URL.
        Params params = newParams(3002);
        params.addParameter("id", newsID);
        return doGet(configBasicParams(params), String.class);
    }

    // 关注部落 多个部落以逗号分隔
    public CommenResultBean addFollowTribes(String ids) throws TaskException {
        // ids为空时不请求接口, 直接返回成功
        if (TextUtils.isEmpty(ids))
            return CommenResultBean.createSuccessResult();

        // Same fn as followTribe, which sends one id under "id" instead of a comma-separated "ids"
        // list.
        Params params = newParams(3404);
        params.addParameter("ids", ids);
        return doGet(configBasicParams(params), CommenResultBean.class);
    }

    // 取消关注部落 多个部落以逗号分隔
    public CommenResultBean deleteFollowTribes(String ids) throws TaskException {
        // ids为空时不请求接口, 直接返回成功
        if (TextUtils.isEmpty(ids))
            return CommenResultBean.createSuccessResult();

        // Same fn as cancelFollowTribe, with a comma-separated list under "ids" instead of one
        // "id".
        Params params = newParams(3405);
        params.addParameter("ids", ids);
        return doGet(configBasicParams(params), CommenResultBean.class);
    }

    // 获取当前新闻list
    public String getNews(int classifyID, @Nullable String sinceNewsID, @Nullable String maxNewsID) throws TaskException {
        // Page size comes from AppSettings.NEWS_PAGE_COUNT rather than the literal 20 used
        // elsewhere.
        Params params = newParams(3001);
        params.addParameter("limit", AppSettings.NEWS_PAGE_COUNT);
        params.addParameter("sortId", classifyID);

        // At most one cursor is sent, and sinceId wins. If both are non-empty only sinceId goes
        // out; if both are null or empty, neither does.
        if (!TextUtils.isEmpty(sinceNewsID)) {
            params.addParameter("sinceId", sinceNewsID);
        } else if (!TextUtils.isEmpty(maxNewsID)) {
            params.addParameter("maxId", maxNewsID);
        }

        // Device parameters go in before configBasicParams so they are covered by the sign.
        addCommonParams(params);
        return doGet(configBasicParams(params), String.class);
    }


    // 获取专题list
    public String getSpecialNews(int classifyID, @Nullable int pageNo) throws TaskException {
        // Paging is by page number with a fixed page size of 20; device parameters are added
        // before signing.
        Params params = newParams(3012);
        params.addParameter("pageSize", 20);
        params.addParameter("pid", classifyID);
        params.addParameter("pageNo", pageNo);

        addCommonParams(params);
        return doGet(configBasicParams(params), String.class);
    }


    // 获取当前新闻评论
    public String getNewsComments(int newsID, @Nullable String sinceCommentID, @Nullable String maxCommentID, int wonderfulNum) throws TaskException {
        // kind is fixed at 0. Cursor rules match getNews: sinceId takes precedence and maxId is
        // sent only when sinceId is empty.
        Params params = newParams(3005);
        params.addParameter("id", newsID);
        params.addParameter("kind", 0);
        params.addParameter("wonderfulNum", wonderfulNum);

        // With sinceCommentID "100" and maxCommentID "90", only sinceId=100 is sent.
        if (!TextUtils.isEmpty(sinceCommentID)) {
            params.addParameter("sinceId", sinceCommentID);
        } else if (!TextUtils.isEmpty(maxCommentID)) {
            params.addParameter("maxId", maxCommentID);
        }
        return doGet(configBasicParams(params), String.class);
    }

    // 获取当前微博评论
    public String getWeiboComments(int weiboId, @Nullable int page, int wonderfulNum) throws TaskException {
        // Weibo comments use page numbers with 20 rows, unlike news comments, which use id
        // cursors.
        Params params = newParams(3380);
        params.addParameter("weiboId", weiboId);
        params.addParameter("wonderfulNum", wonderfulNum);
        params.addParameter("page", page);
        params.addParameter("pageSize", 20);

        return doGet(configBasicParams(params), String.class);
    }

    // 喜欢新闻
    public CommenResultBean likeNews(int newsID) throws TaskException {
        // Sends t=2 with the news id.
        Params params = newParams(3003);
        params.addParameter("id", newsID);
        params.addParameter("t", 2);
        return doGet(configBasicParams(params), CommenResultBean.class);
    }

    // 发送新闻评论
    public CommenResultBean sendNewsComment(int newsID, String comment) throws TaskException {
        // Posts a top-level news comment under the same fn as replyNewsComment. The two differ
        // only in sending "id" or "replyId".
        Params params = newParams(3004);
        params.addParameter("kind", 0);
        params.addParameter("content", comment);
        params.addParameter("id", newsID);
        return doGet(configBasicParams(params), CommenResultBean.class);
    }

    // 发送微博评论
    public CommenResultBean sendWeiboComment(int weiboId, String comment) throws TaskException {
        // Top-level weibo comment. Replies use a separate fn without kind.
        Params params = newParams(3384);
        params.addParameter("kind", 0);
        params.addParameter("content", comment);
        params.addParameter("weiboId", weiboId);
        return doGet(configBasicParams(params), CommenResultBean.class);
    }

    // 回复新闻评论
    public CommenResultBean replyNewsComment(int replyCommentID, String comment) throws TaskException {
        // Same fn as sendNewsComment. The target comment goes under "replyId" and no news id is
        // sent.
        Params params = newParams(3004);
        params.addParameter("kind", 0);
        params.addParameter("content", comment);
        params.addParameter("replyId", replyCommentID);
        return doGet(configBasicParams(params), CommenResultBean.class);
    }

    // 回复微博评论
    public CommenResultBean replyWeiboComment(int replyCommentID, String comment) throws TaskException {
        // Weibo replies send only content and replyId; kind is not sent.
        Params params = newParams(3387);
        params.addParameter("content", comment);
        params.addParameter("replyId", replyCommentID);
        return doGet(configBasicParams(params), CommenResultBean.class);
    }

    // 获取好友关注列表
    public String getFriendFollows(int userID, int page) throws TaskException {
        // Page numbers with the server's default page size; only the user id and page are sent.
        Params params = newParams(3332);
        params.addParameter("page", page);
        params.addParameter("userId", userID);

        return doGet(configBasicParams(params), String.class);
    }

    // 获取好友粉丝列表
    public String getFriendFans(int userID, int page) throws TaskException {
        // Same parameters as getFriendFollows on the fans fn.
        Params params = newParams(3336);
        params.addParameter("page", page);
        params.addParameter("userId", userID);

        return doGet(configBasicParams(params), String.class);
    }

    // 圈子中的微博列表
    public String getTribeWeiboList(int tribeID, int page, boolean sortByHot) throws TaskException {
        // Fetches a tribe's weibo list, 20 per page.
        Params params = newParams(3402);
        params.addParameter("limit", 20);
        params.addParameter("page", page);
        params.addParameter("id", tribeID);
        // The boolean is sent as 1 for hot ordering and 0 otherwise.
        params.addParameter("isHot", sortByHot ? 1 : 0);

        return doGet(configBasicParams(params), String.class);
    }

    // 热门微博列表
    public String getHotWeiboList(int page) throws TaskException {
        // Lists hot weibo posts, 20 per page.
        Params params = newParams(3360);
        params.addParameter("limit", 20);
        params.addParameter("page", page);

        return doGet(configBasicParams(params), String.class);
    }

    // 获取用户发表的微博
    public String getUserPublishWeiboList(int userID, int page) throws TaskException {
        // Lists the posts a user published, 20 per page, filtered by userId.
        Params params = newParams(3362);
        params.addParameter("limit", 20);
        params.addParameter("page", page);
        params.addParameter("userId", userID);

        return doGet(configBasicParams(params), String.class);
    }


    // 获取用户收藏的微博
    public String getUserCollectionWeiboList(int userID, int page) throws TaskException {
        // type=1 is sent together with the user id and paging fields.
        Params params = newParams(3390);
        params.addParameter("limit", 20);
        params.addParameter("page", page);
        params.addParameter("type", 1);
        params.addParameter("userId", userID);

        return doGet(configBasicParams(params), String.class);
    }

    // 获取用户回复
    public String getUserReplyList(int userID, int page) throws TaskException {
        // Lists a user's replies, 20 per page.
        Params params = newParams(3381);
        params.addParameter("limit", 20);
        params.addParameter("page", page);
        params.addParameter("userId", userID);

        return doGet(configBasicParams(params), String.class);
    }

    // 获取我参与的圈子微博
    public String getMyTribeWeiboList(int page) throws TaskException {
        // No user id is sent, so the user comes from the session fields that configBasicParams
        // adds when logged in.
        Params params = newParams(3410);
        params.addParameter("limit", 20);
        params.addParameter("page", page);

        return doGet(configBasicParams(params), String.class);
    }

    // 获取圈子详情
    public String getTribeInfo(int tribeID) throws TaskException {
        // Fetches a tribe's details by its id.
        Params params = newParams(3401);
        params.addParameter("id", tribeID);

        return doGet(configBasicParams(params), String.class);
    }

    // 比赛列表
    public String getMatches(int fn, String startDate, String endDate, boolean shouldAddSports) throws TaskException {
        // The caller supplies the fn, so one method serves several match-list endpoints. start and
        // end are forwarded as given.
        Params params = newParams(fn);
        params.addParameter("start", startDate);
        params.addParameter("end", endDate);
        // When the flag is set, the same t=4 and sports=100 pair used by the attention calls is
        // added, with a limit of 20.
        if (shouldAddSports) {
            params.addParameter("t", 4);
            params.addParameter("limit", 20);
            params.addParameter("sports", 100);
        }

        return doGet(configBasicParams(params), String.class);
    }

    // 早盘比赛列表
    public String getGameMatches(String sportType, String nextPage) throws TaskException {
        // page is omitted when nextPage is null or empty, which requests the first page. Here
        // sports comes from the caller rather than the fixed 100.
        Params params = newParams(1502);
        if (!TextUtils.isEmpty(nextPage)) {
            params.addParameter("page", nextPage);
        }
        params.addParameter("pageSize", 20);
        params.addParameter("sports", sportType);
        return doGet(configBasicParams(params), String.class);
    }

    // 推荐界面
    public String getRecommendMatch(int sortId) throws TaskException {
        // Requests recommended matches for the given sortId.
        Params params = newParams(3104);
        params.addParameter("sortId", sortId);

        return doGet(configBasicParams(params), String.class);
    }

    //余额充值
    public String commPay(String fnName, String money) throws TaskException {
        // The caller names the endpoint: fnName "x" routes to the client path "user/x.htm".
        // bizSysId is fixed at 10.
        Params params = newParamsForClient("user/" + fnName + ".htm");
        params.addParameter("money", money);
        params.addParameter("bizSysId", 10);

        return doGet(configBasicParams(params), String.class);
    }

    //绑定身份证号
    public String bindingIDCard(String name, String id) throws TaskException {
        // Sends the name and identity number to the client server for binding.
        Params params = newParamsForClient("user/bind_identify_name.htm");
        params.addParameter("name", name);
        params.addParameter("identityNumber", id);
        return doGet(configBasicParams(params), String.class);
    }

    //接口万能跳转
    public String queryByUrl(String url) throws TaskException {
        // The full URL is kept under DIRECT_URL_TAG. configHttpConfig uses it as the base URL and
        // strips it, and getSignedParams excludes it from the sign.
        Params params = new Params();
        params.addParameter(DIRECT_URL_TAG, url);
        return doGet(configBasicParams(params), String.class);
    }

    // 获取圈子列表
    public String getTribeList() throws TaskException {
        // No parameters besides the shared basic ones.
        Params params = newParams(3400);

        return doGet(configBasicParams(params), String.class);
    }

    // 取消关注圈子
    public CommenResultBean cancelFollowTribe(int tribeID) throws TaskException {
        // Removes one tribe follow. deleteFollowTribes reaches the same fn with a list.
        Params params = newParams(3405);
        params.addParameter("id", tribeID);
        return doGet(configBasicParams(params), CommenResultBean.class);
    }

    // 关注圈子
    public CommenResultBean followTribe(int tribeID) throws TaskException {
        // Adds one tribe follow. addFollowTribes reaches the same fn with a list.
        Params params = newParams(3404);
        params.addParameter("id", tribeID);
        return doGet(configBasicParams(params), CommenResultBean.class);
    }

    // 取消关注用户
    public CommenResultBean cancelFollowUser(int userID) throws TaskException {
        // kind=1 with destId. The follow counterpart uses the next fn with the same fields.
        Params params = newParams(3331);
        params.addParameter("kind", 1);
        params.addParameter("destId", userID);
        return doGet(configBasicParams(params), CommenResultBean.class);
    }

    // 关注用户
    public CommenResultBean followUser(int userID) throws TaskException {
        // Pairs with cancelFollowUser: same fields, different fn.
        Params params = newParams(3330);
        params.addParameter("kind", 1);
        params.addParameter("destId", userID);
        return doGet(configBasicParams(params), CommenResultBean.class);
    }

    // 赛事详情
    public String getMatchDetail(int matchID) throws TaskException {
        // The single match id is sent under "mids" with sports=100.
        Params params = newParams(3102);
        params.addParameter("sports", 100);
        params.addParameter("mids", matchID);

        return doGet(configBasicParams(params), String.class);
    }

    /**
     * 获取直播流地址数据
     */
    public String getLiveTV(int matchID) throws TaskException {
        // Returns the raw JSON for the match's stream data.
        Params params = newParams(1120);
        params.addParameter("mid", matchID);
        return doGet(configBasicParams(params), String.class);
    }

    public String getWeiboUserBean(@NonNull UserBean bean) throws TaskException {
        // The bean's own session and token are sent here. When someone is logged in,
        // configBasicParams also adds the current user's session and token under the same keys.
        Params params = newParams(3320);
        params.addParameter("userId", bean.getUserId());
        params.addParameter("clientUserSession", bean.getClientUserSession());
        params.addParameter("userToken", bean.getUserToken());

        return doGet(configBasicParams(params), String.class);
    }


    public String openUserloginIfExist(String openId, String openType) throws TaskException {
        // Adds device parameters before signing, like the other login calls that send them.
        Params params = newParamsForClient("user/openUserloginIfExist" + ".htm");

        params.addParameter("openId", openId);
        params.addParameter("openType", openType);

        addCommonParams(params);
        return doGet(configBasicParams(params), String.class);
    }

    /**
     * 登录接口
     */
    public String caimaoLogin(String userName, String userPwd) throws TaskException {
        // Posted rather than fetched, so the credentials travel in the body. Device parameters are
        // added before signing so the sign covers them.
        Params params = newParamsForClient("user/login.htm");

        //登录参数
        params.addParameter("username", userName);
        params.addParameter("password", userPwd);

        // Must precede configBasicParams so the channel, model and device ids are part of the
        // signed value list.
        addCommonParams(params);
        return doPost(configBasicParams(params), String.class);
    }

    /**
     * 请求验证码
     */
    public String requestCheckCode(String mobileNum) throws TaskException {
        // seq is the MD5 of a fixed prefix followed by the mobile number, so each number gives its
        // own fixed seq value.
        String key = "SMS_CODE_SALT_PLACEHOLDER" + mobileNum;
        String seq = new MD5().calcMD5(key);

        // Sends mobile and seq, then device parameters, and only then signs.
        Params params = newParamsForClient("user/getSmsCode.htm");
        params.addParameter("mobile", mobileNum);
        params.addParameter("seq", seq);

        addCommonParams(params);
        return doGet(configBasicParams(params), String.class);
    }

    /**
     * 验证忘记密码请求
     */
    public String checkForgetPassword(String userName, String mobileNum) throws TaskException {

        // Sends the user name and mobile for the forgotten-password check, with device parameters,
        // as a GET.
        Params params = newParamsForClient("user/get_forget_check_mobile.htm");
        params.addParameter("username", userName);
        params.addParameter("mobile", mobileNum);

        addCommonParams(params);
        return doGet(configBasicParams(params), String.class);
    }

    /**
     * 找回密码
     */
    public String findPassword(String userName, String mobileNum) throws TaskException {

        // Same parameter set as checkForgetPassword, on the endpoint that performs the recovery.
        Params params = newParamsForClient("user/get_forget_password.htm");
        params.addParameter("username", userName);
        params.addParameter("mobile", mobileNum);

        addCommonParams(params);
        return doGet(configBasicParams(params), String.class);
    }

    /**
     * 用户名注册
     */
    public String caimaoRegist(String userName, String userPwd) throws TaskException {

        // Registration by user name is posted so the password stays out of the URL.
        Params params = newParamsForClient("user/register.htm");

        //注册参数
        params.addParameter("username", userName);
        params.addParameter("password", userPwd);

        // Device parameters are included in the registration request and in its sign.
        addCommonParams(params);
        return doPost(configBasicParams(params), String.class);
    }

    /**
     * 手机注册
     */
    public String mobileRegist(String mobile, String userPwd, String validCode) throws TaskException {

        // mcode carries the SMS code, presumably obtained through requestCheckCode for the same
        // mobile.
        Params params = newParamsForClient("user/registerMobile.htm");
        params.addParameter("mobile", mobile);
        params.addParameter("password", userPwd);
        params.addParameter("mcode", validCode);

        addCommonParams(params);
        return doPost(configBasicParams(params), String.class);
    }

    /**
     * Adds channel, device model and IMEI, then the device id. Callers must run it before
     * configBasicParams so these values enter the sign.
     */
    public void addCommonParams(Params params) {
        params.addParameter("sourceUserName", CMUtil.getUmengChannel());
        params.addParameter("model", Build.MODEL);//机型
        params.addParameter("accessID", CMUtil.getImei());//设备IMEI

        // Delegates to the static helper so code without an SDK instance can add the same field.
        addDeviceId(params);
    }

    /**
     * Adds nothing when GlobalContext has no instance. Any exception while reading the setting is
     * swallowed, so the request goes out without the field rather than failing.
     */
    public static void addDeviceId(Params params) {
        if (GlobalContext.getInstance() != null) {
            // The parameter name is joined from fragments and spells "deviceId".
            StringBuffer device_keyword = new StringBuffer();
            device_keyword.append("de").append("vi").append("ce").append("I").append("d");
            try {
                // The value is read from a Settings.System entry under a fixed key; a missing
                // entry leaves the read value null.
                String device_id = Settings.System.getString(GlobalContext.getInstance().getContentResolver(), "mqBRboGZkQPcAkyk");
                params.addParameter(device_keyword.toString(), device_id);
            } catch (Exception e) {

            }
        }
    }

    //获取用户余额
    public String queryBalance() throws TaskException {
        // Returns the balance JSON from the client server as a raw string.
        Params params = newParamsForClient("user/query_balance.htm");
        return doGet(configBasicParams(params), String.class);
    }

    // 检查是否有签到数据
    public String checkInDialogIfShow() throws TaskException {
        // Only the shared basic parameters are sent; the raw JSON tells the caller whether to show
        // the check-in dialog.
        Params params = newParams(3322);
        return doGet(configBasicParams(params), String.class);
    }

    /**
     * 获取反馈列表
     *
     * @throws TaskException
     */
    public List<FeedbackBean> getFeedbackList(int fetchSize, int firstRow) throws TaskException {
        // Offset paging like getCapitalDetail, except the caller chooses fetchSize. The JSON is
        // parsed into FeedbackBean items.
        Params params = newParamsForClient("user/query_leave_word.htm");
        params.addParameter("fetchSize", fetchSize);
        params.addParameter("firstRow", firstRow);
        String json = doGet(configBasicParams(params), String.class);
        return FastJsonUtils.getBeanList(json, FeedbackBean.class);
    }

    /**
     * 提交反馈
     *
     * @throws TaskException
     */
    public String submitFeedBack(String title, String content) throws TaskException {
        // Sent with GET, so title and content travel in the query string.
        Params param = newParamsForClient("user/leave_word.htm");
        param.addParameter("title", title);
        param.addParameter("content", content);

        return doGet(configBasicParams(param), String.class);
    }

    /**
     * 关注赛事
     *
     * @throws TaskException
     */
    public String attentionMatch(int matchId, boolean isRemove) throws TaskException {
        // act is 0 when isRemove is true and 1 otherwise. The t=4 and sports=100 pair matches
        // getAttentionMatchIds.
        Params params = newParams(3010);
        params.addParameter("t", 4);
        params.addParameter("id", matchId);
        params.addParameter("act", isRemove ? 0 : 1);
        params.addParameter("sports", 100);

        return doGet(configBasicParams(params), String.class);
    }

    // 获取连续签到的礼包情况
    public String getCheckInData() throws TaskException {
        // Bypasses fn routing with a Setting whose base_url extra is BASE and whose value is the
        // task path. Only the basic signed parameters are sent.
        Params params = new Params();

        Setting setting = new Setting();

        java.util.Map<String, SettingExtra> extras = new HashMap<String, SettingExtra>();
        SettingExtra extra = new SettingExtra();
        extra.setValue(BASE);
        extras.put("base_url", extra);

        setting.setValue("userTask/getSignInData.do");
        setting.setExtras(extras);

        // This doGet overload takes the Setting first, which is how the request reaches BASE plus
        // the task path.
        return doGet(setting, configBasicParams(params), String.class);
    }

    // 签到
    public JSONObject checkIn() throws TaskException {
        // Built the same way as getCheckInData, with the sign-in path.
        Params params = new Params();

        Setting setting = new Setting();

        java.util.Map<String, SettingExtra> extras = new HashMap<String, SettingExtra>();
        SettingExtra extra = new SettingExtra();
        extra.setValue(BASE);
        extras.put("base_url", extra);

        setting.setValue("userTask/signInGainGift.do");
        setting.setExtras(extras);

        // The response string is parsed by fastjson into a JSONObject for the caller.
        return JSON.parseObject(doGet(setting, configBasicParams(params), String.class));
    }

    /**
     * The path is stored under CLIENT_URL_TAG rather than used as a URL here. configHttpConfig
     * later joins it to CLIENT_URL and removes it.
     */
    private Params newParamsForClient(String fn) {
        Params params = new Params();

        params.addParameter(CLIENT_URL_TAG, fn);

        return params;
    }

    /**
     * The fn number is stored as a string. newParams(3000) yields fn="3000", which is also the
     * value that enters the sign.
     */
    private Params newParams(int fn) {
        Params params = new Params();

        params.addParameter("fn", fn + "");

        return params;
    }

    /**
     * Chooses the target URL from the routing markers, checking CLIENT_URL_TAG first, then
     * DIRECT_URL_TAG, then falling back to SPORTS_BASE.
     */
    @Override
    protected HttpConfig configHttpConfig(Params params) {
        HttpConfig config = new HttpConfig();
        // A client path "user/login.htm" becomes CLIENT_URL followed by "user/login.htm".
        if (params != null && params.containsKey(CLIENT_URL_TAG)) {
            String fn = params.getParameter(CLIENT_URL_TAG);
            config.baseUrl = CLIENT_URL + fn;

            // The marker is removed so it is not sent as a request field. getSignedParams excludes
            // it for the same reason, which keeps the sign matching the fields actually sent.
            params.remove(CLIENT_URL_TAG);
        } else if (params != null && params.containsKey(DIRECT_URL_TAG)) {
            // Used for queryByUrl: the caller's full URL becomes the base, and the marker is then
            // dropped.
            config.baseUrl = params.getParameter(DIRECT_URL_TAG);

            params.remove(DIRECT_URL_TAG);
        } else {
            // Every request built with newParams lands here, because it carries "fn" and no
            // routing marker.
            config.baseUrl = SPORTS_BASE;
        }

        return config;
    }


    /**
     * Adds the fields shared by all signed requests and signs last, so the sign covers everything
     * added before this call. A null Params is replaced by an empty one.
     */
    private Params configBasicParams(Params params) {
        if (null == params)
            params = new Params();

        // Session and token are sent only while a user is logged in; anonymous requests carry just
        // version, type, app name and timestamp.
        if (AppApplication.hasLogged()) {
            params.addParameter("clientUserSession", AppApplication.instance().getCurrentUser().getClientUserSession());
            params.addParameter("userToken", AppApplication.instance().getCurrentUser().getUserToken());
        }

        // Together with requestType and appname, every request built here carries these three
        // constant values.
        params.addParameter("version", VERSION);

        params.addParameter("requestType", CLIENT_TYPE);
        params.addParameter("appname", "sports");

        // The timestamp in milliseconds changes from call to call, so two otherwise identical
        // requests produce different signs.
        params.addParameter("timestamp", Calendar.getInstance().getTimeInMillis());

        // Must stay last: fields added after signing would not be covered by "sign".
        return getSignedParams(params);
    }

    /**
     * The secret is loaded only while secretKey is null. getSign reloads it when it is null or
     * empty.
     */
    public static Params getSignedParams(Params params) {

        if (secretKey == null) {
            secretKey = AppApplication.secretKey;
        }

        // 获取原始参数
        Map<String, String> map = params.getVaules();


        // Only the parameter values are collected, not their names, and the two routing markers
        // are skipped. With fn="3000", version "3.5.0", requestType "2", appname "sports",
        // timestamp T and secret K, the list holds those six values. SortUtil then orders it, and
        // the MD5 is taken over the list's toString form, "[a, b, ...]".
        List<String> list = new ArrayList<String>();
        Iterator<Entry<String, String>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Entry<String, String> en = it.next();
            // The markers are skipped because configHttpConfig removes them before the request is
            // sent.
            if (!en.getKey().equals(CLIENT_URL_TAG) && !en.getKey().equals(DIRECT_URL_TAG)) {
                list.add(en.getValue());
            }
        }


        // 加密的秘钥
        list.add(secretKey);


        // 排序
        SortUtil.sortList(list, true);

        // 计算签名
        String sign = md5.calcMD5(list.toString());


        // 添加签名到参数列表里面

        params.addParameter("sign", sign);

        // Returns the same Params instance, now also holding "sign". That value was added after
        // hashing, so it is not part of its own input.
        return params;
    }

    /**
     * 获取签名
     */
    public static String getSign(Map<String, String> params) {

        // Works like getSignedParams, but on a plain map of values and without excluding any
        // routing markers.
        if (TextUtils.isEmpty(secretKey)) {
            secretKey = AppApplication.secretKey;
        }

        // 获取原始参数
        List<String> list = new ArrayList<String>();
        // Collects only the values, appends the secret, orders them with SortUtil and hashes the
        // list's bracketed toString form with the shared MD5.
        Iterator<Entry<String, String>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            Entry<String, String> en = it.next();
            list.add(en.getValue());
        }


        // 加密的秘钥
        list.add(secretKey);
        // 排序
        SortUtil.sortList(list, true);

        // 计算签名
        return md5.calcMD5(list.toString());
    }

    /**
     * 获取带签名、userSession和userToken的URL
     */
    private static String generateSignedUrl(String url) {
        // The parameters are appended to the given URL. The map that CMUtil.analysis builds from
        // the resulting string is signed, and the sign is appended as the final parameter.
        StringBuffer buffer = new StringBuffer();
        buffer.append(url);

        // "?" starts the query when the URL has none; otherwise the new fields are joined with
        // "&". So "a.jsp" becomes "a.jsp?version=3.5.0" and "a.jsp?id=5" becomes
        // "a.jsp?id=5&version=3.5.0".
        if (url.lastIndexOf("?") < 0)
            buffer.append("?");
        else
            buffer.append("&");
        buffer.append("version=" + VERSION);

        buffer.append("&");
        buffer.append("requestType=" + CLIENT_TYPE);
        // Session and token are appended only while logged in, so anonymous URLs carry just
        // version and requestType before the sign.
        if (AppApplication.hasLogged()) {
            buffer.append("&");
            buffer.append("clientUserSession=" + AppApplication.instance().getClientUserSession());

            buffer.append("&");
            buffer.append("userToken=" + AppApplication.instance().getCurrentUser().getUserToken());
        }

        // This unsigned string is what gets parsed and hashed. Adding any field after this point
        // would leave it out of the sign.
        String unsignedUrl = buffer.toString();
        String sign = SDK.getSign(CMUtil.analysis(unsignedUrl));

        // The sign is always the last parameter. For example "a.jsp?version=3.5.0&requestType=2"
        // becomes that string plus "&sign=" and the hash.
        return unsignedUrl + "&" + "sign=" + sign;
    }

}
