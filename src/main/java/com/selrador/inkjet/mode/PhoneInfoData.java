/*
 * Holds, as public fields that only the constructor sets, one phone's device, system and app
 * details together with the time and sign strings for a single start-up post; the constructor
 * takes them in field order.
 */
package com.selrador.inkjet.mode;

/**
 * The phone info that the start-up upload posts; the field names are the signed keys.
 */
public class PhoneInfoData {
    public String oaid;
    public String appcode;
    public String device_type;
    public String phone_type;
    public String system_version;
    public String app_version;
    public String time;
    /**
     * The constructor stores sign as given; nothing in this class computes it.
     */
    public String sign;

    public PhoneInfoData(String oaid, String appcode, String device_type, String phone_type,
                         String system_version, String app_version, String time, String sign) {
        this.oaid = oaid;
        this.appcode = appcode;
        this.device_type = device_type;
        this.phone_type = phone_type;
        this.system_version = system_version;
        this.app_version = app_version;
        this.time = time;
        this.sign = sign;
    }
}
