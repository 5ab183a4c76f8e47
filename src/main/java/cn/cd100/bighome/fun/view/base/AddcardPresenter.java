/*
 * Sends a bank-card binding request for an IAddcardView and reports the outcome back through that
 * view. bindCard shows the loading view, packs the card details into one JSON string sent as the
 * "params" form field, and keeps the returned Call so cancelAll can abort it. A failure message is
 * shown as a toast, and a success shows the server's message and then signals bindComplete.
 */
package cn.cd100.bighome.fun.view.base;

import cn.cd100.bighome.api.Api;
import cn.cd100.bighome.fun.mode.ResponseBean;
import cn.cd100.bighome.utils.GsonUtils;
import cn.cd100.bighome.utils.MyCallback;

import com.google.gson.reflect.TypeToken;

import okhttp3.Call;
import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AddcardPresenter {
    private IAddcardView addcardView;
    private Call call;

    public AddcardPresenter(IAddcardView addcardView) {
        this.addcardView = addcardView;
    }

    /**
     * 绑定银行卡
     *
     * @param idCard   身份证号
     * @param cardNo   银行卡号
     * @param userName 姓名
     * @param creator  创建者
     */
    public void bindCard(String idCard, String cardNo, String userName, String creator) {
        addcardView.showLoadView();
        FormBody.Builder builder = new FormBody.Builder();
        JSONObject jsonObject = new JSONObject();
        try {
            // Spaces are stripped from the card number, so "1234 5678" is sent as "12345678".
            jsonObject.put("cardNo", cardNo.replaceAll(" ", ""));
            jsonObject.put("userName", userName);
            jsonObject.put("IdCard", idCard);
            jsonObject.put("creator", creator);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        builder.add("params", jsonObject.toString());
        // Only the latest request is kept in call, so a second bindCard replaces the reference to
        // the first.
        call = Api.bindBankcard(builder,new MyCallback() {
            @Override
            public void onFailure(String message) {
                addcardView.showToast(message);
            }

            @Override
            public void complete() {
                addcardView.hideLoadView();
            }

            @Override
            public void onSuccess(String result) {
                // Only the message field of the parsed response is used; the data part is parsed
                // as a plain Object and ignored.
                ResponseBean responseBean  = (ResponseBean) GsonUtils.toObj(result, new TypeToken<ResponseBean<Object>>() {}.getType());
                addcardView.showToast(responseBean.getMessage());
                addcardView.bindComplete();
            }
        });
    }

    public void cancelAll() {
        if (call != null)
            call.cancel();
    }
}
