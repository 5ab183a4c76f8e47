/*
 * Collects the registration form through setters only. No field is read back in this class, so the
 * values matter only in the JSON built from the object.
 */
package cn.cd100.bighome.fun.mode;

/**
 * Company registration form, sent as JSON (the field names are the JSON keys). Fields left null
 * are left out of the JSON.
 */
public class RegisterObject {
    private String channelId;
    private String deviceId;
    private String property;
    /**
     * The region is sent as three keys, one per level, not as one joined text.
     */
    private String province;
    private String city;
    private String distCounty;
    /**
     * The coordinates are strings, so they go into the JSON as quoted text, not as numbers.
     */
    private String latitude;
    private String longitude;
    private String address;
    private String compTel;
    private String tel;
    private String code;
    private String userName;
    private String password;

    /**
     * Each setter stores its value as given, with no trimming or checks; an empty string still
     * yields its key with an empty value.
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistCounty(String distCounty) {
        this.distCounty = distCounty;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCompTel(String compTel) {
        this.compTel = compTel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
