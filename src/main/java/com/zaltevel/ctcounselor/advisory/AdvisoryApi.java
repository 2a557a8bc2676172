/*
 * Turns order codes and amounts into display strings and sends order status changes to the server
 * for the advisory screens. cancel, accept and reject each pass status 6, 2 or 3 to
 * changeOrderStatus. That method posts the session id, order id and target status, shows a loading
 * hint chosen by getOrderHint, and reports the server's status and message through
 * AdvisoryCallBack. btnOrderInfo and btnReCall attach click listeners that read ids from view tags
 * and open the detail or consult screen. All methods are static and the class keeps no fields,
 * though changeOrderStatus lowers the shared counter CST.CONSULTNUM.
 */
package com.zaltevel.ctcounselor.advisory;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zaltevel.ctcounselor.R;
import com.zaltevel.ctcounselor.bean.BaseBean;
import com.zaltevel.ctcounselor.cst.CST;
import com.zaltevel.ctcounselor.cst.CST_url;
import com.zaltevel.ctcounselor.helpsquare.ImmediatelyConsultActivity;
import com.zaltevel.ctcounselor.user.SharePreferencesUser;
import com.zaltevel.ctcounselor.utils.JSONUtil;
import com.zaltevel.ctcounselor.utils.WebServiceUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * <b>Description:</b> 咨询预约接口, 包括咨询数据获取, 订单操作.
 * </p>
 * 
 */
public class AdvisoryApi {

    /**
     * 获取订单状态字符串
     * 
     * @param poistion 来电标识 1: 发起咨询
     * @param type 订单类型标识 0: 立即电话咨询 1: 预约电话咨询 3: 预约见面咨询
     */
    public static String getOrderDescription(int poistion, int type) {
        // An empty string is returned for any type other than 0, 1 or 3, including 2. Position
        // only picks between the two wordings: 1 gives the outgoing text and every other value
        // gives the incoming one.
        String description = "";
        switch (type) {
            case 0:
                description = poistion == 1 ? "您发起的立即电话咨询"
                        : "向您发起的立即电话咨询";
                break;
            case 1:
                description = poistion == 1 ? "您发起的预约电话咨询"
                        : "向您发起的预约电话咨询";
                break;
            case 3:
                description = poistion == 1 ? "您发起的预约见面咨询"
                        : "向您发起的预约见面咨询";
                break;
        }
        return description;
    }

    /**
     * 获取咨询方式字符串.
     * 
     * @param ordertype 订单类型标识 0: 立即电话咨询 1: 预约电话咨询 3: 预约见面咨询
     * @param position 1: 发起咨询
     */
    public static String getOrderType(int ordertype, int position) {
        // When position is 1 the order type is ignored and the invitation text is returned.
        // Otherwise unknown types give an empty string.
        String type = "";
        if (position == 1) {
            type = "发出咨询邀请";
        } else {
            switch (ordertype) {
                case 0:
                    type = "立即电话咨询";
                    break;
                case 1:
                    type = "预约电话咨询";
                    break;
                case 3:
                    type = "预约见面咨询";
                    break;
            }
        }
        return type;
    }

    /**
     * 获取价格字符串
     */
    public static String getPrice(float price) {
        String strPrice;
        // The pattern always prints at least one integer digit and two to three fraction digits,
        // with DecimalFormat's default half-even rounding beyond that.
        DecimalFormat myformat = new DecimalFormat("####0.00#");
        // The price is multiplied by 60 before formatting, so 1.5 becomes "90.00元 / 小时".
        strPrice = ((myformat.format(price * 60)) + "")
                + "元 / 小时";
        return strPrice;
    }

    /**
     * 获取金额字符串
     */
    public static String getReserveMoney(float money) {
        DecimalFormat myformat = new DecimalFormat("####0.00#");
        // This uses the same pattern as getPrice but without scaling, so 12.5 gives "12.50元" and 3
        // gives "3.00元".
        return (myformat.format(money)) + "元";
    }

    /**
     * 取消订单.
     * 
     * @param tradeNo 订单号
     */
    public static void cancel(Context context, int tradeNo,
            AdvisoryCallBack callBack) {
        // Status 6 is the cancel target, and changeOrderStatus maps it to its loading hint.
        changeOrderStatus(context, tradeNo, 6, callBack);
    }

    /**
     * 接受订单.
     * 
     * @param tradeNo 订单号
     */
    public static void accept(Context context, int tradeNo,
            AdvisoryCallBack callBack) {
        changeOrderStatus(context, tradeNo, 2, callBack);
    }

    /**
     * 拒绝订单.
     * 
     * @param tradeNo 订单号
     */
    public static void reject(Context context, int tradeNo,
            AdvisoryCallBack callBack) {
        changeOrderStatus(context, tradeNo, 3, callBack);
    }

    /**
     * 请求服务器, 改变订单状态.
     * 
     * @param tradeNo 订单号
     * @param order : 目标状态, 2: 接受, 3: 拒绝, 6: 取消
     */
    private static void changeOrderStatus(Context context, int tradeNo, int order,
            final AdvisoryCallBack callBack) {
        // The shared counter is lowered at the start of every status change, before the request is
        // sent and whatever its outcome.
        CST.CONSULTNUM--;
        Map<String, String> map = new HashMap<String, String>();
        map.put(CST.JSON_SESSIONID,
                new SharePreferencesUser(context).GetUserInfo());
        map.put(CST.JSON_ID, tradeNo + "");
        map.put(CST.JSON_ORDER_STATUS, order + "");
        WebServiceUtil wbs = new WebServiceUtil();
        // The hint is set on this WebServiceUtil instance before the request, so the loading text
        // names the action. A status with no hint leaves the text empty.
        wbs.loadingHint = getOrderHint(order);
        wbs.getJsonFormNet(context, map, CST_url.ORDER_HANDLER, true,
                new WebServiceUtil.HttpCallBack() {
                    @Override
                    public void callback(String json) {
                        BaseBean bean = new JSONUtil<BaseBean>()
                                .JsonStrToObject(json, BaseBean.class);
                        // A reply that can't be parsed into BaseBean invokes no callback, so
                        // callers get no result in that case.
                        if (bean != null) {
                            // Status 0 counts as success and any other status as failure. The
                            // server's msg is passed through either way.
                            if (bean.status == 0) {
                                callBack.callback(true, bean.msg);
                            } else {
                                callBack.callback(false, bean.msg);
                            }
                        }
                    }
                });
    }

    /**
     * 跳转到订单详情.
     */
    public static void btnOrderInfo(final Context context, final View view) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // All three tags must be set on the clicked view. A missing tag unboxes null and
                // throws NullPointerException.
                int listId = (Integer) v.getTag(R.id.Listid);
                int cert_status = (Integer) v.getTag(R.id.CERT_STATUS);
                int cou_id = (Integer) v.getTag(R.id.tag_member_id);
                Intent detailIntent = new Intent(context,
                        ListDetailsActivity.class);
                detailIntent.putExtra(CST.LISTID, listId);
                detailIntent.putExtra(CST.CERT_STATUS, cert_status);
                detailIntent.putExtra(CST.COUNSELOR_ID, cou_id);
                context.startActivity(detailIntent);
            }
        });
    }

    /**
     * 发起咨询.
     */
    public static void btnReCall(final Context context, View view) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This reads the same tag key that btnOrderInfo reads as the counselor id, and
                // forwards it here as MEMBER_ID.
                int member_id = (Integer) v.getTag(R.id.tag_member_id);
                Intent consultIntent = new Intent(context,
                        ImmediatelyConsultActivity.class);
                consultIntent.putExtra(CST.MEMBER_ID, member_id);
                context.startActivity(consultIntent);
            }
        });
    }

    /**
     * 获取订单状态提示.
     */
    private static String getOrderHint(int order) {
        // Statuses other than 2, 3 and 6 get an empty hint.
        String hint = "";
        switch (order) {
            case 2:// 接受订单
                hint = "正在接受订单";
                break;
            case 3:// 拒绝订单
                hint = "正在拒绝订单";
                break;
            case 6:// 取消订单
                hint = "正在取消订单";
                break;
        }
        return hint;
    }

    /**
     * isSuccess is true only when the server's status is 0, and msg is the server's message.
     */
    public interface AdvisoryCallBack {
        void callback(boolean isSuccess, String msg);
    }
}
