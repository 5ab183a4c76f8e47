/*
 * Holds the unit list from a server reply and turns each unit's dvalue into a
 * PopupWindowsGridViewUtil.ItemValue whose first argument is 0.0. A null list gives an empty
 * result.
 */
package cn.cd100.bighome.fun.mode;

import cn.cd100.bighome.fun.view.base.HttpResult;
import cn.cd100.bighome.utils.PopupWindowsGridViewUtil;

import java.util.ArrayList;

/**
 * 描 述 ： 单位成功的结果
 */

public class UnitResult extends HttpResult {

    public ArrayList<UnitObject> data;

    public ArrayList<PopupWindowsGridViewUtil.ItemValue> valueOfItemValue() {
        ArrayList<PopupWindowsGridViewUtil.ItemValue> dates = new ArrayList<>();
        if (data != null)
            for (UnitObject unit : data)
                dates.add(new PopupWindowsGridViewUtil.ItemValue(0.0, unit.dvalue));
        return dates;
    }

}
