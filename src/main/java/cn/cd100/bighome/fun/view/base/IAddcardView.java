/*
 * View callbacks for binding: loading state, toasts, bind completion.
 */
package cn.cd100.bighome.fun.view.base;

public interface IAddcardView {

    void bindComplete();

    void showToast(String toastStr);

    void showLoadView();

    void hideLoadView();
}
