/*
 * Inbox list of Msg entries (id, title, content, send date), returned with status, msg and
 * max_msg_id.
 */
package com.zaltevel.ctcounselor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 信箱返回实体类
 */
public class MessageBean implements Serializable {
    public int status;
    public String msg;
    public List<Msg> message;
    public int max_msg_id;

    public static class Msg {
        public int id;//消息ID
        public String title;//消息标题
        public String content;//消息内容
        public String add_time;//发送日期
    }
}
