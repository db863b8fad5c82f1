/*
 * Tag naming one account by msisdn, with a callback type that a click on a tagged user reports to,
 * passing an msisdn and a name.
 */
package com.jalrolix.mocha.database.model.onmedia;

public class TagMocha {
    public interface OnClickTag {
        void OnClickUser(String msisdn, String name);
    }

    private String msisdn;

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }
}
