/*
 * Wraps each backend endpoint as a static method that either builds a GET URL from a URLs getter
 * plus a hand-concatenated query string, or builds a request body from a caller-supplied form or
 * multipart builder. It then hands the result to baseGet or basePost, which enqueue an
 * asynchronous call through ApiClient and return the Call so the caller can cancel it. OkHttp
 * invokes the Callback on its own worker thread, not the UI thread. Host getters are read at call
 * time, so after URLs.changeURL switches environments, only requests made later go to the new
 * hosts. insertImage lets callers add PNG file parts to a multipart builder before passing it to
 * submitGoods or companyRegister.
 */
package cn.cd100.bighome.api;

import android.net.Uri;
import android.text.TextUtils;

import cn.cd100.bighome.utils.LogUtils;

import java.io.File;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class Api {

    /**
     * 订单售后
     *
     * @param builder 设置追加的一些特定参数不用关心version,host等
     * @param callback
     * @return
     */

    public static Call insureRefund(FormBody.Builder builder, Callback callback) {
        
        // build() runs here, so the caller must add every form field to the builder before
        // calling.
        return basePost(URLs.getOrderRefund(), builder.build(), callback);
    }

    /**
     * 查询默认推荐图片
     *
     * @param categoryId 一级分类id
     * @param callback
     * @return
     */
    public static Call qryDefaultImage(String categoryId, Callback callback) {
        
        // categoryId is appended without escaping (unlike qryGoods), so it must already be safe to
        // place in a query string.
        return baseGet(URLs.getQryDefaultImage() + "?categoryId=" + categoryId, callback);
    }

    //获取商品订单数据
    public static Call qryGoodsOrder(String userNo, String params, Callback callback) {
        // The raw params value is logged before the request goes out.
        LogUtils.w("goodsOrder", "请求商品订单:" + params);
        // With userNo "u1" and params "p", the URL becomes HOST_QRY_ORDER +
        // "/salorder/qryProviderOrders?userNo=u1&params=p"; qryOrderList sends a form POST to the
        // same endpoint.
        return baseGet(URLs.getQryGoodsOrder() + "?userNo=" + userNo + "&params=" + params, callback);
    }

    /**
     * 基本信息的保存
     *
     * @param builder  要提交的表单数据
     * @param callback
     */
    public static Call updateSysUser(FormBody.Builder builder, Callback callback) {
        
        return basePost(URLs.getUpdateSysUser(), builder.build(), callback);
    }

    /**
     * 添加品牌
     *
     * @param data
     * @param callback
     * @return
     */
    public static Call submitBrand(FormBody.Builder data, Callback callback) {
        
        return basePost(URLs.getSubmitBrand(), data.build(), callback);
    }

    /**
     * 查询品牌
     *
     * @param sysAccount
     * @param categoryId
     * @param callback
     * @return
     */
    public static Call qryBrand(String sysAccount, String categoryId, Callback callback) {
        
        return baseGet(URLs.getQryBrand() + "?sysAccount=" + sysAccount + "&categoryId=" + categoryId, callback);
    }

    /**
     * 查询单位
     *
     * @param callback
     * @return
     */
    public static Call qryUnit(Callback callback) {
        return baseGet(URLs.getQryUnit(), callback);
    }

    /**
     * 添加或者修改商品
     *
     * @param data 商品数据及图片
     * @param callback
     * @return
     */
    public static Call submitGoods(MultipartBody.Builder data, Callback callback) {
        
        // Multipart lets goods fields and image files travel together; file parts are usually
        // added with insertImage.
        return basePost(URLs.getSubmitGoods(), data.build(), callback);
    }

    /**
     * 提交订单状态变化
     */
    public static Call submitOrderTypeChange(FormBody.Builder builder, Callback callback) {
        
        // Posts to the same order-state URL as orderTypeChange; the two methods differ only in
        // name.
        return basePost(URLs.getChangeOrderType(), builder.build(), callback);
    }

    /**
     * 获取三级分类
     *
     * @param callback
     * @return
     */
    public static Call qryType(Callback callback) {
        return baseGet(URLs.getQryType(), callback);
    }

    /**
     * 获取商品数据
     *
     * @param Content 传入封装的json数据
     * @param callback
     * @return
     */
    public static Call qryGoods(String Content, Callback callback) {
        // Uri.encode escapes the JSON so it stays a single data value; for example {"a":1} is sent
        // as %7B%22a%22%3A1%7D.
        return baseGet(URLs.getQryGoods() + "?data=" + Uri.encode(Content), callback);
    }

    /**
     * 获取版本信息
     *
     * @param callback
     * @return
     */
    public static Call qryVersion(Callback callback) {
        // Hits the same version endpoint as CheckUpdate.
        return baseGet(URLs.getVersion(), callback);
    }

    /**
     * 忘记密码设置新密码
     *
     * @return
     */
    public static Call submitReSetPwd(FormBody.Builder data, Callback callback) {
        
        return basePost(URLs.getReSetPwd(), data.build(), callback);
    }

    public static Call submitDatePush(FormBody.Builder data, Callback callback) {
        
        // Sends the form to the message flag-update endpoint.
        return basePost(URLs.getUpMessage(), data.build(), callback);
    }

    /**
     * 查询消息中心数据
     *
     * @param userId
     * @param pageNo
     * @param callback
     * @return
     */
    public static Call qryPushMessageList(String userId, int pageNo, Callback callback) {
        // The channel is fixed to BIGMAK and the page size to 15. For userId "7" and pageNo 2 the
        // query is ?userId=7&pageNo=2&channelId=BIGMAK&pageSize=15.
        return baseGet(URLs.getQryMessage() + "?userId=" + userId + "&pageNo=" + pageNo + "&channelId=" + "BIGMAK"+"&pageSize=15", callback);
    }

    public static Call shopEdit(FormBody.Builder data, Callback callback) {
        
        return basePost(URLs.getUpdateSysAccount(), data.build(), callback);
    }

    public static Call submitWithdrawal(FormBody.Builder data, Callback callback) {
        
        return basePost(URLs.getWeChatMchPay(), data.build(), callback);
    }

    public static Call submitTypeTree(FormBody.Builder data, Callback callback) {
        
        return basePost(URLs.getSubmitTypeTree(), data.build(), callback);
    }

    public static Call qryOrderList(FormBody.Builder data, Callback callback) {
        
        // Sends a form POST to the order-query endpoint that qryGoodsOrder calls with GET.
        return basePost(URLs.getQryGoodsOrder(), data.build(), callback);
    }


    public static Call orderTypeChange(FormBody.Builder data, Callback callback) {
        
        return basePost(URLs.getChangeOrderType(), data.build(), callback);
    }

    public static Call qryCode(FormBody.Builder data, Callback callback) {
        
        return basePost(URLs.getQrySms(), data.build(), callback);
    }

    public static Call companyRegister(MultipartBody.Builder data, Callback callback) {
        
        return basePost(URLs.getSubmitRequest(), data.build(), callback);
    }

    public static Call qryAccount(String query, Callback callback) {
        
        // query is appended exactly as given, so the caller must supply the leading "?" and any
        // escaping. The same holds for qryUserBalance and qryWithdrawalDetails.
        return baseGet(URLs.getSysAccount() + query, callback);
    }

    public static Call qryUserBalance(String query, Callback callback) {
        
        // Goes to the HOST_ host rather than HOST.
        return baseGet(URLs.getUserBalance() + query, callback);
    }

    /**
     * 获取未读消息数量
     */
    public static Call qryPushMessage(String userId, Callback callback) {
        // Uses the same fixed BIGMAK channel as qryPushMessageList, without paging parameters.
        return baseGet(URLs.getNoReadNumber() + "?userId=" + userId + "&channelId=" + "BIGMAK", callback);
    }

    /**
     * 查询提现详情、可提现数额
     *
     * @param query
     * @param callback
     * @return
     */
    public static Call qryWithdrawalDetails(String query, Callback callback) {
        return baseGet(URLs.getWithdrawalDetails() + query, callback);
    }

    /**
     * 获取默认图片分类
     *
     * @param sysAccount
     * @param callback
     * @return
     */
    public static Call qryDefaultImageType(String sysAccount, Callback callback) {
        // Reuses the category query URL, filtered by sysAccount, rather than the image endpoint.
        return baseGet(URLs.getQryType() + "?sysAccount=" + sysAccount, callback);
    }

    /**
     * 获取默认图片列表
     *
     * @param typeId
     * @param callback
     * @return
     */
    public static Call qryDefaultImgType(String typeId, Callback callback) {
        // Same file endpoint as qryDefaultImage, but filtered by typeId instead of categoryId.
        return baseGet(URLs.getQryDefaultImage() + "?typeId=" + typeId, callback);
    }

    /**
     * 删除商品图片
     *
     * @param data
     * @param callback
     * @return
     */
    public static Call submitDelImg(FormBody.Builder data, Callback callback) {
        
        return basePost(URLs.getSubmitDelGoodsImg(), data.build(), callback);
    }

    /**
     * 发送用户登录需要的数据
     *
     * @param key      提交的key参数
     * @param params   提交的params参数
     * @param callback
     * @return
     */
    public static Call Login(String key, String params, Callback callback) {
        // key and params are forwarded unchanged as two form fields to the login URL.
        return baseEncryptPost(URLs.getSubmitLogin(), key, params, callback);
    }

    /**
     * 获取最新版本
     *
     * @param callback
     * @return
     */
    public static Call CheckUpdate(Callback callback) {

        // 最新版本
        return baseGet(URLs.getVersion(), callback);
    }

    /**
     * 基本的get通用
     *
     * @param url
     * @param callback
     * @return
     */
    private static Call baseGet(String url, Callback callback) {
        // ApiClient creates its shared client on first use and adds the version header, so no
        // setup is needed here.
        return ApiClient.getAsynHttp(url, callback);
    }

    /**
     * 基本的post通用
     *
     * @param url      地址
     * @param body     提交的数据
     * @param callback 返回
     * @return 回去call方便取消
     */
    public static Call basePost(String url, RequestBody body, Callback callback) {
        // Public, so other code can post any RequestBody to any URL through the shared client.
        return ApiClient.postAsynHttp(url, body, callback);
    }


    /**
     * 基本的post通用两个参数key,params
     *
     * @param url      地址
     * @param callback 返回
     * @return 回去call方便取消
     */
    private static Call baseEncryptPost(String url, String key, String params, Callback callback) {
        // Field order in the encoded body follows the order of these add calls: key first, then
        // params.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("key", key);
        builder.add("params", params);

        return ApiClient.postAsynHttp(url, builder.build(), callback);
    }

    /**
     * Every file part added through insertImage is labeled image/png, whatever its real format.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    /**
     * 添加上传图片
     *
     * @param key  服务器保存图片key是什么
     * @param path 本地图片地址
     */
    public static void insertImage(String key, String path, MultipartBody.Builder mul) {
        // TextUtils.isEmpty treats both null and "" as empty; the builder is left untouched and
        // the caller is not told.
        if (TextUtils.isEmpty(path)) {
            LogUtils.w("image", "图片地址为空, 跳过打包");
            return;
        }
        File file = new File(path);
        // A path that does not exist is also only logged, so the request goes out without that
        // part.
        if (file.exists()) {
            // The form field name is key; the file name sent is the last segment of the path.
            mul.addFormDataPart(key, file.getName(), RequestBody.create(MEDIA_TYPE_PNG, file));
        } else {
            LogUtils.w("image", "不存在该图片");
        }
    }


    /**
     * 绑定银行卡
     *
     * @param builder
     * @param callback
     * @return
     */
    public static Call bindBankcard(FormBody.Builder builder, Callback callback) {
        // The bank-card URLs are constants fixed from URLs.BankWithdraw when the class loads, so
        // changeURL does not affect them.
        return basePost(URLs.bindBankcard, builder.build(), callback);
    }
    /**
     *删除银行卡
     * @param builder
     * @param callback
     * @return
     */
    public static Call delBankcard(FormBody.Builder builder, Callback callback) {
        return basePost(URLs.delBankcard, builder.build(), callback);
    }
    /**
     * 查询已经绑定的所有银行卡
     * @param builder
     * @param callback
     * @return
     */
    public static Call selectBankcard(FormBody.Builder builder, Callback callback) {
        return basePost(URLs.selectBankcard, builder.build(), callback);
    }
    /**
     *  提现：提现到银行卡
     * @param builder
     * @param callback
     * @return
     */
    public static Call withdrawToBankcard(FormBody.Builder builder, Callback callback) {
        // Unlike the other bank-card calls, this withdrawal goes to HOST through getPayTra, so it
        // follows changeURL.
        return basePost(URLs.getPayTra(), builder.build(), callback);
    }
}
