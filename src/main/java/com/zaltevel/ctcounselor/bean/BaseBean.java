/*
 * Common response fields (status, message and a few optional values) that several beans here
 * extend with their own data.
 */
package com.zaltevel.ctcounselor.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
    public int status;
    public String msg;
    public String content;
    public String out_trade_no;
    public String session;
    public String language;
    public int cur_status;//接口中具备返回0：前台不能用户选择
}
