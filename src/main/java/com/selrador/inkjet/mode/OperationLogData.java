package com.selrador.inkjet.mode;

import java.util.List;

/**
 * The operation log that the start-up upload puts: the signed keys and the recorded operations.
 */
public class OperationLogData {
    public String sn;
    public String oaid;
    public String appcode;
    public List<OperationData> data;
    public String time;
    public String sign;

    public OperationLogData(String sn, String oaid, String appcode, List<OperationData> data, String time, String sign) {
        this.sn = sn;
        this.oaid = oaid;
        this.appcode = appcode;
        this.data = data;
        this.time = time;
        this.sign = sign;
    }
}
