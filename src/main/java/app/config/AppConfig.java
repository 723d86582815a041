/*
 * Holds app-wide static settings: the web addresses, the Wi-Fi name filter and the printer
 * address.
 */
package app.config;

public class AppConfig {
    public static String siteUrl= "http://printer-site.example";
    public static String hostUrl="https://api-test.example";
    public static String apiBaseUrl="1";
    public static final String licenseUrl=siteUrl+"/license.html";
    public static final String privacyUrl=siteUrl+"/privacy.html";

    public static String wifiNameFilter="";
    /**
     * Where UdpService sends the printer commands: the printer network's broadcast address.
     */
    public static String printerAddress="192.168.1.255";

    /**
     * Runs after the field initializers above it. As a result, apiBaseUrl ends as siteUrl plus
     * "/api/" and hostUrl as siteUrl, replacing their initial values.
     */
    static
    {
        apiBaseUrl=siteUrl+"/api/";
        hostUrl=siteUrl;
        wifiNameFilter="SuperInkjetPrinter|^Verification";
    }
}
