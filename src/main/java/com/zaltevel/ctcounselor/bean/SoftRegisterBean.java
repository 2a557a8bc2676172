/*
 * Registration response adding nickname, price, a result flag and app_id, uid and key strings to
 * BaseBean; Serializable is already inherited from BaseBean.
 */
package com.zaltevel.ctcounselor.bean;

import java.io.Serializable;

public class SoftRegisterBean extends BaseBean implements Serializable {

	public String nickname;
	public int price;//试用收费多少，正式收费多少
	public int result;//注表示是否内购了，返回is_buy ，为1表示内购，下面key表示软件注册码用来授权的，一个手机只能给一个有效期的app授权，每次同步门禁都校验这个硬件码，和appId然后授权
	public String app_id;
	public String uid;
	public String key;
}
