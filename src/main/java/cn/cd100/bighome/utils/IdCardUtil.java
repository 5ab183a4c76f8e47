/*
 * Normalizes the number once in the constructor; isCorrect then tests format, birth date and check
 * character in that order, so each later test can rely on the earlier ones having passed.
 */
package cn.cd100.bighome.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks an 18-digit mainland resident id number. isCorrect gives 0 when it is valid, otherwise
 * the first fault found: ERR_LENGTH, ERR_DATE or ERR_CHECK.
 */
public class IdCardUtil {
    public static final int ERR_LENGTH = 1; //长度或格式错误
    public static final int ERR_DATE = 2;   //出生日期错误
    public static final int ERR_CHECK = 3;  //校验码错误

    private static final int[] WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private String idCard;

    public IdCardUtil(String idCard) {
        // Null becomes an empty string, which fails the pattern and gives ERR_LENGTH; upper-casing
        // lets a lowercase x in the last place match.
        this.idCard = idCard == null ? "" : idCard.trim().toUpperCase();
    }

    public int isCorrect() {
        if (!idCard.matches("\\d{17}[\\dX]")) {
            return ERR_LENGTH;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing rejects impossible dates such as 19900230 instead of rolling them
        // into March, so they give ERR_DATE.
        format.setLenient(false);
        try {
            Date birth = format.parse(idCard.substring(6, 14));
            if (birth.after(new Date()) || Integer.parseInt(idCard.substring(6, 10)) < 1900) {
                return ERR_DATE;
            }
        } catch (ParseException e) {
            return ERR_DATE;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHT[i];
        }
        // sum % 11 always lies in 0..10, matching the 11 entries of CHECK; subtracting '0' is
        // valid because the pattern guaranteed digits in the first 17 places.
        return idCard.charAt(17) == CHECK[sum % 11] ? 0 : ERR_CHECK;
    }
}
