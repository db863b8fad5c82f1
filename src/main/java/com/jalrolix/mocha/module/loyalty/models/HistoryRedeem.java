/*
 * One entry of the points history: a type name, the amount as display text and as a number, and a
 * creation date string.
 */
package com.jalrolix.mocha.module.loyalty.models;

public class HistoryRedeem {
    private String transferTypeName;
    /**
     * Kept separately from amount; setting one does not change the other.
     */
    private String amountStr;
    private String createDate;
    private long amount;

    public String getTransferTypeName() {
        return transferTypeName;
    }

    public void setTransferTypeName(String transferTypeName) {
        this.transferTypeName = transferTypeName;
    }

    public String getAmountStr() {
        return amountStr;
    }

    public void setAmountStr(String amountStr) {
        this.amountStr = amountStr;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }
}
