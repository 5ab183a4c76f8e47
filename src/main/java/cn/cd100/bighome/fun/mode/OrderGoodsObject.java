/*
 * Holds one goods record of an order as plain fields with getters and setters, and moves it
 * through an Android Parcel by implementing Parcelable. writeToParcel flattens every field into
 * the parcel in a fixed order, starting with imageUrl and then the ImageObject list. The Parcel
 * constructor, reached through CREATOR, reads them back in that same order. A Parcel stores no
 * field names, so the two sequences and the type of each read must stay in step. OrderObject nests
 * a list of these records and rebuilds them through this CREATOR.
 */
package cn.cd100.bighome.fun.mode;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Every field is a String, double, int or the ImageObject list, and nothing is validated, so any
 * value a setter receives, null Strings or negative numbers included, is kept and parceled as is.
 */
public class OrderGoodsObject implements Parcelable {

    /**
     * May be null, because the no-argument constructor leaves it unset, and a null list comes back
     * from the parcel as null rather than as an empty list.
     */
    private ArrayList<ImageObject> photos;
    /**
     * Quantities here are doubles, so fractional counts survive parceling; OrderObject keeps its
     * own saleQty as an int.
     */
    private double saleQty;
    private double saledCnt;
    /**
     * Most identifiers, names, codes and dates are kept as Strings, including time and date fields
     * such as startTm and validDate, so no parsing or format check happens here.
     */
    private String categoryId;
    private String brandId;
    private String productId;
    private String productCode;
    private String barCode;
    private String productName;
    private String prodcutType;
    private String abbName;
    private String pyCode;
    private String spec;
    private String photo;
    private String pcolor;
    private String psize;
    private double pweight;
    private String pweightUnit;
    private double pvolume;
    private String pvolumeUnit;
    private String unit;
    private String category;
    private String subCategory;
    private String startTm;
    private String closeTm;
    private String brand;
    /**
     * Prices and stock limits are stored as doubles and carried as is; nothing here rounds them or
     * checks them against each other.
     */
    private double buyPrice;
    private double wholesalePrice;
    private double retailPrice;
    private double leaguerPrice;
    private double safetyStock;
    private double maxStock;
    /**
     * The three int fields, integralFlag, disabled and version, are parceled with writeInt and
     * must be read with readInt; reading any of them as a double would consume eight bytes instead
     * of four and misalign everything after it.
     */
    private int integralFlag;
    private String funcDescription;
    private String groupCode;
    private String nodeNo;
    private String sysAccount;
    private String updatetime;
    private int disabled;
    private int version;
    private String compName;
    private String shopType;
    private String vndComp;
    private String vndPntno;
    private String pdcName;
    private String pdcAddr;
    private String pdcTel;
    private String pdcPost;
    private String pdcWeb;
    private String include;
    private String environment;
    private String pdcCountry;
    private String validDate;
    private String campType;
    private double campWprice;
    private double campRprice;
    private String campRmk;
    private String gift;
    private double pvcostPrice;
    private double pvstkCnt;
    private String pvclcDate;
    private double cucostPrice;
    private double cuphsCnt;
    private double cuphsCost;
    private String campStdate;
    private String campCldate;
    private String userId;


    /**
     * Declared last but written first and read first, so its place in the parcel differs from its
     * place in the field list.
     */
    private String imageUrl;

    /**
     * Leaves every String and the photos list null and every number 0, so an object built this way
     * returns null, not an empty list, from getPhotos until setPhotos is called.
     */
    public OrderGoodsObject() {
    }

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them; a
     * Parcel is a positional stream, so swapping two lines here, or adding a field on only one
     * side, silently puts values into the wrong fields.
     */
    protected OrderGoodsObject(Parcel in) {
        imageUrl = in.readString();
        // createTypedArrayList first reads the element count that writeTypedList wrote; a count of
        // -1 yields null, otherwise a new ArrayList is filled by calling ImageObject.CREATOR once
        // per element.
        photos = in.createTypedArrayList(ImageObject.CREATOR);
        saleQty = in.readDouble();
        saledCnt = in.readDouble();
        categoryId = in.readString();
        brandId = in.readString();
        productId = in.readString();
        productCode = in.readString();
        barCode = in.readString();
        productName = in.readString();
        prodcutType = in.readString();
        abbName = in.readString();
        pyCode = in.readString();
        spec = in.readString();
        photo = in.readString();
        pcolor = in.readString();
        psize = in.readString();
        // pweight and pvolume are doubles sitting between String reads; each readDouble here pairs
        // with a writeDouble at the same position in writeToParcel.
        pweight = in.readDouble();
        pweightUnit = in.readString();
        pvolume = in.readDouble();
        pvolumeUnit = in.readString();
        unit = in.readString();
        category = in.readString();
        subCategory = in.readString();
        startTm = in.readString();
        closeTm = in.readString();
        brand = in.readString();
        buyPrice = in.readDouble();
        wholesalePrice = in.readDouble();
        retailPrice = in.readDouble();
        leaguerPrice = in.readDouble();
        safetyStock = in.readDouble();
        maxStock = in.readDouble();
        // For example, if this line used readDouble it would take integralFlag's four bytes plus
        // four bytes of what follows, and every field from funcDescription to userId would come
        // back wrong.
        integralFlag = in.readInt();
        funcDescription = in.readString();
        groupCode = in.readString();
        nodeNo = in.readString();
        sysAccount = in.readString();
        updatetime = in.readString();
        disabled = in.readInt();
        version = in.readInt();
        compName = in.readString();
        shopType = in.readString();
        vndComp = in.readString();
        vndPntno = in.readString();
        pdcName = in.readString();
        pdcAddr = in.readString();
        pdcTel = in.readString();
        pdcPost = in.readString();
        pdcWeb = in.readString();
        include = in.readString();
        environment = in.readString();
        pdcCountry = in.readString();
        validDate = in.readString();
        campType = in.readString();
        campWprice = in.readDouble();
        campRprice = in.readDouble();
        campRmk = in.readString();
        gift = in.readString();
        pvcostPrice = in.readDouble();
        pvstkCnt = in.readDouble();
        pvclcDate = in.readString();
        cucostPrice = in.readDouble();
        cuphsCnt = in.readDouble();
        cuphsCost = in.readDouble();
        campStdate = in.readString();
        campCldate = in.readString();
        // userId is the last value on both sides; a new field is simplest to add right after it
        // here, with a matching write at the end of writeToParcel.
        userId = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparceling, and
     * OrderObject passes it to createTypedArrayList to rebuild its goods list.
     */
    public static final Creator<OrderGoodsObject> CREATOR = new Creator<OrderGoodsObject>() {
        @Override
        public OrderGoodsObject createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, so the read order lives in one place.
            return new OrderGoodsObject(in);
        }

        @Override
        public OrderGoodsObject[] newArray(int size) {
            // Returns an array of the requested size whose slots all start as null.
            return new OrderGoodsObject[size];
        }
    };

    /**
     * Returns the held list itself, not a copy; adding or removing images through it changes this
     * object and what the next writeToParcel writes.
     */
    public ArrayList<ImageObject> getPhotos() {
        return photos;
    }

    public double getSaledCnt() {
        return saledCnt;
    }

    public void setSaledCnt(double saledCnt) {
        this.saledCnt = saledCnt;
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to that list show up
     * here too.
     */
    public void setPhotos(ArrayList<ImageObject> photos) {
        this.photos = photos;
    }

    public double getSaleQty() {
        return saleQty;
    }

    public void setSaleQty(double saleQty) {
        this.saleQty = saleQty;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProdcutType() {
        return prodcutType;
    }

    public void setProdcutType(String prodcutType) {
        this.prodcutType = prodcutType;
    }

    public String getAbbName() {
        return abbName;
    }

    public void setAbbName(String abbName) {
        this.abbName = abbName;
    }

    public String getPyCode() {
        return pyCode;
    }

    public void setPyCode(String pyCode) {
        this.pyCode = pyCode;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPcolor() {
        return pcolor;
    }

    public void setPcolor(String pcolor) {
        this.pcolor = pcolor;
    }

    public String getPsize() {
        return psize;
    }

    public void setPsize(String psize) {
        this.psize = psize;
    }

    public double getPweight() {
        return pweight;
    }

    public void setPweight(double pweight) {
        this.pweight = pweight;
    }

    public String getPweightUnit() {
        return pweightUnit;
    }

    public void setPweightUnit(String pweightUnit) {
        this.pweightUnit = pweightUnit;
    }

    public double getPvolume() {
        return pvolume;
    }

    public void setPvolume(double pvolume) {
        this.pvolume = pvolume;
    }

    public String getPvolumeUnit() {
        return pvolumeUnit;
    }

    public void setPvolumeUnit(String pvolumeUnit) {
        this.pvolumeUnit = pvolumeUnit;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public String getStartTm() {
        return startTm;
    }

    public void setStartTm(String startTm) {
        this.startTm = startTm;
    }

    public String getCloseTm() {
        return closeTm;
    }

    public void setCloseTm(String closeTm) {
        this.closeTm = closeTm;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public double getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(double buyPrice) {
        this.buyPrice = buyPrice;
    }

    public double getWholesalePrice() {
        return wholesalePrice;
    }

    public void setWholesalePrice(double wholesalePrice) {
        this.wholesalePrice = wholesalePrice;
    }

    public double getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(double retailPrice) {
        this.retailPrice = retailPrice;
    }

    public double getLeaguerPrice() {
        return leaguerPrice;
    }

    public void setLeaguerPrice(double leaguerPrice) {
        this.leaguerPrice = leaguerPrice;
    }

    public double getSafetyStock() {
        return safetyStock;
    }

    public void setSafetyStock(double safetyStock) {
        this.safetyStock = safetyStock;
    }

    public double getMaxStock() {
        return maxStock;
    }

    public void setMaxStock(double maxStock) {
        this.maxStock = maxStock;
    }

    public int getIntegralFlag() {
        return integralFlag;
    }

    public void setIntegralFlag(int integralFlag) {
        this.integralFlag = integralFlag;
    }

    public String getFuncDescription() {
        return funcDescription;
    }

    public void setFuncDescription(String funcDescription) {
        this.funcDescription = funcDescription;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getNodeNo() {
        return nodeNo;
    }

    public void setNodeNo(String nodeNo) {
        this.nodeNo = nodeNo;
    }

    public String getSysAccount() {
        return sysAccount;
    }

    public void setSysAccount(String sysAccount) {
        this.sysAccount = sysAccount;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public int getDisabled() {
        return disabled;
    }

    public void setDisabled(int disabled) {
        this.disabled = disabled;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getCompName() {
        return compName;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }

    public String getShopType() {
        return shopType;
    }

    public void setShopType(String shopType) {
        this.shopType = shopType;
    }

    public String getVndComp() {
        return vndComp;
    }

    public void setVndComp(String vndComp) {
        this.vndComp = vndComp;
    }

    public String getVndPntno() {
        return vndPntno;
    }

    public void setVndPntno(String vndPntno) {
        this.vndPntno = vndPntno;
    }

    public String getPdcName() {
        return pdcName;
    }

    public void setPdcName(String pdcName) {
        this.pdcName = pdcName;
    }

    public String getPdcAddr() {
        return pdcAddr;
    }

    public void setPdcAddr(String pdcAddr) {
        this.pdcAddr = pdcAddr;
    }

    public String getPdcTel() {
        return pdcTel;
    }

    public void setPdcTel(String pdcTel) {
        this.pdcTel = pdcTel;
    }

    public String getPdcPost() {
        return pdcPost;
    }

    public void setPdcPost(String pdcPost) {
        this.pdcPost = pdcPost;
    }

    public String getPdcWeb() {
        return pdcWeb;
    }

    public void setPdcWeb(String pdcWeb) {
        this.pdcWeb = pdcWeb;
    }

    public String getInclude() {
        return include;
    }

    public void setInclude(String include) {
        this.include = include;
    }

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public String getPdcCountry() {
        return pdcCountry;
    }

    public void setPdcCountry(String pdcCountry) {
        this.pdcCountry = pdcCountry;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public String getCampType() {
        return campType;
    }

    public void setCampType(String campType) {
        this.campType = campType;
    }

    public double getCampWprice() {
        return campWprice;
    }

    public void setCampWprice(double campWprice) {
        this.campWprice = campWprice;
    }

    public double getCampRprice() {
        return campRprice;
    }

    public void setCampRprice(double campRprice) {
        this.campRprice = campRprice;
    }

    public String getCampRmk() {
        return campRmk;
    }

    public void setCampRmk(String campRmk) {
        this.campRmk = campRmk;
    }

    public String getGift() {
        return gift;
    }

    public void setGift(String gift) {
        this.gift = gift;
    }

    public double getPvcostPrice() {
        return pvcostPrice;
    }

    public void setPvcostPrice(double pvcostPrice) {
        this.pvcostPrice = pvcostPrice;
    }

    public double getPvstkCnt() {
        return pvstkCnt;
    }

    public void setPvstkCnt(double pvstkCnt) {
        this.pvstkCnt = pvstkCnt;
    }

    public String getPvclcDate() {
        return pvclcDate;
    }

    public void setPvclcDate(String pvclcDate) {
        this.pvclcDate = pvclcDate;
    }

    public double getCucostPrice() {
        return cucostPrice;
    }

    public void setCucostPrice(double cucostPrice) {
        this.cucostPrice = cucostPrice;
    }

    public double getCuphsCnt() {
        return cuphsCnt;
    }

    public void setCuphsCnt(double cuphsCnt) {
        this.cuphsCnt = cuphsCnt;
    }

    public double getCuphsCost() {
        return cuphsCost;
    }

    public void setCuphsCost(double cuphsCost) {
        this.cuphsCost = cuphsCost;
    }

    public String getCampStdate() {
        return campStdate;
    }

    public void setCampStdate(String campStdate) {
        this.campStdate = campStdate;
    }

    public String getCampCldate() {
        return campCldate;
    }

    public void setCampCldate(String campCldate) {
        this.campCldate = campCldate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Returns 0, the flag value meaning the parceled contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // imageUrl goes first so that it matches the first read in the Parcel constructor.
        parcel.writeString(imageUrl);
        // writeTypedList writes the element count, or -1 for a null list, then each ImageObject
        // through its own writeToParcel.
        parcel.writeTypedList(photos);
        parcel.writeDouble(saleQty);
        parcel.writeDouble(saledCnt);
        parcel.writeString(categoryId);
        parcel.writeString(brandId);
        parcel.writeString(productId);
        parcel.writeString(productCode);
        parcel.writeString(barCode);
        parcel.writeString(productName);
        parcel.writeString(prodcutType);
        parcel.writeString(abbName);
        parcel.writeString(pyCode);
        parcel.writeString(spec);
        parcel.writeString(photo);
        parcel.writeString(pcolor);
        parcel.writeString(psize);
        parcel.writeDouble(pweight);
        parcel.writeString(pweightUnit);
        parcel.writeDouble(pvolume);
        parcel.writeString(pvolumeUnit);
        parcel.writeString(unit);
        parcel.writeString(category);
        parcel.writeString(subCategory);
        parcel.writeString(startTm);
        parcel.writeString(closeTm);
        parcel.writeString(brand);
        parcel.writeDouble(buyPrice);
        parcel.writeDouble(wholesalePrice);
        parcel.writeDouble(retailPrice);
        parcel.writeDouble(leaguerPrice);
        parcel.writeDouble(safetyStock);
        parcel.writeDouble(maxStock);
        parcel.writeInt(integralFlag);
        parcel.writeString(funcDescription);
        parcel.writeString(groupCode);
        parcel.writeString(nodeNo);
        parcel.writeString(sysAccount);
        parcel.writeString(updatetime);
        parcel.writeInt(disabled);
        parcel.writeInt(version);
        parcel.writeString(compName);
        parcel.writeString(shopType);
        parcel.writeString(vndComp);
        parcel.writeString(vndPntno);
        parcel.writeString(pdcName);
        parcel.writeString(pdcAddr);
        parcel.writeString(pdcTel);
        parcel.writeString(pdcPost);
        parcel.writeString(pdcWeb);
        parcel.writeString(include);
        parcel.writeString(environment);
        parcel.writeString(pdcCountry);
        parcel.writeString(validDate);
        parcel.writeString(campType);
        parcel.writeDouble(campWprice);
        parcel.writeDouble(campRprice);
        parcel.writeString(campRmk);
        parcel.writeString(gift);
        parcel.writeDouble(pvcostPrice);
        parcel.writeDouble(pvstkCnt);
        parcel.writeString(pvclcDate);
        parcel.writeDouble(cucostPrice);
        parcel.writeDouble(cuphsCnt);
        // These three doubles are followed by three Strings, and the Parcel constructor reads them
        // in this same run.
        parcel.writeDouble(cuphsCost);
        parcel.writeString(campStdate);
        parcel.writeString(campCldate);
        // userId closes the layout; because OrderObject writes its goods items one after another,
        // any field written here but not read in the constructor would shift every later item in
        // that list.
        parcel.writeString(userId);
    }
}
