/*
 * View callbacks for card lookup and unbinding: loading, toasts, data, completion.
 */
package cn.cd100.bighome.fun.view.base;

import cn.cd100.bighome.fun.mode.Bankcard;

public interface IBankcardView {

    void showToast(String s);

    void showLoadView();
    void hideLoadView();

    void setData(Bankcard bankcard);

    void unbindComplete();
}
