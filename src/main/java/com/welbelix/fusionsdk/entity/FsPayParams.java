/*
 * A mutable holder the game fills with setters and passes to FusionSDK.pay. Fields left unset stay
 * null or 0, and the getters return them unchanged. No field is checked here, so any range rules
 * must come from the code that reads the object.
 */
package com.welbelix.fusionsdk.entity;

/**
 * What the game pays for. payMoney is in yuan; the server takes fen.
 */
public class FsPayParams {

    private String cpExt;
    private String cpOrderId;
    private String goodsId;
    private String goodsName;
    private String goodsDesc;
    private int goodsCount;
    private int exchangeGoldRate;
    private int payType;
    /**
     * Stored in yuan as a double; getPayMoneyLong gives the fen value.
     */
    private double payMoney;

    public FsPayParams() {
    }

    public void setCpExt(String cpExt) {
        this.cpExt = cpExt;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public void setExchangeGoldRate(int exchangeGoldRate) {
        this.exchangeGoldRate = exchangeGoldRate;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }

    public double getPayMoney() {
        return payMoney;
    }

    /**
     * The amount in fen: 6 yuan gives 600.
     */
    public long getPayMoneyLong() {
        // Rounding, not truncation, keeps float error out of the fen value: 19.99 * 100 is
        // 1998.9999… in double, and Math.round gives 1999.
        return Math.round(payMoney * 100);
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public String getCpExt() {
        return cpExt;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public int getExchangeGoldRate() {
        return exchangeGoldRate;
    }

    public int getPayType() {
        return payType;
    }
}
