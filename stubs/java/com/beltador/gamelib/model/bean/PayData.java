/* Stand-in for the game SDK core's pay data (com.beltador.gamelib): what the game sends on pay/buy, plus the extra a pay way adds. */
package com.beltador.gamelib.model.bean;

import com.alibaba.fastjson.JSONObject;

public class PayData {
    private String roleName;
    private String roleId;
    private String productId;
    private String productName;
    private String productDesc;
    private String price;
    private String money;
    private String currency;
    private String extDetail;
    private int payMethod;
    private JSONObject extra;

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getExtDetail() {
        return extDetail;
    }

    public void setExtDetail(String extDetail) {
        this.extDetail = extDetail;
    }

    public int getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public JSONObject getExtra() {
        return extra;
    }

    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }
}
