/*
 * Models one page of a withdrawal-history reply. The status code and message wrap a page bean,
 * which carries paging counters, the query time, a type string and the list of withdrawal records
 * in datas.
 */
package cn.cd100.bighome.fun.mode;

import java.util.ArrayList;

/**
 * 描 述 ： 提现明细
 */

public class WithdrawalDetailsValue {

    /**
     * code : 0
     * message : 请求成功
     * data : {"firstPage":1,"lastPage":6,"nextPage":5,"pageNo":5,"pageSize":1,"previousPage":3,"qryTime":"2016-11-25 17:48:26","totalPages":6,"totalRecords":6,"type":"W","datas":[{"amount":6000,"createDt":"2016-11-25 17:48:26","id":1390,"tranceType":"成功"}]}
     */

    public int code;
    public String message;


    public WithdrawalDetailsDataBean data;


    /**
     * Page bean. Its paging numbers are taken as the server sends them; nothing here computes or
     * checks them against each other.
     */
    public static class WithdrawalDetailsDataBean {


        /**
         * firstPage : 1
         * lastPage : 6
         * nextPage : 5
         * pageNo : 5
         * pageSize : 1
         * previousPage : 3
         * qryTime : 2016-11-25 17:48:26
         * totalPages : 6
         * totalRecords : 6
         * type : W
         * datas : [{"amount":6000,"createDt":"2016-11-25 17:48:26","id":1390,"tranceType":"成功"}]
         */

        public int firstPage;
        public int lastPage;
        public int nextPage;
        public int pageNo;
        public int pageSize;
        public int previousPage;
        public String qryTime;
        public int totalPages;
        public int totalRecords;
        public String type;
        /**
         * amount : 6000.0
         * createDt : 2016-11-25 17:48:26
         * id : 1390
         * tranceType : 成功
         */

        public ArrayList<WithdrawalDetailsDatasBean> datas;


    }

    /**
     * One withdrawal record: amount, creation time text, id, a status text in tranceType, and a
     * userName that the sample reply above does not include.
     */
    public static class WithdrawalDetailsDatasBean {


        public double amount;
        public String createDt;
        public String id;
        public String tranceType;
        public String userName;


    }
}
