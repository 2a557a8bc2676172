/*
 * Counselor rating and profile summary, returned together with a list of reviews. Each review is
 * an Evaluate entry with its own score and time.
 */
package com.zaltevel.ctcounselor.bean;

import java.util.List;

/**
 * 心理咨询师评论返回实体类
 */
public class EvaluateBean extends BaseBean {
    public List<Evaluate> evaluate;
    public float score;  //心理咨询师评分
    public String nickname;
    public String certificate;
    public String avatars;

    //评论
    public static class Evaluate {
        public String nickname;  //咨询师昵称
        public String avatars;  //咨询师图像
        public String content;  //评论内容
        public float score;    //评分
        public String add_time;  //评论时间
    }
}
