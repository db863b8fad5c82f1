package com.jalrolix.mocha.module.selfcare.network.restpaser;

public class RestSCSubAccountInfo {
    private String errorCode;
    private SubAccountInfo data;
    private String status;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public SubAccountInfo getData() {
        return data;
    }

    public void setData(SubAccountInfo data) {
        this.data = data;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
