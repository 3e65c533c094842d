/*
 * Holds an order the fusion server created, with every field set once in the constructor and read
 * through getters. The channel adapter gets it in IAdapter.pay.
 */
package com.welbelix.fusionsdk.entity;

/**
 * An order the fusion server created, as the channel adapter pays it. payMoney is in yuan.
 */
public class FsOrderInfo {

    private double payMoney;
    private String goodsName;
    private String goodsDesc;
    private String goodsId;
    private int goodsCount;
    private String usBillNo;
    private String usNotifyUrl;
    private String cpExt;
    private int isSandbox;
    private int exchangeGoldRate;
    private String unknown11;
    private int payType;

    /**
     * Twelve positional arguments, several of them adjacent Strings or ints, so swapping two of
     * them still compiles; callers must keep this exact order.
     */
    public FsOrderInfo(double payMoney, String goodsName, String goodsDesc, String goodsId, int goodsCount,
                       String usBillNo, String usNotifyUrl, String cpExt, int isSandbox, int exchangeGoldRate,
                       String unknown11, int payType) {
        this.payMoney = payMoney;
        this.goodsName = goodsName;
        this.goodsDesc = goodsDesc;
        this.goodsId = goodsId;
        this.goodsCount = goodsCount;
        this.usBillNo = usBillNo;
        this.usNotifyUrl = usNotifyUrl;
        this.cpExt = cpExt;
        this.isSandbox = isSandbox;
        this.exchangeGoldRate = exchangeGoldRate;
        this.unknown11 = unknown11;
        this.payType = payType;
    }

    public double getPayMoney() {
        return payMoney;
    }

    /**
     * The amount in fen: 6 yuan gives 600.
     */
    public long getPayMoneyLong() {
        // Math.round fixes double error: 6.99 * 100 is 698.999… in double, which rounds to 699
        // where a plain cast would give 698.
        return Math.round(payMoney * 100);
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public String getUsBillNo() {
        return usBillNo;
    }

    public String getUsNotifyUrl() {
        return usNotifyUrl;
    }

    public String getCpExt() {
        return cpExt;
    }

    public int getIsSandbox() {
        return isSandbox;
    }

    public int getExchangeGoldRate() {
        return exchangeGoldRate;
    }
}
