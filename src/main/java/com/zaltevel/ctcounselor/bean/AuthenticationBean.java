package com.zaltevel.ctcounselor.bean;

import java.io.Serializable;

/**
 * 审核状态
 */
public class AuthenticationBean implements Serializable {
    /**
     * The status values run from 0 to 3. Only 3 means the review is complete.
     */
    public int status;//状态 0=失败 1=注册完成，等待实名认证	2=注册完成，等待官方认证 3=已审核
    public String nickname;//昵称
    public String real_name;//真实姓名
    public String certificate;//头衔
    public String avatars;//头像
    public String brief;//心理咨询师简介
    public String personal_id;
    public String certificate_pic;
    public String personal_pic;
    public String learning;//学习背景
    public String specialty;//专长
    public String msg;//错误信息
}
