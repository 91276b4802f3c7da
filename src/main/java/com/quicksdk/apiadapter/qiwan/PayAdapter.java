/*
 * Passes the game's payment requests to the channel SDK and reports the results through QuickSDK's
 * pay notifier. pay stores the order id and order, reads the signed fields from payParams, adds
 * the role data saved in CheckGameRoleInfo and hands a PayOrderInfo to QWGame.pay. Any exception
 * on that path is reported and turned into a failure. paySuccessed, payFailed and payCanceled read
 * the order saved by the latest pay call, so pay has to run before them.
 */
package com.quicksdk.apiadapter.qiwan;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;
import com.solrolio.sysdk.bean.PayOrderInfo;
import com.solrolio.sysdk.main.QWGame;

import org.json.JSONException;
import org.json.JSONObject;

public class PayAdapter implements IPayAdapter {
    /**
     * Copied from ActivityAdapter when the singleton is first built, so it reflects
     * onApplicationInit only if that ran earlier.
     */
    private String logTag = ActivityAdapter.logTag;

    /**
     * Both fields are set on every pay call and read by the result callbacks, so a later pay
     * replaces them.
     */
    private OrderInfo orderInfo;
    private String orderId;

    private static class AdapterHolder {
        static PayAdapter instance = new PayAdapter();
    }

    public static PayAdapter getInstance() {
        return AdapterHolder.instance;
    }

    @Override
    public String getPayParams() {
        return null;
    }

    @Override
    public void pay(final Activity activity, String orderID, String payParams,
                    final OrderInfo order, final GameRoleInfo roleInfo) {
        Log.d(logTag, "pay");
        // Stored first, so a call without an order reports its failure with an empty id rather
        // than an earlier order's.
        this.orderId = orderID;
        this.orderInfo = order;
        if (order == null) {
            Log.e(logTag, "pay orderInfo is null error, return");
            payFailed("没有订单信息");
            return;
        }
        try {

            // Stored before anything else so the server name, role name and level read below come
            // from this call's role info.
            CheckGameRoleInfo.setGameRoleInfo(roleInfo);

            // A payParams that is not JSON, or that lacks any of the keys timestamp, sign, ext or
            // fee, throws here and ends in payFailed(Throwable).
            JSONObject jsonObject = new JSONObject(payParams);
            String timestamp = jsonObject.get("timestamp").toString();
            String sign = jsonObject.get("sign").toString();
            String ext = jsonObject.get("ext").toString();
            String fee = jsonObject.get("fee").toString();

            PayOrderInfo payOrderInfo = new PayOrderInfo();
            payOrderInfo.setCporder(orderID);
            // The CP user id and user name are always sent as "0"; the channel user is identified
            // by sdkuid instead.
            payOrderInfo.setCpuid("0");
            payOrderInfo.setCpusername("0");
            payOrderInfo.setExt(ext);
            payOrderInfo.setFee(fee);
            payOrderInfo.setModel("1");
            payOrderInfo.setTimestamp(timestamp);
            payOrderInfo.setGoodsname(order.getGoodsName());
            payOrderInfo.setSdkuid(UserAdapter.getInstance().getUserInfo(activity).getUID());
            payOrderInfo.setSign(sign);
            payOrderInfo.setCpGameId(AppConfig.getInstance().getConfigValue("gameid"));
            payOrderInfo.setCpId(AppConfig.getInstance().getConfigValue("cpid"));
            JSONObject json = new JSONObject();
            // If building the role JSON fails, extinfo falls back to getOrderId: the stored order
            // id, or the order's CP order id when that is empty.
            try {
                json.put("sn", CheckGameRoleInfo.getServerName());
                json.put("rn", CheckGameRoleInfo.getGameRoleName());
                json.put("lv", CheckGameRoleInfo.getGameRoleLevel());
                payOrderInfo.setExtinfo(json.toString());
                Log.d(logTag, "区服上传：" + json.toString());
            } catch (JSONException e) {
                payOrderInfo.setExtinfo(getOrderId());
            }

            QWGame.pay(activity, payOrderInfo);
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.PAY);
            payFailed(e);
        }

    }

    public void paySuccessed() {
        Log.d(logTag, "pay success");
        // Nothing is reported when no pay notifier is registered; the other result methods behave
        // the same way.
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier().onSuccess(orderId, orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
        }
    }

    public void payFailed(String message) {
        Log.e(logTag, "pay failed: " + message);
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            // No order is stored when the pay call arrived without one
            String cpOrderID = orderInfo == null ? "" : orderInfo.getCpOrderID();
            QuickSDK.getInstance().getPayNotifier().onFailed(cpOrderID, message == null ? "" : message,
                    "");
        }
    }

    /**
     * Passes the exception's message through as the failure message.
     */
    public void payFailed(Throwable e) {
        Log.e(logTag, "pay failed");
        SdkAdapter.printThrowableInfo(e);

        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), e.getMessage(), "");
        }
    }

    public void payCanceled() {
        Log.d(logTag, "pay canceled");
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier().onCancel(orderInfo.getCpOrderID());
        }
    }

    /**
     * Appends the channel type and then the product code as two path segments after the fixed
     * callback base. For example, type 5 and product code abc end the address in /5/abc.
     */
    public String getCallbackURL() {
        StringBuilder callBackURLBuilder = new StringBuilder();
        callBackURLBuilder.append("http://callback.sdk.quicksdk.net/callback/")
                .append(AppConfig.getInstance().getChannelType()).append("/")
                .append(AppConfig.getInstance().getProductCode());
        return callBackURLBuilder.toString();
    }

    /**
     * Puts the count in front unless it is 1. A count of 3 with goods name Gem gives "3Gem", and a
     * count of 1 gives "Gem".
     */
    public String getGoodsDes() {
        StringBuilder countEnd = new StringBuilder();
        countEnd.append(orderInfo.getCount() == 1 ? "" : orderInfo.getCount())
                .append(orderInfo.getGoodsName());
        return countEnd.toString();
    }

    /**
     * Prefers the id passed to pay and falls back to the order's CP order id when that id is null
     * or empty.
     */
    public String getOrderId() {
        return TextUtils.isEmpty(orderId) ? orderInfo.getCpOrderID() : orderId;
    }

    @Override
    public void charge(Activity activity, OrderInfo order, GameRoleInfo roleInfo) {

    }
}
