/*
 * Parses the account-summary JSON reply into money figures and a seven-day sales list, then feeds
 * a bar chart from that list. setData reads code and message first and fills the money fields only
 * when code is 0, so any other code leaves the previous or default values in place. getXName and
 * getYData walk the same sevenDayMaps list in the same order, so label i always lines up with
 * amount i.
 */
package cn.cd100.bighome.fun.mode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ValueMyAccount {

    /**
     * code : 0
     * message : 请求成功
     * data : {"balance":174.15,"total":28349.02,"saleAmount":0,"saleCount":0,"SevenDayMap":[{"saleAmount":0,"date":"09/12(周一)"},{"saleAmount":0,"date":"09/13(周二)"},{"saleAmount":0,"date":"09/14(周三)"},{"saleAmount":0,"date":"09/15(周四)"},{"saleAmount":0,"date":"09/16(周五)"},{"saleAmount":0,"date":"09/17(周六)"},{"saleAmount":0,"date":"09/18(周日)"}],"realTotal":50,"outMoney":0.0}
     */

    public Double myAllMoney = 0.00;//可提取
    public Double outMoney = 0.00;//在途金额
    public Double total = 0.00;//总收益
    public Double totalToMouth = 0.00;//本月销售
    public Double realTotal = 0.00;//本月收益
    public int orderToMouth = 0;//本月订单数
    public ArrayList<SevenDayMap> sevenDayMaps = new ArrayList<>();//七天数据集合
    public int code;
    public String message;

    public ValueMyAccount() {
    }

    /**
     * Parses at construction; a malformed string, or a missing required key in a code 0 reply,
     * throws JSONException from here.
     */
    public ValueMyAccount(String data) throws JSONException {
        setData(data);
    }

    /**
     * 获取柱状图X轴数据集合
     */

    public ArrayList<String> getXName() {
        ArrayList<String> xName = new ArrayList<>();
        for (int i = 0; i < sevenDayMaps.size(); i++)
            xName.add(sevenDayMaps.get(i).date);
        return xName;
    }


    /**
     * 获取柱状图Y轴数据集合
     */

    public ArrayList<Double> getYData() {
        ArrayList<Double> yData = new ArrayList<>();
        for (int i = 0; i < sevenDayMaps.size(); i++)
            yData.add(sevenDayMaps.get(i).saleAmount);
        return yData;
    }


    /**
     * 解析json数据
     */
    public void setData(String json) throws JSONException {
        JSONObject data_json = new JSONObject(json);
        // A reply without code yields -1, which skips the data branch below.
        code = data_json.optInt("code", -1);
        message = data_json.optString("message");
        if (code == 0) {
            // The getX calls throw if a key is missing or has the wrong type, so a code 0 reply
            // must carry every key; a throw partway through leaves the fields read before it
            // already updated.
            JSONObject data = data_json.getJSONObject("data");
            myAllMoney = data.getDouble("balance");
            outMoney = data.getDouble("outMoney");
            total = data.getDouble("total");
            totalToMouth = data.getDouble("saleAmount");
            orderToMouth = data.getInt("saleCount");
            realTotal = data.getDouble("realTotal");
            // Clearing first means a repeated setData replaces the days rather than appending. For
            // example, two calls with a 7-entry reply still leave 7 entries.
            sevenDayMaps.clear();
            JSONArray jsonArray = data.getJSONArray("SevenDayMap");
            for (int i = 0; i < jsonArray.length(); i++) {
                SevenDayMap sevenDayMap = new SevenDayMap();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                sevenDayMap.date = jsonObject.getString("date");
                sevenDayMap.saleAmount = jsonObject.getDouble("saleAmount");
                sevenDayMaps.add(sevenDayMap);
            }

        }
    }

    /**
     * One chart column: date becomes the x-axis label and saleAmount the bar height.
     */
    public class SevenDayMap {
        /**
         * saleAmount : 0
         * date : 09/12(周一)
         */

        public double saleAmount;
        public String date;
    }
}
