package cn.cd100.bighome.fun.mode;

/**
 * The shop's account (company, phone, region, address, invite code). The strings are never null:
 * they start as "" and the getters return "" for a null, because ShopInfoActivity calls isEmpty()
 * on them and the shop centre joins the region parts into one text.
 */
public class AccountObject {
    private String company = "";
    private String compTel = "";
    private String province = "";
    private String city = "";
    private String distCounty = "";
    private String address = "";
    private String inviteCode = "";

    public String getCompany() {
        return company == null ? "" : company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompTel() {
        return compTel == null ? "" : compTel;
    }

    public void setCompTel(String compTel) {
        this.compTel = compTel;
    }

    public String getProvince() {
        return province == null ? "" : province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city == null ? "" : city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistCounty() {
        return distCounty == null ? "" : distCounty;
    }

    public void setDistCounty(String distCounty) {
        this.distCounty = distCounty;
    }

    public String getAddress() {
        return address == null ? "" : address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getInviteCode() {
        return inviteCode == null ? "" : inviteCode;
    }
}
