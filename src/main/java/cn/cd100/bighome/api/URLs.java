/*
 * Holds the backend base addresses and builds each endpoint URL by appending a fixed path to one
 * of four mutable host fields. changeURL picks an environment by code and rewrites all four hosts
 * together. Getters read the hosts at call time, so later URLs follow the switch. The three
 * bank-card constants are computed once from BankWithdraw when the class loads and ignore it. Most
 * getters use HOST; balance and withdrawal details use HOST_; the order query uses HOST_QRY_ORDER;
 * order state and refund use HOST_ORDER.
 */
package cn.cd100.bighome.api;

import cn.cd100.bighome.utils.ToastUtil;

public class URLs {
    /**
     * These codes are the values changeURL accepts.
     */
    public static final int URL_ZS = 0;//正式的发布地址 0
    public static final int URL_ZZ = 1;//测试地址乙 1
    public static final int URL_HW = 2;//测试地址甲 2
    /**
     * URL_XLY has no branch in changeURL, so passing it leaves every host as it was.
     */
    public static final int URL_XLY = 3;
    public static final int URL_CS = 4;//测试地址
    /**
     * 实际发布的地址[服务器地址]
     **/
    public static String RELEASE_HOST = "https://api.example:8001/bigmak";
    public static String RELEASE_HOST_MYSYORE = "https://api.example/mystore";


    /**
     * 开发用的测试地址
     **/
    public static String CS_HOST_hw = "http://dev-a-store.example/mystore";
    /**
     * CS_HOST_HW and CS_HOST_hw differ only in case: the upper-case one feeds HOST and HOST_, the
     * lower-case one the two order hosts.
     */
    public static String CS_HOST_HW = "http://dev-a.example/bigmak";
    public static String CS_HOST_ZZ = "http://dev-b.example/bigmak";
    public static String CS_HOST_zz = "http://dev-b-store.example/mystore";
    public static String MYSTORE_CS = "http://203.0.113.10/mystore";/**mystore测试**/
    public static String BIGMAK_CS = "http://203.0.113.10/bigmak";/**bigmak测试**/

    /**
     * 通联支付地址
     **/
    public static String BankWithdraw = "https://pay.example:8002/allinpay";

    /*/--------------------------------------华丽的分割线----------------------------------------*/
    // 切换地址
    public static String HOST = RELEASE_HOST;
    /**
     * All four hosts start at release values until changeURL runs.
     */
    public static String HOST_ = RELEASE_HOST;
    public static String HOST_QRY_ORDER = RELEASE_HOST_MYSYORE;
    public static String HOST_ORDER = RELEASE_HOST_MYSYORE;

    /**
     * The codes are distinct, so at most one branch runs and it sets all four hosts. Any unmatched
     * code is a no-op. For example, URL_CS makes getQryGoodsOrder return MYSTORE_CS +
     * "/salorder/qryProviderOrders".
     */
    public static void changeURL(int loginUrl) {

        if (loginUrl == URL_HW) {//测试地址甲
            HOST = CS_HOST_HW;
            HOST_ = CS_HOST_HW;
            HOST_QRY_ORDER = CS_HOST_hw;
            HOST_ORDER = CS_HOST_hw;
            ToastUtil.showToast("当前选择的是开发者甲的测试地址");
        }

        if (loginUrl == URL_ZZ) {//测试地址乙
            HOST = CS_HOST_ZZ;
            HOST_ = CS_HOST_ZZ;
            HOST_QRY_ORDER = CS_HOST_zz;
            HOST_ORDER = CS_HOST_zz;
            ToastUtil.showToast("当前选择的是开发者乙的测试地址");
        }

        // The release branch is the only one that shows no toast.
        if (loginUrl == URL_ZS) {//做正式
            HOST = RELEASE_HOST;
            HOST_ = RELEASE_HOST;
            HOST_QRY_ORDER = RELEASE_HOST_MYSYORE;
            HOST_ORDER = RELEASE_HOST_MYSYORE;
        }
        if (loginUrl == URL_CS) {//测试地址
            HOST = BIGMAK_CS;
            HOST_ = BIGMAK_CS;
            HOST_QRY_ORDER = MYSTORE_CS;
            HOST_ORDER = MYSTORE_CS;
            ToastUtil.showToast("当前选择的是测试环境地址");
        }
    }



    /*/--------------------------------------华丽的分割线----------------------------------------*/

    public static String getHOST() {
        // Returns only HOST; the other three hosts have no getter here.
        return HOST;
    }

    public static String getWeChatMchPay(){
        return HOST + "/wechat/pay/weChatMchPay";
    }
    /**
     * 获取未读消息数量
     **/
    public static  String getNoReadNumber(){
        return HOST + "/msg/qryCountNoRead";
    }

    // 版本控制
    public static  String getVersion() {
        return HOST + "/version/getVersion";
    }

    // 用户
    public static  String getUpdateSysUser() {
        return HOST + "/user/updateSysUser";
    }

    // 忘记密码  设置新密码
    public static  String getReSetPwd() {
        return HOST + "/user/changePassByTel";
    }

    public static  String getQryMessage() {
        return HOST + "/msg/qryPushMsg";
    }

    public static  String getUpMessage() {
        return HOST + "/msg/updateFlag";
    }

    public static  String getQryGoodsOrder() {
        // Uses HOST_QRY_ORDER, which points at the store backend instead of HOST.
        return HOST_QRY_ORDER + "/salorder/qryProviderOrders";
    }

    // 默认推荐图片
    public static  String getQryDefaultImage() {
        return HOST + "/file/qryTolFile";
    }

    // 商品
    public static  String getQryGoods() {
        return HOST + "/product/queryProduct";

    }

    // 查询账户
    public static  String getSysAccount() {
        return HOST + "/user/querySysAccount";
    }


    // 查询账户余额
    public static  String getUserBalance() {
        // HOST_ is set to the same value as HOST in every changeURL branch, but it is read
        // separately here and in getWithdrawalDetails.
        return HOST_ + "/user/queryUserBalance";
    }

    // 查询提现明细
    public static  String getWithdrawalDetails() {
        return HOST_ + "/user/queryWithdrawalDetails";
    }

    // 更新账户信息
    public static  String getUpdateSysAccount() {
        return HOST + "/user/updateSysAccount";
    }

    // 品牌查询
    public static  String getQryBrand() {
        return HOST + "/brand/queryBrand";
    }

    // 品牌提交
    public static  String getSubmitBrand() {
        return HOST + "/brand/addBrand";
    }

    // 单位查询
    public static  String getQryUnit() {
        return HOST + "/dict/qryProUnit";
    }


    // 删除商品图片
    public static  String getSubmitDelGoodsImg() {
        return HOST + "/product/deletePhoto";
    }


    // 用户登录
    public static  String getSubmitLogin() {
        return HOST + "/user/login";
    }



    // 短信
    public static  String getQrySms() {
        return HOST + "/sms/send";
    }


    // 用户注册
    public static  String getSubmitRequest() {
        return HOST + "/user/registerSysAccount";
    }


    // 增加或者修改商品
    public static  String getSubmitGoods() {
        return HOST + "/product/addOrUpdateProduct";
    }

    public static  String getChangeOrderType() {
        // Shares HOST_ORDER with getOrderRefund; both follow changeURL.
        return HOST_ORDER + "/salorder/updateOrderState";
    }

    // 分类
    public static  String getQryType() {
        return HOST + "/category/queryCategory";
    }

    // 保存分类树
    public static  String getSubmitTypeTree() {
        return HOST + "/category/addOrUpdateCategory";
    }

    //订单售后
    public static  String getOrderRefund() {
        return HOST_ORDER + "/salorder/orderRefund";
    }

    /*/__________________________________通联支付start_______________________________________*/
    /**
     * 绑定银行卡
     */
    public static final String bindBankcard = BankWithdraw + "/alpbankcard/addAlpCankCard";
    /**
     *删除银行卡
     */
    public static final String delBankcard = BankWithdraw + "/alpbankcard/deleteAlpCankCardById";
    /**
     * 查询已经绑定的所有银行卡
     */
    public static final String selectBankcard = BankWithdraw + "/alpbankcard/selectAlpCankCardByUser";
    /**
     * 提现到银行卡
     */
    public static String getPayTra() {
        // This withdrawal URL is built from HOST, not from BankWithdraw like the bank-card
        // constants above.
        return HOST + "/wechat/pay/addAllinpayMchPay";
    }
    /*/__________________________________通联支付end_______________________________________*/


}
