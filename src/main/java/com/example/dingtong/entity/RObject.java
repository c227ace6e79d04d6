/*
 * Holds an object text together with a rule string whose default is "#".
 */
package com.example.dingtong.entity;

public class RObject {
    //对象规则，默认为#
    private String objectRule="#";
    /**
     * Null until setObjectText is called, unlike objectRule, which starts as "#".
     */
    private String objectText;
    public String getObjectRule() {
        return objectRule;
    }
    public String getObjectText() {
        return objectText;
    }

    public void setObjectRule(String objectRule) {
        this.objectRule = objectRule;
    }
    public void setObjectText(String objectText) {
        this.objectText = objectText;
    }
}
