/*
 * Holds the reply of the ad-callback endpoint on top of BaseSvrResult: a flag saying whether the
 * purchase is to be reported, and the money and product fields to report with it. Each field has a
 * plain getter and setter, and all fields except callback are strings.
 */
package com.beltador.pcsdktp.oceanengine;

import com.beltador.gamelib.model.bean.BaseSvrResult;

/**
 * Reply of the ad-callback endpoint: whether the purchase is to be reported (callback) and, if so,
 * the product fields and money to report.
 */
public class BytedanceCallbackResult extends BaseSvrResult {
    /**
     * False until set, so a reply that never sets it reads as nothing to report.
     */
    private boolean callback;
    /**
     * Kept as text as received; no conversion to a number happens here.
     */
    private String money;
    private String productType;
    private String productName;
    private String productId;
    private String productAmount;
    private String rechargeType;
    private String currency;

    public boolean isCallback() {
        return callback;
    }

    public void setCallback(boolean callback) {
        this.callback = callback;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductAmount() {
        return productAmount;
    }

    public void setProductAmount(String productAmount) {
        this.productAmount = productAmount;
    }

    public String getRechargeType() {
        return rechargeType;
    }

    public void setRechargeType(String rechargeType) {
        this.rechargeType = rechargeType;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
