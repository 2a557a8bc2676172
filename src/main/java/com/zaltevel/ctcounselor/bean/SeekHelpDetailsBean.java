/*
 * Detail of one help-seeking post: the post's own fields, then top-level Comment entries, each
 * holding its ReplyComment replies in a nested list.
 */
package com.zaltevel.ctcounselor.bean;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * 寻求帮助评论详情
 */
public class SeekHelpDetailsBean implements Serializable {
    public String msg;
    public String title;
    public int hits;
    public int status;
    public int member_id;
    public String content;
    public String nickname;
    public String avatars;
    public String add_time;
    public String pic;
    public String voice;
    public int comments; //评论的数量
    /**
     * Has no initializer, so it stays null until parsing assigns it, unlike Comment.comment, which
     * starts as an empty LinkedList.
     */
    public List<Comment> comment;

    public static class Comment {
        public int id; //日志或树洞id
        public String pic;//多个图片是,拼接,
        public String add_time;//树洞添加时间
        public int member_id;//发布者id
        public String nickname; //发布者昵称
        public String avatars;//发布者头像
        public int type;
        public String certificate;
        public String title;
        public String content;
        public int cert_status;
        public int cur_status;
        public float price;
        public String voice;
        public List<ReplyComment> comment = new LinkedList<>();
    }

    /**
     * Has the same fields as IndexBean.ReplyComment, with hollow_id in place of diary_id.
     */
    public static class ReplyComment {
        public int id;
        public int member_id;
        public String nickname;
        public String content;
        public int type;
        public String add_time;
        public String avatars;
        public int parent_id;
        public int parent_position;
        public int reply_id;
        public String reply_nickname;
        public int reply_type;
        public int hollow_id;
    }
}
