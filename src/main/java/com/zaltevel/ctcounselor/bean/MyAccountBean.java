/*
 * Account summary: total income, remaining promotion fee and a list of Bill ledger entries.
 */
package com.zaltevel.ctcounselor.bean;

import java.io.Serializable;
import java.util.List;

public class MyAccountBean implements Serializable {
    public String msg;//错误信息
    public int status;//会话超时
    public String all_price;//总收入
    public float price;//剩余推广费
    public List<Bill> bill;

    /**
     * Bill is a non-static inner class, so each instance is tied to an enclosing MyAccountBean.
     */
    public class Bill {
        public String add_time;//流水时间
        public String money;//金额
        public int type;//type=1,是收入，type=0或其它值为支出
        public String sn;//订单号
        public String remark;//收入明细
    }
}
