/*
 * Counselor profile summary returned together with that counselor's diary posts. Each Diary also
 * carries its own author fields (nickname, avatars, certificate, good_cat, cur_status) alongside
 * the post's title, brief, picture and counts.
 */
package com.zaltevel.ctcounselor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 心境分享
 */
public class MentalityNoteBean implements Serializable {
    public int status;//会话超时判断
    public String msg;
    public String nickname;//姓名
    public String certificate;//证件
    public String org;//机构
    public String city;//城市
    public int cert_status;//是否正式注册
    public String avatars;
    public float price;
    public String good_cat;//擅长领域
    public List<Diary> diary;//观点
    public int cur_status;//是否有展业方向0：后台用户选择，1：直接推前台

    public static class Diary {
        public int id;
        public String title;//标题
        public String brief;//描述
        public String pic;//图片
        public int comments;//评论数
        public String add_time;//发布时间
        public int hits;//点击率
        public String nickname;
        public String avatars;
        public String certificate;
        public String good_cat;
        public int cur_status;
    }
}
