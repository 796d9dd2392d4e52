// Stand-in for the channel SDK, which no registry serves (README.md).
package com.lwwxxiaomi.entity;

public class OrderInfo {
    private String cpOrderID;
    private String goodsID;
    private String goodsName;
    private int count;
    private int amount;
    private String extrasParams;

    public String getCpOrderID() {
        return cpOrderID;
    }

    public void setCpOrderID(String cpOrderID) { this.cpOrderID = cpOrderID; }
    public void setGoodsID(String goodsID) { this.goodsID = goodsID; }
    public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
    public void setCount(int count) { this.count = count; }
    public void setAmount(int amount) { this.amount = amount; }
    public void setExtrasParams(String extrasParams) { this.extrasParams = extrasParams; }
}
