/*
 * Version-check response: BaseBean's status fields plus details of the published release.
 */
package com.zaltevel.ctcounselor.bean;

/**
 * 检测版本更新实体类
 */
public class CheckVersionBean extends BaseBean {
    //发版时间
    public String published;
    //版本号
    public String version;
    //版本下载地址
    public String download_url;

    public String name;

    public String remark;
}
