/*
 * Holds process-wide static values: key strings for stored settings, JSON request and response
 * fields and broadcast actions, plus a few mutable flags and counters. No field is final, so any
 * code can reassign any of them at run time. Several keys share one value; for instance, JSON_ID,
 * LISTID and CONSULTANT_ID all hold "id", so renaming one leaves the others unchanged. HeadUrl and
 * UpdatePath are built once, when the class is first loaded, from
 * Environment.getExternalStorageDirectory(). Both end in a slash, so a file name can be appended
 * directly.
 */
package com.zaltevel.ctcounselor.cst;

import android.os.Environment;

/**
 * Has only static members, so it is used without creating an instance.
 */
public class CST {
	/**
	 * Starts true but is not final, so its value at any moment is whatever code last assigned it.
	 */
	public static boolean DEBUG_MODEL = true;
	/**
	 * Flag that starts false; trace it by the name exactly as spelled, IS_DOWMLOAD.
	 */
	public static boolean IS_DOWMLOAD = false;

	/**
	 * Holds the key text itself, not the stored flag that the key names.
	 */
	public static String IS_FIRST_TIME = "IS_FIRST_TIME";
	/**
	 * AGREEMENT and AGREEMENT_VALUE have no initializer, so they read as null until some code
	 * assigns them, and readers must handle null.
	 */
	public static String AGREEMENT;
	public static String AGREEMENT_VALUE;
	/**
	 * Starts true and is mutable, so later code can switch it off for the rest of the process.
	 */
	public static boolean isOrgAuthFirst = true;
	/**
	 * Plain int starting at 200; no unit is fixed here, so check the call sites before changing
	 * it.
	 */
	public static int DELATY = 200;
	/**
	 * MESSAGENUM and CONSULTNUM both start at 0 and are shared counters that any code may
	 * overwrite.
	 */
	public static int MESSAGENUM = 0;
	public static int CONSULTNUM = 0;
	/**
	 * Starts true; like the other flags here, it is reassignable from anywhere.
	 */
	public static boolean ISPLAY = true;

	// 验证码短信发送号码
	public static String VERIFYCODE = "1060000000";

	/**
	 * Numeric value held as a mutable int, unlike the string keys that make up most of this class.
	 */
	public static int HELP_PAY_ID = 35;

	// 改变皮肤的广播
	public static String CHANGE_COLOR = "change_color";
	// 改变主题颜色的值
	public static String COLOR_VALUE = "color_value";
	// 侧滑菜单颜色的值
	public static String COLOR_SLIDE_VALUE = "color_slide_value";
	// 保存颜色的SP名字
	public static String COLOR = "color";
	/**
	 * Holds "SessionId", which differs from JSON_SESSIONID ("sid"), so the two are not
	 * interchangeable.
	 */
	public static String SESSION_ID = "SessionId";
	// 保存用户信息的SP名字
	public static String USERS_INFO = "userInfo";
	// 用户的账号
	public static String USERACCOUNT = "Account";
	// 用户的密码
	public static String USERPASSWORD = "Password";
	// 用户的头像
	public static String USERPICURL = "PicUrl";
	// 大图的地址
	public static String IMAGE_URL = "http://imgstatic.baidu.com/img/image/d833c895d143ad4bf450b6dd80025aafa40f06b4_%E5%89%AF%E6%9C%AC.jpg";
	// 用户昵称
	public static String USERNICKNAME = "nickName";
	// 用户号码
	public static String USER_PHONE_NUMBER = "phonenumber";
	// 用户认证状态
	public static String USER_AUTH_STATUS = "authStatus";
	// 用户接单状态
	public static String USER_ACCEPT_STATUS = "acceptStatus";
	// 用户id
	public static String COUNSELOR_ID = "consultant_id";
	/**
	 * Its value has the same "consultant_" prefix as COUNSELOR_ID but a different full key, so the
	 * two never collide.
	 */
	public static String COUNSEL_TRADE_NO = "consultant_trade_no";
	// json中日记和树洞列表的id
	public static String LISTID = "id";
	// 证书的状态
	public static String CERT_STATUS = "CERT_STATUS";
	// 提示不同的信息
	public static String MSG = "MSG";
	// app-id
	public static String APP_ID = "app_id";
	// app-key
	public static String APP_KEY = "app_key";
	// 时间戳
	public static String TIME_STAMP = "time_stamp";
	// 请求加密签名
	public static String SIGN = "sign";
	// json中的电话号码
	public static String JSON_MOBILE = "mobile";
	// 广播action
	public static String BROADCAST_TOP = "Broadcasttop";
	// 消失窗体
	public static String BROADCAST_DISMISS = "dismissView";
	// 显示窗体
	public static String BROADCAST_APPEAR = "apearView";
	// 验证码
	public static String CODE_VALUE = "codevalue";
	// 电话号码
	public static String PHONE_VALUE = "phone_number";
	// 付款价格
	public static String PRICE = "price";
	// 是否余额不足的标识
	public static String BALANCE = "balance";
	public static String DESCRIBLE = "Describle";

	// 预约单json中的预约时间
	public static String RESERVATION_TIME = "time";
	// 地址
	public static String ADDRESS = "address";
	// 预约金额
	public static String RESERVE_MONEY = "reserve_money";
	// json子分支参数id
	public static String JSON_PARENT_ID = "parent_id";
	// json参数回复id
	public static String JSON_REPLY_ID = "reply_id";
	// json参数title
	public static String JSON_TITLE = "title";
	// json参数language
	public static String JSON_LANGUAGE = "language";
	// json参数open_type
	public static String JSON_OPEN_TYPE = "open_type";
	// json参数cat_id
	public static String JSON_CAT_ID = "cat_id";
	// json参数验证码
	public static String JSON_CODE = "code";
	// json参数密码
	public static String JSON_PASSWORD = "pwd";
	// json参数姓名
	public static String JSON_NAME = "name";
	// json参数sessionid
	public static String JSON_SESSIONID = "sid";
	// json参数银行
	public static String JSON_BANK = "bank";
	// json参数银行卡号
	public static String JSON_BANKCARD = "bank_card";
	// json参数资金
	public static String JSON_MONEY = "money";

	/**
	 * SIGNATURE and JSON_SIGN both hold "signature", while SIGN holds "sign"; switching a call
	 * site between them changes the key it uses.
	 */
	public static String SIGNATURE = "signature";
	// json参数性别
	public static String JSON_SEX = "sex";
	// json参数类型
	public static String JSON_TYPE = "type";
	// json参数账户类型
	public static String JSON_ACCOUNT_TYPE = "account_type";
	// json参数订单id
	public static String JSON_ORDER_ID = "order_id";
	// json参数咨询师id
	public static String JSON_CONSULTANT_ID = "consultant_id";
	// json参数评分
	public static String JSON_SCORE = "score";
	// json参数评论内容
	public static String JSON_CONTENT = "content";
	// json参数预定时间
	public static String JSON_RESERVE_TIME = "reserve_time";
	// json参数 描述
	public static String JSON_BRIEF = "brief";
	// json参数id
	public static String JSON_ID = "id";
	// json参数order_status
	public static String JSON_ORDER_STATUS = "order_status";
	// json参数昵称
	public static String JSON_NICKNAME = "nickname";
	// json参数真实姓名
	public static String JSON_REALNAME = "real_name";
	// json参数身份证号码
	public static String JSON_IDEN = "personal_id";
	// json参数学历
	public static String JSON_LEARNING = "learning";
	// json参数专业
	public static String JSON_MAJOR = "specialty";
	// json参数证书编号
	public static String JSON_CERT = "certificate";
	// json参数签名
	public static String JSON_SIGN = "signature";
	// json手机号码参数
	public static String JSON_PHONENUMBER = "mobile";
	// json参数从业年限
	public static String JSON_PERIOD = "period";

	/**
	 * JSON_HOLLOW_ID and DIARY_ID are full field names, unlike LISTID, which holds the bare "id"
	 * used for both list types.
	 */
	public static String JSON_HOLLOW_ID = "hollow_id";
	/**
	 * Holds "id", the same value as JSON_ID and LISTID, not "consultant_id" as COUNSELOR_ID and
	 * JSON_CONSULTANT_ID hold.
	 */
	public static String CONSULTANT_ID = "id";
	public static String DIARY_ID = "diary_id";
	// json参数最大id
	public static String JSON_MAX_ID = "max_id";
	// json参数成员id
	public static String JSON_MEMBER_ID = "member_id";

	/**
	 * Differs from CACHEDATA and CACHE_PERSONINFO, so all three keys stay separate.
	 */
	public static String CACHE_INDEX = "CacheIndex";
	/**
	 * Same value as JSON_MEMBER_ID; changing one leaves the other on the old name.
	 */
	public static String MEMBER_ID = "member_id";

	public static String APK_SIZE = "apk_size";
	/**
	 * Starts as a literal and is mutable, so code can replace it at run time.
	 */
	public static String VoiceUrl = "";
	// 头像的绝对路径
	public static String HeadUrl = Environment.getExternalStorageDirectory()
			+ "/CounselorHeadPic/";
	/**
	 * Holds only a base name with no directory or extension; HeadUrl holds the directory path.
	 */
	public static String UserHeadName = "headpic";
	public static String HOLLOWID = "HollowId";

	// 缓存
	public static String CACHEDATA = "Cache";
	/**
	 * Distinct from CACHEDATA ("Cache"), so data stored under each key stays apart.
	 */
	public static String CACHE_PERSONINFO = "CachePersonInfo";
	// 从认证获得的标识
	public static String CERTIFICATION = "Certification";
	// apk下载的根目录
	public static String UpdatePath = Environment.getExternalStorageDirectory()
			+ "/CTCounselor/";

	/**
	 * TOTAL_FEE and TOTAL_FEE_TYPE are separate keys that differ only by the "_type" suffix.
	 */
	public static String TOTAL_FEE = "totalFee";
	public static String TOTAL_FEE_TYPE = "totalFee_type";
	/**
	 * NOT_DISTURB_BEGIN and NOT_DISTURB_END form a start and end pair; renaming one without the
	 * other splits the pair.
	 */
	public static String NOT_DISTURB_BEGIN = "not_disturb_begin";
	public static String NOT_DISTURB_END = "not_disturb_end";
	// 判断地区异动后的标记
	public static String SP_AREA = "sp_area";
	// json省份
	public static String JSON_PROVINCE = "province";
	// json省份id
	public static String JSON_PROVINCE_ID = "province_id";
	// json城市
	public static String JSON_CITY = "city";
	// json城市id
	public static String JSON_CITY_ID = "city_id";
	// json地区
	public static String JSON_DISTRICT = "district";
	// json地区id
	public static String JSON_DISTRICT_ID = "district_id";
	// json所属机构
	public static String JSON_ORG = "org";
	// json所属职位
	public static String JSON_JOB = "position";
	// json详细地址
	public static String JSON_ADR = "address";

	// APP闪屏
	public static String APPOPENINFO = "AppOpenInfo";
	/**
	 * APPOPENINFO and APPISOPEN are separate keys despite their similar names.
	 */
	public static String APPISOPEN = "AppIsOpen";
	/**
	 * 是否接收推送
	 */
	public static String IS_PUSH = "is_push";

	// 官网
	public static String CLOUDTREE_URL = "url";

	/**
	 * A full address, unlike CLOUDTREE_URL above, which holds only the key text "url".
	 */
	public static String CLOUDTREE = "https://www.consult-service.example/download/index.html";
	/**
	 * 重新认证参数
	 */
	public static String REAUTH = "reauth";
	/**
	 * Key text only; like everything else in the class, it is not final and can be reassigned.
	 */
	public static String AGREE_BUTTON = "agree_button";

}
