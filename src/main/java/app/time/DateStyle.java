package app.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date-time patterns: DATE_TIME_PATTERN stamps the operation log, PRINTER_DATE_TIME_PATTERN is
 * the printer clock as UdpService writes it.
 */
public enum DateStyle {
    DATE_TIME_PATTERN("yyyy-MM-dd HH:mm:ss"),
    PRINTER_DATE_TIME_PATTERN("yyyy/MM/dd HH:mm:ss");

    private final String pattern;

    DateStyle(String pattern) {
        this.pattern = pattern;
    }

    public String getPattern() {
        return pattern;
    }

    public String now() {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    public Date parse(String text) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        return format.parse(text);
    }
}
