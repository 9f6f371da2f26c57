/*
 * Plain bean for one pay method, with only getters and setters. PayWayAdapter binds iconId, name,
 * showTag, tagContent and isSelect to a row, and toggles isSelect so that one entity at a time is
 * selected. The other fields (isSuggest, chargeType, extra, show) are carried as they are. equals
 * is not overridden, so list lookups such as indexOf match by identity.
 */
package com.beltador.pcsdktp.paperpay;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

public class PayWayEntity {

    private int iconId;
    private String name;
    private boolean isSuggest;
    /**
     * Set by the adapter's row click; nothing in this class limits selection to one entity.
     */
    private boolean isSelect;

    /**
     * fastjson maps the JSON key "chargetype" to this field instead of its camel-case name.
     */
    @JSONField(name = "chargetype")
    private String chargeType;
    private JSONObject extra;
    private boolean show;
    private boolean showTag;
    private String tagContent;

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSuggest() {
        return isSuggest;
    }

    public void setSuggest(boolean suggest) {
        isSuggest = suggest;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getChargeType() {
        return chargeType;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public JSONObject getExtra() {
        return extra;
    }

    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isShowTag() {
        return showTag;
    }

    public void setShowTag(boolean showTag) {
        this.showTag = showTag;
    }

    public String getTagContent() {
        return tagContent;
    }

    public void setTagContent(String tagContent) {
        this.tagContent = tagContent;
    }
}
