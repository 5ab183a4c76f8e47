package cn.cd100.bighome.fun.mode;

/**
 * The bank card bound to the user: its id, the bank's name and the card number.
 */
public class Bankcard {
    private String id;
    private String cardName;
    private String cardNo;

    public String getId() {
        return id;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardNo() {
        return cardNo;
    }
}
