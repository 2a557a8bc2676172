/*
 * Organization details: org name, title, address with province, city and district names and ids,
 * plus proof images and their upload status.
 */
package com.zaltevel.ctcounselor.bean;

public class OrgBean extends BaseBean {
    public String org;//组织
    public String position;//头衔
    public String address;
    public String province;
    public String city;
    public String district;
    public int district_id;
    public int province_id;
    public int city_id;
    public String org_pic;
    public int identity_status;//0:未上传，1：已上传,2:审核失败
    public String position_pic;
}
