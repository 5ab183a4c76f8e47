package cn.cd100.bighome.fun.mode;

import java.util.ArrayList;

/**
 * The user's balance and income figures. Money is in yuan; monthOrderNum counts orders.
 * weekIncomeMap holds one entry per day for the bar chart and may be null.
 */
public class UserBalanceObject {
    private String deviceId;
    private double balance;
    private double totalIncome;
    private double sumOutMoney;
    private int monthOrderNum;
    private double monthIncome;
    private ArrayList<WeekIncomeMap> weekIncomeMap;

    public String getDeviceId() {
        return deviceId;
    }

    public double getBalance() {
        return balance;
    }

    public double getTotalIncome() {
        return totalIncome;
    }

    public double getSumOutMoney() {
        return sumOutMoney;
    }

    public int getMonthOrderNum() {
        return monthOrderNum;
    }

    public double getMonthIncome() {
        return monthIncome;
    }

    public ArrayList<WeekIncomeMap> getWeekIncomeMap() {
        return weekIncomeMap;
    }

    /**
     * One day of the chart: date is the X label, amount the day's income. Static, so Gson can
     * create it without a UserBalanceObject instance.
     */
    public static class WeekIncomeMap {
        private String date;
        private double amount;

        public String getDate() {
            return date;
        }

        public double getAmount() {
            return amount;
        }
    }
}
