/*
 * Queries and unbinds a user's bank card for an IBankcardView. Each method shows the loading view,
 * posts one form field through Api and stores the returned Call in the single call field, so
 * cancel aborts only whichever request started last. Failure messages go to a toast. A successful
 * query hands the parsed Bankcard to setData, and a successful unbind shows a fixed message and
 * calls unbindComplete.
 */
package cn.cd100.bighome.fun.view.base;

import cn.cd100.bighome.api.Api;
import cn.cd100.bighome.fun.mode.Bankcard;
import cn.cd100.bighome.fun.mode.ResponseBean;
import cn.cd100.bighome.utils.GsonUtils;
import cn.cd100.bighome.utils.MyCallback;

import com.google.gson.reflect.TypeToken;

import okhttp3.Call;
import okhttp3.FormBody;

public class BankcardPresenter {
    private IBankcardView bankcardView;
    private Call call;


    public BankcardPresenter(IBankcardView bankcardView) {
        this.bankcardView = bankcardView;
    }

    public void delBankcard(String id) {
        bankcardView.showLoadView();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("id", id);
        call = Api.delBankcard(builder,new MyCallback() {
            @Override
            public void onFailure(String message) {
                bankcardView.showToast(message);
            }

            @Override
            public void complete() {
                bankcardView.hideLoadView();
            }

            @Override
            public void onSuccess(String result) {
                // The fixed text reads "unbinding finished"; the response body is not read here.
                bankcardView.showToast("解绑完成");
                bankcardView.unbindComplete();
            }
        });
    }

    /**
     * 查询已绑定的银行卡
     */
    public void queryCard(String userId) {
        bankcardView.showLoadView();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userId", userId);
        call = Api.selectBankcard(builder,new MyCallback() {
            @Override
            public void onFailure(String message) {
                bankcardView.showToast(message);
            }

            @Override
            public void complete() {
                bankcardView.hideLoadView();
            }

            @Override
            public void onSuccess(String result) {
                // The body is parsed as a ResponseBean wrapping one Bankcard, with the TypeToken
                // carrying the generic type to Gson, and only its data field is passed on.
                ResponseBean<Bankcard> responseBean = (ResponseBean<Bankcard>) GsonUtils.toObj(result, new TypeToken<ResponseBean<Bankcard>>() {}.getType());
                bankcardView.setData(responseBean.getData());
            }
        });
    }

    public void cancel() {
        if (call != null)
            call.cancel();
    }

}
