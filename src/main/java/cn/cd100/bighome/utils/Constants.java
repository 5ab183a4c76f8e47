/*
 * Holds app-wide constants and small helpers that turn request errors, order status codes and
 * payment status codes into display text. Order codes also map to the next action. The order
 * helpers compare their int argument against the boxed Integer constants below, so those constants
 * are unboxed at each comparison.
 */
package cn.cd100.bighome.utils;

import android.media.MediaPlayer;

public class Constants {

    // 网络请求显示错误信息
    public static String RequestErrorMessage(int code) {
        return "服务器异常 " + code;
    }

    /**
     * The caller's message is prefixed with no separator; for example, ("登录", 404) gives "登录请求失败
     * 404".
     */
    public static String RequestErrorMessage(String message, int code) {
        return message + "请求失败 " + code;
    }

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";    //微信支付
    public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";  //微信支付
    public static final int LOGIN_YES = 1;//已登录
    public static final int LOGIN_NO = 0;//未登录
    //消息
    public static final int MSG_REC_NO_READ = 0;//消息接收状态 未读
    public static final int MSG_REC_READ  = 1;//消息接收状态 已读
    public static final int MSG_SEND_ALL_READ  = 1;//消息发送状态 全部已读
    public static final int MSG_SEND_READ   = 2;//消息发送状态 其它已读
    //商品类型
    public static final int BRAND_ALL  = 1;//商品列表类型，品牌全部
    public static final int BRAND_NO_ALL   = 0;//商品类型，品牌未全部显示
    //添加商品列表
    public static final int BRAND_ENABLED = 1; //品牌弹窗 正常
    public static final int BRAND_ENABLED_LOSE  = 0; //品牌弹窗 失效
    //订单显示
    public static final int LOAD_TYPE_LOADING = 1; //显示的是加载更多
    public static final int LOAD_TYPE_REFRESH = 2; //显示的是刷新
    //验证码
    public static final int SMS_REGISTER = 0;   //注册
    public static final int SMS_FORGET = 1;  //忘记密码
    //商品显示类型
    public static final int SEQ_DEFAULT = 0;    //默认显示
    public static final int SEQ_SALE = 1;    //按销售量显示
    //推送
    public static final int DEFAULT_PUSH_SIZE = 15;
    //商品分页数量
    public static final int DEFAULT_PAGE_SIZE = 10;
    public static final int DEFAULT_ORDER_SIZE = 10;
    //支持退款标志
    public static final int GOODS_REFUND = 0; //支持退款
    public static final int GROUP_REFUND = 1; //拼团不支持退款
    //商品状态
    public static final int GOODS_SALE_ING = 0; //商品正常
    public static final int GOODS_SOLD_OUT = 1; //商品下架
    //通知渠道
    public static final String CHANNEL_ID = "BIGMAK";
    //跳转取值
    public static final String GET_PARAMS="params=";
    //图片选择
    public static final int IMG_SELECT_CD_DEFAULT = 10;//头图
    public static final int IMG_SELECT_CD  = 20;//促销 轮播图
    public static final int IMG_SELECT_SEV = 30;//服务 轮播图
    //添加banner
    public static final int REQUEST_CODE_CD_AD_SELECT = 101;   //添加促销轮播
    public static final int REQUEST_CODE_CD_DETAIL_SELECT = 102;   //添加促销详情图
    public static final int REQUEST_CODE_SEV_AD_SELECT = 201;   //添加服务轮播
    public static final int REQUEST_CODE_SEV_DETAIL_SELECT = 202;   //添加服务详情图
    //头像
    public static final int REQUEST_CODE_CROP_AD=301;//裁剪轮播头像
    public static final int REQUEST_CODE_CROP_DETAIL=302;//裁剪详情头像
    //商品
    public static final int REQUEST_CODE_GOODS_ADD=301;//添加商品
    public static final int REQUEST_CODE_GOODS_EDIT=302;//编辑商品
    public static final int REQUEST_CODE_GOODS_MAIN=303;//商品列表
    //订单
    public static final int REQUEST_CODE_ORDER=401; //订单列表
    //网络连接文字
    public static final String NET_FAIL_MSG = "连接超时，请检查网络连接";
    public static final String WAITING = "程序员哥哥正在拼命加班中";
    public static final String LOAD_BOTTOM = "已经到底了";
    //语音播报
    public static MediaPlayer mediaPlayer;


    //头像和详情图 不填写默认
    public static final String ID_IMG_DEFAULT = "";
    //头像和详情图 填写默认
    public static final String ID_IMG_ADD_DEFAULT = "";


    //订单状态
    public static final Integer ORDER_ALL = null;
    /**
     * These constants are Integer rather than int so that ORDER_ALL can be null. The time filters
     * and the order states reuse the values 1 to 3, so a value's meaning depends on which group it
     * is used with.
     */
    public static final Integer ORDER_TIME_TODAY = 1;
    public static final Integer ORDER_TIME_THIS_WEEK = 2;
    public static final Integer ORDER_TIME_THIS_MONTH = 3;
    public static final Integer ORDER_SEND_WAIT = 1; //订单状态 待发货
    public static final Integer ORDER_SEND_ING = 2;//订单状态 待收货
    public static final Integer ORDER_SEND_DOWN = 3;//订单状态 已完成
    public static final Integer ORDER_SEND_ERROR = 4;//订单状态 已取消
    public static final Integer ORDER_STATE_REFUNDING = 5;//订单状态 退款中
    public static final Integer ORDER_STATE_REFUNDED = 6;//订单状态 已退款
    public static final Integer ORDER_STATE_REJECT_REFUND = 7;//订单状态 拒绝退款
    public static final Integer ORDER_NO_PAY = 0;//订单支付状态 未支付
    public static final Integer ORDER_PAY = 1;//订单支付状态 已支付
    public static final Integer ORDER_PAY_ERROR = 2;//订单支付状态 支付失败

    //订单状态 显示
    public static String getOrderMsg(int orderStatus) {
        // Conditions are checked in order from 1 to 7, and the first match gives the label; for
        // example, 5 gives "退款中". Any code outside 1 to 7, including 0, gives an empty string.
        return orderStatus == ORDER_SEND_WAIT ? "待发货" :
                orderStatus == ORDER_SEND_ING ? "待收货" :
                        orderStatus == ORDER_SEND_DOWN ? "已完成" :
                                orderStatus == ORDER_SEND_ERROR ? "已取消" :
                                        orderStatus == ORDER_STATE_REFUNDING ? "退款中" :
                                                orderStatus == ORDER_STATE_REFUNDED ? "已退款" :
                                                        orderStatus == ORDER_STATE_REJECT_REFUND ? "拒绝退款" :
                                                                "";
    }

    //订单状态 下一步操作
    public static String getOrderPlanMsg(int orderStatus) {
        // Only pending shipment (1) and pending receipt (2) have an action label, "发货" and "完成";
        // every other code gives an empty string.
        return orderStatus == ORDER_SEND_WAIT ? "发货" :
                orderStatus == ORDER_SEND_ING ? "完成" :
                        orderStatus == ORDER_SEND_DOWN ? "" :
                                orderStatus == ORDER_SEND_ERROR ? "" :
                                        "";
    }

    //订单状态 下一步操作
    public static int getOrderPlan(int orderStatus) {
        // Advances an order one step: 1 becomes 2, and 2 becomes 3. Every other code gives 0,
        // which is not one of the order-state values.
        return orderStatus == ORDER_SEND_WAIT ? ORDER_SEND_ING :
                orderStatus == ORDER_SEND_ING ? ORDER_SEND_DOWN :
                                        0;
    }

    //订单支付状态 显示
    public static String getOrderPayMsg(int payStatus) {
        // Maps payment codes 0, 1 and 2 to unpaid, paid and payment-failed labels; any other code
        // gives an empty string.
        return payStatus == ORDER_NO_PAY ? "未付款" :
                payStatus == ORDER_PAY ? "已付款" :
                payStatus == ORDER_PAY_ERROR ? "支付失败" :
                        "";
    }
}
