package cn.stanleyverne.rxjava.result;

/**
 * Stand-in for an outside library's server reply: the JSON object the upload server answers,
 * with its numeric code and message.
 */
public class BaseResult {
    public int code;
    public String msg;

    public int getCode() {
        return code;
    }
}
