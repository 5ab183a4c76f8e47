package cn.cd100.bighome.fun.mode;

import cn.cd100.bighome.utils.Constants;

/**
 * A brand of a category. enabled is 1 (in use) or 0 (not in use); isUse, setUse and
 * changeUseType read and write that same flag, so the brand grid's choice is what
 * BrandManageActivity submits with getEnabled().
 */
public class BrandObject {

    private String id;
    private String brandName;
    private int enabled;

    public String getId() {
        return id;
    }

    public String getBrandName() {
        return brandName;
    }

    public int getEnabled() {
        return enabled;
    }

    public boolean isUse() {
        return enabled == Constants.BRAND_ENABLED;
    }

    public void setUse(boolean use) {
        enabled = use ? Constants.BRAND_ENABLED : Constants.BRAND_ENABLED_LOSE;
    }

    /**
     * Flips the flag: 1 becomes 0, anything else becomes 1.
     */
    public void changeUseType() {
        setUse(!isUse());
    }
}
