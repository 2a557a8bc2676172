/*
 * Response carrying two price values on top of BaseBean's status fields.
 */
package com.zaltevel.ctcounselor.bean;

/**
 * 设置价钱实体
 */
public class PriceBean extends BaseBean {
    public float price;
    public float price2;
}
