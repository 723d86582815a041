package com.selrador.inkjet.mode;

import java.util.List;

/**
 * The printer's device info (from its device_info.csv) as the start-up upload sends it; the
 * field names are the signed keys.
 */
public class DeviceInfoData {
    public String sn;
    public String exp;
    public String print_count;
    public String ink_number;
    public List<DataBean> data;
    public String appcode;
    public String time;
    public String sign;

    public DeviceInfoData() {
    }

    public DeviceInfoData(String sn, String exp, String print_count, String ink_number) {
        this.sn = sn;
        this.exp = exp;
        this.print_count = print_count;
        this.ink_number = ink_number;
    }

    public String getExp() {
        return exp;
    }

    public String getPrint_count() {
        return print_count;
    }

    public String getInk_number() {
        return ink_number;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setDatas(String appcode, String time, String sign) {
        this.appcode = appcode;
        this.time = time;
        this.sign = sign;
    }

    /**
     * One row of the CSV after its first two lines, its four columns in order.
     */
    public static class DataBean {
        public String column1;
        public String column2;
        public String column3;
        public String column4;

        public DataBean(String column1, String column2, String column3, String column4) {
            this.column1 = column1;
            this.column2 = column2;
            this.column3 = column3;
            this.column4 = column4;
        }
    }
}
