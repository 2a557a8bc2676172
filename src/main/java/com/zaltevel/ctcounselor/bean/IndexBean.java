package com.zaltevel.ctcounselor.bean;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * 首页返回实体类
 */
public class IndexBean implements Serializable {
    public int status;
    public String msg;
    public String nickname;
    public int new_msgs;//站内信
    public int new_orders;//新订单
    public String certificate;//证件号码
    public String avatars;//头像
    public String pic;//背景图片
    public int hits;//点击率
    public int comments;//评论数
    public String add_time; //时间
    public String content;
    public String title;
    public String phrase;
    public float price;

    public int cur_status;//是否有方向0：后台用户选择 1：直接推前台，
    public int cert_status;

    /**
     * Any of these lists may be null if the response leaves out that key.
     */
    public List<Order> order;
    public List<Comment> comment;
    public List<Member> member;
    public List<Consultant> consultant;
    public List<Schedule> schedule;
    public int max_msg_id;
    public int read_msg_id;


    /**
     * Meaning depends on type. With type 1, id and nickname describe an expert. With type 2, id is
     * a note ID and nickname is empty.
     */
    public static class Order {
        //展业条件，type为1是需要展示siji信息，type为2是展示备注信息
        public int id;// 如果 type=1，则是专家会具有ID，如果type=2则表示备注ID
        public String nickname;//nickname如果type=1则是专家昵称，没有此内容如果type=2则是备注信息没有此内容
        public int type;//type=1 预约了专家信息 type=2 为后台推件
    }

    //咨询师日志
    public static class Comment {
        public int type;
        public int id;
        //如果type=1则是diary日志ID,如果type=2则是comment评论id
        public int member_id;
        public String nickname;//评论者昵称
        public String avatars;//头像
        public String certificate;//心理咨询师
        public String title;//评论主标题
        public String content;//评论主内容
        public String pic;//图片URL
        public String add_time;//日期
        /**
         * Starts as an empty list, so it is not null unless the JSON sets it to null.
         */
        public List<ReplyComment> comment = new LinkedList<>();//主级评论返回的信息内容实体类
    }

    //日志实体类
    public static class ReplyComment {
        public int id; //主评论或回复id
        /**
         * 1 means diary, 2 main comment, 3 reply.
         */
        public int type;//1=日志 2=主评论 3=回复
        public String content; //主评论或回复的内容
        public int member_id;//回复者的id
        public String nickname;//回复者昵称
        public String avatars;//回复者头像
        public String add_time;//回复的时间
        /**
         * parent_id and parent_position point to the main comment this reply belongs to.
         */
        public int parent_id; //主评论的id
        public int parent_position;//楼层
        public int diary_id;//日志的id
        public int reply_id;//回复的id
        public String reply_nickname; //回复的昵称
        public int reply_type;//返回1时是回复日志，回复主题
    }

    //预约了咨询师
    public static class Member {
        public int id;//咨询师id
        public String nickname;//昵称
        public String avatars;//头像
    }

    //咨询师列表
    public static class Consultant {
        public int id;//咨询师ID
        public String nickname;//昵称
        public String avatars;//头像
        public String certificate;//证件号码
        public int cert_status;//认证
        public String org;//机构
        public String city;
        public String problem;//问题
        public float price;//价钱
        public int ColorChange;//后台选推用户变色
        public int cur_status;//状态
        public String good_cat;
        /**
         * -1 means no value came from the server, because the default is set here.
         */
        public int last_solve = -1;
    }

    public static class Schedule {
        public int hour;//日程
    }
}
