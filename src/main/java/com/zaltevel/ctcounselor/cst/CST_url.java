/*
 * Builds server endpoint addresses as string constants by appending path suffixes to two bases:
 * FIRST_IMAGEADDRESS for the icon and download entries and FIRST_ADDRESS for the rest. Every field
 * is static final and joins only constants, so Java treats each as a compile-time constant and
 * copies it into calling classes, which must be recompiled after a change. Suffixes ending in a
 * slash, such as RELEASE, MY_ORDER and those ending in /p/ or /id/, expect the caller to append a
 * value; for example, HOLLOW_INDEX + 2 ends in hollow/index/p/2.
 */
package com.zaltevel.ctcounselor.cst;

/**
 * URL常量类
 */
public class CST_url {

	// App版本
	public static final String APP_VERSION = "Beta_1.0.6";
	/**
	 * A literal value, not built from either base address, whereas CST.APP_KEY holds the field
	 * name "app_key".
	 */
	public static final String APP_KEY = "YOUR_APP_KEY";
	/**
	 * 首地址
	 */
	public static final String FIRST_IMAGEADDRESS = "https://www.consult-service.example/";
	/**
	 * 图标地址
	 */
	public static final String IMAGE_URL = FIRST_IMAGEADDRESS + "img/ctlogo64-64.png";

	/**
	 * 软件下载分享
	 */
	public static final String APP_DOWNLOAD = FIRST_IMAGEADDRESS + "download/ceap";

	/**
	 * 首地址
	 */
	public static final String FIRST_ADDRESS = "https://www.consult-service.example/consultant/";

	/**
	 * 软件注册
	 */
	public static final String SOFT_REGISTERE = FIRST_ADDRESS + "about/register";

	/**
	 * 发版
	 */
	public static final String RELEASE = FIRST_ADDRESS + "about/release/v/";

	/**
	 * 协议
	 */
	public static final String AGREEMENT = FIRST_ADDRESS + "about/agreement";

	/**
	 * 意见反馈
	 */
	public static final String SHITS = FIRST_ADDRESS + "about/feedback";

	/** 认证协议 */
	public static final String PASSPORT_AUTH_AGREEMENT = FIRST_ADDRESS
			+ "about/agreement2";

	// 协议
	public static final String PASSPORT_AGREEMENT = FIRST_ADDRESS
			+ "about/agreement";

	/**
	 * 确认密码是否正确
	 */
	public static final String CHECK_PWD = FIRST_ADDRESS + "passport/check_pwd";

	/**
	 * 设置密码
	 */
	public static final String SET_PWD = FIRST_ADDRESS + "passport/set_pwd";

	/**
	 * 获取验证码
	 */
	public static final String GET_CODE = FIRST_ADDRESS + "passport/get_code";

	/**
	 * 注册
	 */
	public static final String USER_REGISTER = FIRST_ADDRESS
			+ "passport/register";

	/**
	 * 登录
	 */
	public static final String USER_LOGIN = FIRST_ADDRESS + "passport/login";

	/**
	 * 提交认证
	 */
	public static final String USER_CERT_AUTH = FIRST_ADDRESS
			+ "passport/post_cert";

	/**
	 * 地区获取
	 */
	public static final String GET_AREA = FIRST_ADDRESS + "common/get_area";

	/**
	 * 实名认证状态
	 */
	public static final String USER_CERT_STATUS = FIRST_ADDRESS
			+ "passport/get_cert_status";

	/**
	 * 信息获取
	 */
	public static final String GET_INFO = FIRST_ADDRESS + "passport/get_info_2";

	/**
	 * 信息保存
	 */
	public static final String MODIFY_INFO = FIRST_ADDRESS
			+ "passport/save_info_2";

	/**
	 * 擅长领域获取
	 */
	public static final String FIELD_GETTING = FIRST_ADDRESS
			+ "passport/get_cat";

	/**
	 * 擅长领域保存
	 */
	public static final String FIELD_SETTING = FIRST_ADDRESS
			+ "passport/save_cat";

	/**
	 * 语种获取
	 */
	public static final String LANGUAGE_GETTING = FIRST_ADDRESS
			+ "passport/get_language";

	/**
	 * 语种保存
	 */
	public static final String LANGUAGE_SETTING = FIRST_ADDRESS
			+ "passport/save_language";

	/**
	 * 机构信息获取
	 */
	public static final String ORG_GETTING = FIRST_ADDRESS
			+ "passport/get_info_3";

	/**
	 * 机构信息保存
	 */
	public static final String ORG_SETTING = FIRST_ADDRESS
			+ "passport/save_info_3";

	/**
	 * 咨询师预约单接受
	 */
	public static final String RESERVE_STEP1 = FIRST_ADDRESS
			+ "order/m2c_reserve_step1";

	/**
	 * 咨询师预约单拒绝
	 */
	public static final String RESERVE_STEP2 = FIRST_ADDRESS
			+ "order/m2c_reserve_step2";

	/**
	 * 见面单第一步
	 */
	public static final String MEET_STEP1 = FIRST_ADDRESS
			+ "order/m2c_meet_step1";

	/**
	 * 见面单第二步
	 */
	public static final String MEET_STEP2 = FIRST_ADDRESS
			+ "order/m2c_meet_step2";

	/**
	 * 咨询师!!即时单 接单
	 */
	public static final String IMMEDIATE_STEP1 = FIRST_ADDRESS
			+ "order/c2m_immediate_step1";

	/**
	 * 咨询师!!即时单 拒单
	 */
	public static final String IMMEDIATE_STEP2 = FIRST_ADDRESS
			+ "order/c2m_immediate_step2";

	/**
	 * 订单状态处理
	 */
	public static final String ORDER_HANDLER = FIRST_ADDRESS + "order/change";

	/**
	 * 订单列表
	 */
	public static final String MY_ORDER = FIRST_ADDRESS
			+ "passport/my_order/type/";

	/**
	 * 订单详情
	 */
	public static final String DETAIL = FIRST_ADDRESS + "order/detail";

	/**
	 * 日记评论
	 */
	public static final String COMMENT_V2 = FIRST_ADDRESS + "diary/comment_v2";
	/**
	 * 树洞评论
	 */
	public static final String HOLLOW_COMMENT_V2 = FIRST_ADDRESS
			+ "hollow/comment_v2";

	/**
	 * 取现申请
	 */
	public static final String GET_CASH = FIRST_ADDRESS
			+ "consultant/withdraw";

	/**
	 * 取现信息
	 */
	public static final String GET_CASH_INFO = FIRST_ADDRESS
			+ "consultant/get_cashinfo";

	/**
	 * 接单设置
	 */
	public static final String CONSULTANT_ACCEPT = FIRST_ADDRESS
			+ "consultant/accept";

	/**
	 * 咨询师接单情况
	 */
	public static final String HELP_LIST = FIRST_ADDRESS + "consultant/help_list";

	/**
	 * 备注
	 */
	public static final String PHRASE_LIST = FIRST_ADDRESS
			+ "passport/phrase_list/p/";

	/**
	 * 日历请求
	 */
	public static final String SCHEDULE = FIRST_ADDRESS
			+ "consultant/schedule";

	/**
	 * 免打扰设置
	 */
	public static final String SET_DISTURB = FIRST_ADDRESS
			+ "consultant/set_disturb";

	/**
	 * 获取价格
	 */
	public static final String GET_PRICE = FIRST_ADDRESS
			+ "consultant/get_price";

	/**
	 * 设置价格
	 */
	public static final String PRICE_SETTING = FIRST_ADDRESS
			+ "consultant/set_price";

	/**
	 * 创建交易编号
	 */
	public static final String GET_TRADE_NO = FIRST_ADDRESS
			+ "pay/create_pay_id";

	/**
	 * 检测交易号是否成功
	 */
	public static final String SEND_TRADE_NO = FIRST_ADDRESS
			+ "pay/end_notice";

	/**
	 * 首页
	 */
	public static final String INDEX = FIRST_ADDRESS + "index/index";

	/**
	 * 分享请求（日记）
	 */
	public static final String NOTE_SHARE = FIRST_ADDRESS
			+ "index/diary_content/id/";
	/**
	 * 求助——分享
	 */
	public static final String SEEKHELP_SHARE = FIRST_ADDRESS
			+ "index/hollow_content/id/";

	/**
	 * 咨询师信息
	 */
	public static final String CONSULTANT_CONTENT = FIRST_ADDRESS
			+ "passport/get_info_2";

	/**
	 * 咨询师主页信息
	 */
	public static final String CONSULTANT_HOME = FIRST_ADDRESS
			+ "passport/get_info_1";

	/**
	 * 咨询师订单页提交服务评价
	 */
	public static final String CONSULTANT_EVALUATE = FIRST_ADDRESS
			+ "consultant/evaluate";

	/**
	 * 咨询师首页
	 */
	public static final String CONSULTANT_INDEX = FIRST_ADDRESS
			+ "consultant/index";

	/**
	 * 树洞发布
	 */
	public static final String HOLLOW_PUBLIC = FIRST_ADDRESS + "diary/post";
	/**
	 * 树洞首页
	 */
	public static final String HOLLOW_INDEX = FIRST_ADDRESS
			+ "hollow/index/p/";
	/**
	 * 树洞评论
	 */
	public static final String HOLLOW_COMMENT = FIRST_ADDRESS
			+ "hollow/comment";

	/**
	 * 树洞内容
	 */
	public static final String HOLLOW_CONTENT_V2 = FIRST_ADDRESS
			+ "hollow/content_v2/id/";
	/**
	 * 成员树洞
	 */
	public static final String MEMBER_HOLLOW = FIRST_ADDRESS
			+ "hollow/member_hollow/p/";
	/**
	 * 我的树洞
	 */
	public static final String MY_HOLLOW = FIRST_ADDRESS
			+ "passport/my_hollow/p/";

	/**
	 * 我的账单
	 */
	public static final String MY_BILL = FIRST_ADDRESS
			+ "passport/my_bill/p/";

	/**
	 * 我的消息
	 */
	public static final String MY_MSG = FIRST_ADDRESS
			+ "passport/msg/p/";

	/**
	 * 获取认证证书
	 */
	public static final String GET_CERT_INFO = FIRST_ADDRESS
			+ "passport/get_cert_info";
	/**
	 * 日记首页
	 */
	public static final String DIARY_INDEX = FIRST_ADDRESS + "diary/index";

	/**
	 * 日记内容
	 */
	public static final String DIARY_CONTENT_V2 = FIRST_ADDRESS
			+ "diary/content_v2/id/";
	/**
	 * 日记评论
	 */
	public static final String DIARY_COMMENT = FIRST_ADDRESS
			+ "diary/comment";

	/**
	 * 评价列表
	 */
	public static final String EVALUATE_LIST = FIRST_ADDRESS
			+ "consultant/evaluate_list/";

	/**
	 * 日记删除
	 */
	public static final String DIARY_DELETE = FIRST_ADDRESS + "diary/delete";

	/**
	 * 同步id
	 */
	public static final String SYNC_ID = FIRST_ADDRESS + "passport/sync_id";

}
