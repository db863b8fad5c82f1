/*
 * A reply for recommended services, nested twice: getData() returns a Groups wrapper, and that
 * wrapper's getData() lists the groups. Each group is an SCRecommentPackage carrying its group
 * code and packages.
 */
package com.jalrolix.mocha.module.selfcare.network.restpaser;

import com.jalrolix.mocha.module.selfcare.model.SCRecommentPackage;

import java.io.Serializable;
import java.util.ArrayList;

/** Recommended services, grouped (getData().getData() lists the groups). */
public class RestSCRecommentPackage extends RestSCResponse<RestSCRecommentPackage.Groups> {
    public static class Groups implements Serializable {
        private ArrayList<SCRecommentPackage> data;

        public ArrayList<SCRecommentPackage> getData() {
            return data;
        }
    }
}
