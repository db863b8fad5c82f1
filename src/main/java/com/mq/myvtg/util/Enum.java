/*
 * Groups app constants into nested enums, each tying a constant to a fixed key, API code, number
 * or service code.
 */
package com.mq.myvtg.util;

public final class Enum {

    public enum ProvinceType {
        Province("KEY_PROVINCE", "wsGetProvinces"),
        District("KEY_DISTRICT", "wsGetDistricts");

        private String value;
        private String apiCode;

        private ProvinceType(String value, String apiCode) {
            this.value = value;
            this.apiCode = apiCode;
        }

        public String getValue() {
            return value;
        }

        public String getApiCode() {
            return apiCode;
        }

    }

    /**
     * getValue gives 0 for Register and 1 for UnRegister; reading getValue instead of ordinal()
     * keeps these numbers if the constants are reordered.
     */
    public enum ServiceAction {
        Register(0),
        UnRegister(1);

        private int value;

        private ServiceAction(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum NapCuocType {
        TheCao, EMoney, Online
    }

    /**
     * getServiceCode returns each constant's code string; UngTien and Airtime carry different
     * codes, "AIR_TIME" and "AIRTIME", and so are separate services.
     */
    public enum ServiceInfoType {
        MuaSo("BUY_ISDN"),
        DoiSo("CHANGE_ISDN"),
        KhoiPhucSo("RESTORE_ISDN"),
        DoiSim("CHANGE_SIM"),
        KhoaChieuGoiDi("BLOCK_GOING_CALL"),
        ChuyenTien("TRANSFER_MONEY"),
        UngTien("AIR_TIME"),
        Airtime("AIRTIME"),
        AirtimeData("AIRTIMEDATA");

        String serviceCode;

        public String getServiceCode() {
            return serviceCode;
        }

        private ServiceInfoType(String serviceCode) {
            this.serviceCode = serviceCode;
        }
    }
}
