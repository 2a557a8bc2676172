/*
 * One member's profile (avatar, nickname, id, signature) together with the list of Hollow posts
 * returned for it.
 */
package com.zaltevel.ctcounselor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的树洞
 */
public class MyTreeHoleBean implements Serializable {
    public String msg;
    public int status;
    public String avatars;
    public String nickname;
    public int member_id;
    public String signature;
    public List<Hollow> hollow;

    /**
     * Hollow is a non-static inner class, so each instance belongs to an enclosing MyTreeHoleBean;
     * hits and comments hold counts for the post.
     */
    public class Hollow {
        public int id; //日志或树洞id
        public String title; //树洞标题
        public String brief;//树洞简述
        public String pic;//多个图片是,拼接,
        public int hits;//树洞浏览次数
        public String add_time;//树洞添加时间
        public int member_id;//发布者id
        public String nickname; //发布者昵称
        public String avatars;//发布者头像
        public int comments; //评论的数量
        public String voice;

    }
}
