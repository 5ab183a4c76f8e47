/*
 * Holds one order with its customer, contact, amount and state fields plus its list of
 * OrderGoodsObject lines, and carries it through an Android Parcel. writeToParcel writes the
 * scalar fields in declaration order and the goods list last, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. Each goods line is parceled by its own
 * writeToParcel and rebuilt by OrderGoodsObject.CREATOR.
 */
package cn.cd100.bighome.fun.mode;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 订单item
 */

public class OrderObject implements Parcelable {
    private String orderId;
    private String orderNo;
    private String crtDate;
    /**
     * An int here, unlike the double saleQty on each goods line; it is parceled with writeInt and
     * read with readInt.
     */
    private int saleQty;
    private String nodeNm;
    private String nodeTel;
    private String contactor;
    private String custName;
    private String custAddr;
    private String custTel;
    /**
     * rcvable, receive and useBalanceAmount are doubles; nothing here relates them to each other
     * or to the goods lines.
     */
    private double rcvable;
    private double receive;
    /**
     * closeBlc and state are plain ints with no range check; any value set is parceled unchanged.
     */
    private int closeBlc;
    private int state;
    private double useBalanceAmount;
    /**
     * May be null; writeTypedList writes a null list as -1 and createTypedArrayList reads it back
     * as null.
     */
    private ArrayList<OrderGoodsObject> salItems;

    /**
     * The only declared constructor takes a Parcel, so Java supplies no no-argument one; instances
     * come from CREATOR or from code that can reach this protected constructor.
     */
    protected OrderObject(Parcel in) {
        orderId = in.readString();
        orderNo = in.readString();
        crtDate = in.readString();
        saleQty = in.readInt();
        nodeNm = in.readString();
        nodeTel = in.readString();
        contactor = in.readString();
        custName = in.readString();
        custAddr = in.readString();
        custTel = in.readString();
        rcvable = in.readDouble();
        receive = in.readDouble();
        closeBlc = in.readInt();
        state = in.readInt();
        useBalanceAmount = in.readDouble();
        // Read last because it is written last; its bytes hold each goods line's full layout, so
        // it must follow useBalanceAmount exactly.
        salItems = in.createTypedArrayList(OrderGoodsObject.CREATOR);
    }

    public static final Creator<OrderObject> CREATOR = new Creator<OrderObject>() {
        @Override
        public OrderObject createFromParcel(Parcel in) {
            return new OrderObject(in);
        }

        @Override
        public OrderObject[] newArray(int size) {
            return new OrderObject[size];
        }
    };

    public String getContactor() {
        return contactor;
    }

    public void setContactor(String contactor) {
        this.contactor = contactor;
    }

    public String getCustTel() {
        return custTel;
    }

    public void setCustTel(String custTel) {
        this.custTel = custTel;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getCustAddr() {
        return custAddr;
    }

    public void setCustAddr(String custAddr) {
        this.custAddr = custAddr;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getCrtDate() {
        return crtDate;
    }

    public void setCrtDate(String crtDate) {
        this.crtDate = crtDate;
    }

    public int getSaleQty() {
        return saleQty;
    }

    public void setSaleQty(int saleQty) {
        this.saleQty = saleQty;
    }

    public String getNodeNm() {
        return nodeNm;
    }

    public void setNodeNm(String nodeNm) {
        this.nodeNm = nodeNm;
    }

    public String getNodeTel() {
        return nodeTel;
    }

    public void setNodeTel(String nodeTel) {
        this.nodeTel = nodeTel;
    }

    public double getRcvable() {
        return rcvable;
    }

    public void setRcvable(double rcvable) {
        this.rcvable = rcvable;
    }

    public double getReceive() {
        return receive;
    }

    public void setReceive(double receive) {
        this.receive = receive;
    }

    public int getCloseBlc() {
        return closeBlc;
    }

    public void setCloseBlc(int closeBlc) {
        this.closeBlc = closeBlc;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public double getUseBalanceAmount() {
        return useBalanceAmount;
    }

    public void setUseBalanceAmount(double useBalanceAmount) {
        this.useBalanceAmount = useBalanceAmount;
    }

    /**
     * Returns the held list, not a copy.
     */
    public ArrayList<OrderGoodsObject> getSalItems() {
        return salItems;
    }

    public void setSalItems(ArrayList<OrderGoodsObject> salItems) {
        this.salItems = salItems;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(orderId);
        parcel.writeString(orderNo);
        parcel.writeString(crtDate);
        parcel.writeInt(saleQty);
        parcel.writeString(nodeNm);
        parcel.writeString(nodeTel);
        parcel.writeString(contactor);
        parcel.writeString(custName);
        parcel.writeString(custAddr);
        parcel.writeString(custTel);
        parcel.writeDouble(rcvable);
        parcel.writeDouble(receive);
        parcel.writeInt(closeBlc);
        parcel.writeInt(state);
        parcel.writeDouble(useBalanceAmount);
        // Written last; each element's bytes come from OrderGoodsObject.writeToParcel, so a change
        // to that layout changes this parcel too.
        parcel.writeTypedList(salItems);
    }
}
