package com.selrador.inkjet.mode;

import org.litepal.crud.DataSupport;

/**
 * One recorded user operation, kept in SQLite until the log upload is accepted.
 */
public class OperationData extends DataSupport {
    public String date;
    public String operate;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    @Override
    public String toString() {
        return "OperationData{date='" + date + "', operate='" + operate + "'}";
    }
}
