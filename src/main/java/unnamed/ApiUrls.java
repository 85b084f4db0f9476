package unnamed;

/**
 * The server's API paths, one constant per name the app uses, and the base URL: the domain that
 * passed the domain check ({@code ApiManager.checkDomain}), else the one saved last time.
 */
public class ApiUrls {

    public static String BASE_URL = ApiPreferences.getSuccessApi();

    public static final String APP_ID = "com.soldeza.ag";

    public static final String ABOUT_US = "/api/about/us";
    /** The newest app version (PopupHelper): data {version_number, serial_number, update_content, download_url, is_force}. */
    public static final String APP_VERSION = "/api/app/version";
    public static final String ACCOUNT_LOGIN = "/api/account/login";
    public static final String ACCOUNT_REGISTER = "/api/account/register";
    public static final String ADD_COMMENT = "/api/add/comment";
    public static final String ADVERT = "/api/advert";
    public static final String ADVERT_CONFIG = "/api/advert/config";
    public static final String ADVERT_LIST = "/api/advert/list";
    public static final String ALL_CLASSIFY = "/api/all/classify";
    public static final String APP_SETTINGS = "/api/app/settings";
    public static final String BANNER_LIST = "/api/banner/list";
    public static final String BINGE_WATCHING_DELETE = "/api/binge/watching/delete";
    public static final String BINGE_WATCHING_LIST = "/api/binge/watching/list";
    public static final String CATEGORY_VIDEO_LIST = "/api/category/video/list";
    public static final String CHANGE_PHONE = "/api/change/phone";
    public static final String COMMENT_LIST = "/api/comment/list";
    public static final String COMMENT_VOTE = "/api/comment/vote";
    public static final String COMMIT_INVITE_CODE = "/api/commit/invite/code";
    public static final String COOPERATION_LIST = "/api/cooperation/list";
    public static final String CUSTOMER_SERVICE_CONFIG = "/api/customer/service/config";
    public static final String DELETE_COMMENT = "/api/delete/comment";
    public static final String DELETE_HISTORY = "/api/delete/history";
    public static final String FEEDBACK_TYPE = "/api/feedback/type";
    public static final String GUESS_LIKE = "/api/guess/like";
    public static final String HELP_CENTER_URL = "/api/help/center/url";
    public static final String HISTORY_LIST = "/api/history/list";
    public static final String HOME_ADVERT = "/api/home/advert";
    public static final String HOME_TITLES = "/api/home/titles";
    public static final String INCOME_LIST = "/api/income/list";
    public static final String INVITE_HISTORY = "/api/invite/history";
    public static final String INVITE_PAGE = "/api/invite/page";
    public static final String LIKE_COMMENT = "/api/like/comment";
    public static final String LIKE_VIDEO = "/api/like/video";
    public static final String LOGIN = "/api/login";
    public static final String LOGIN_QR_CODE = "/api/login/qr/code";
    public static final String ORDER_LIST = "/api/order/list";
    public static final String ORDER_STATUS = "/api/order/status";
    public static final String PATH_TYPE = "/api/path/type";
    public static final String PAY_STATUS = "/api/pay/status";
    public static final String PHONE_LOGIN = "/api/phone/login";
    public static final String PHONE_REGISTER = "/api/phone/register";
    public static final String PLAY_HISTORY = "/api/play/history";
    public static final String PLAY_INFO = "/api/play/info";
    public static final String QR_CODE = "/api/qr/code";
    public static final String QR_CODE_LOGIN = "/api/qr/code/login";
    public static final String RECOMMEND_LIST = "/api/recommend/list";
    public static final String REPLY_LIST = "/api/reply/list";
    public static final String REPORT_COMMENT = "/api/report/comment";
    public static final String SCHEDULE_LIST = "/api/schedule/list";
    public static final String SCREEN_VIDEOS = "/api/screen/videos";
    public static final String SEARCH = "/api/search";
    public static final String SEARCH_ASSOCIATE = "/api/search/associate";
    public static final String SEARCH_HOT = "/api/search/hot";
    public static final String SEND_CODE = "/api/send/code";
    public static final String SEND_COMMENT = "/api/send/comment";
    public static final String SEND_REPLY = "/api/send/reply";
    public static final String SET_PASSWORD = "/api/set/password";
    public static final String SHARE_ENTITY = "/api/share/entity";
    public static final String SHARE_INFO = "/api/share/info";
    public static final String SPECIAL_AREA_LIST = "/api/special/area/list";
    public static final String SPECIAL_DETAILS = "/api/special/details";
    public static final String SPECIAL_LIST = "/api/special/list";
    public static final String SUBMIT_OPINION = "/api/submit/opinion";
    public static final String SYSTEM_MESSAGE_LIST = "/api/system/message/list";
    public static final String UPDATE_USER_INFO = "/api/update/user/info";
    public static final String UPLOAD_PHOTO = "/api/upload/photo";
    public static final String UPLOAD_PLAY_RECORD = "/api/upload/play/record";
    public static final String URL_LIST = "/api/url/list";
    public static final String USER_INFO = "/api/user/info";
    public static final String USER_PRIVILEGE = "/api/user/privilege";
    public static final String VIDEO_PATH = "/api/video/path";
    public static final String VIP_LIST = "/api/vip/list";
    public static final String VIP_PURCHASE = "/api/vip/purchase";
    public static final String VIP_RECHARGE = "/api/vip/recharge";
    public static final String VIP_RECHARGE_INFO = "/api/vip/recharge/info";
    public static final String WALLET_INFO = "/api/wallet/info";
    public static final String WELFARE_CENTER = "/api/welfare/center";
    public static final String WITHDRAW_CASH = "/api/withdraw/cash";
    public static final String exchangeAction = "/api/exchange/action";
    public static final String invitationInfo = "/api/invitation/info";
    public static final String meritWall = "/api/merit/wall";
    public static final String playPermissionUrl = "/api/play/permission";
    public static final String submitMedals = "/api/submit/medals";
    public static final String videoDetailUrl = "/api/video/detail";
    public static final String videoPageUrl = "/api/video/page";
    public static final String welfareClaim = "/api/welfare/claim";
    public static final String welfareList = "/api/welfare/list";
    public static final String SEND_VERIFICATION_CODE = SEND_CODE;
    public static final String DELETE_BINGE_WATCHING = BINGE_WATCHING_DELETE;
}
