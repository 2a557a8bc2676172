package com.zaltevel.ctcounselor.bean;

import java.io.Serializable;

/**
 * 提交评论
 */
public class CommentBean implements Serializable {
    /**
     * 0 means the session timed out, which is a different case from 2, a plain failure.
     */
    public int status;//状态，0=会话超时 1=成功 2=失败
    public String msg;//错误信息
    public int id;//评论ID
}
