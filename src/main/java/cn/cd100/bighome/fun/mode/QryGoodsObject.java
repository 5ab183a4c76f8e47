package cn.cd100.bighome.fun.mode;

import cn.cd100.bighome.utils.Constants;

/**
 * Product query sent as JSON. Paging starts at page 1 with 10 per page; a null brandId is left
 * out of the JSON (all brands).
 */
public class QryGoodsObject {
    private String sysAccount;
    private String categoryId;
    private String subCategory;
    private String brandId;
    private int displaySeq;
    private int pageNo = 1;
    private int pageSize = Constants.DEFAULT_PAGE_SIZE;

    public void setSysAccount(String sysAccount) {
        this.sysAccount = sysAccount;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setDisplaySeq(int displaySeq) {
        this.displaySeq = displaySeq;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
