package com.selrador.inkjet.Wifi.bean;

/**
 * A network row of the Wi-Fi list: its name, connection state and signal level (0 to 4).
 */
public class WifiBean {
    public String wifiName;
    public String state;
    public String level;

    public WifiBean(String wifiName, String state, String level) {
        this.wifiName = wifiName;
        this.state = state;
        this.level = level;
    }

    public String getWifiName() {
        return wifiName;
    }

    public String getState() {
        return state;
    }

    public String getLevel() {
        return level;
    }
}
