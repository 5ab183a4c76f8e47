/*
 * Checks the order-state and payment-state text tables and the next-step mapping in Constants,
 * including that codes outside the known range give an empty text.
 */
package cn.cd100.bighome.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ConstantsTest {

    @Test
    public void orderStateAndPayTextsAndNextSteps() {
        String[] texts = {"", "待发货", "待收货", "已完成", "已取消", "退款中", "已退款", "拒绝退款", ""};
        // States 0 and 8 lie outside 1..7 and map to an empty string.
        for (int state = 0; state <= 8; state++) {
            assertEquals(texts[state], Constants.getOrderMsg(state));
        }
        // only waiting-to-ship and waiting-to-receive have a next step
        assertEquals("发货", Constants.getOrderPlanMsg(1));
        assertEquals(2, Constants.getOrderPlan(1));
        assertEquals("完成", Constants.getOrderPlanMsg(2));
        assertEquals(3, Constants.getOrderPlan(2));
        // States 3 to 7 have no action: an empty label and a next state of 0.
        for (int state : new int[]{3, 4, 5, 6, 7}) {
            assertEquals("", Constants.getOrderPlanMsg(state));
            assertEquals(0, Constants.getOrderPlan(state));
        }

        assertEquals("未付款", Constants.getOrderPayMsg(0));
        assertEquals("已付款", Constants.getOrderPayMsg(1));
        assertEquals("支付失败", Constants.getOrderPayMsg(2));
        // Pay codes beyond 2 give an empty text.
        assertEquals("", Constants.getOrderPayMsg(3));
    }
}
