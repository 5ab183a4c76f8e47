package cn.cd100.bighome.utils;

// 字符串格式化
public class StringUtils {

    /**
     * Card number in groups of four: "622200001111" and "6222 00001111" both give
     * "6222 0000 1111". Formatting a formatted value gives it back unchanged; null gives "".
     */
    public static String addSpeaceByCredit(String cardNo) {
        if (cardNo == null) {
            return "";
        }
        String str = cardNo.replaceAll("\\s", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(str.charAt(i));
        }
        return sb.toString();
    }
}
