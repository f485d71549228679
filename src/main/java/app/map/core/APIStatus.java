/*
 * Holds the outcome of a request as a numeric status plus a message, together with shared code
 * constants: 200 for success, 1001 to 1011 for request errors, 2001 to 2004 for client-side
 * failures, and a per-request result cap of 100000. The fields are public and also reachable
 * through the getters and setters, so both paths change the same state. Nothing checks that status
 * is one of the defined constants.
 */
package app.map.core;

public class APIStatus {

    /**
     * 请求成功
     */
    public final static int statusOk = 200;

    /**
     * 密钥错误
     */
    public final static int errInvalidKey = 1001;

    /**
     * 签名错误
     */
    public final static int errInvalidSign = 1002;

    /**
     * 密钥过期
     */
    public final static int errExpired = 1003;

    /**
     * 不允许跨域
     */
    public final static int errNoPermission = 1004;

    /**
     * 请求量超限
     */
    public final static int errQuotaExceeded = 1005;

    /**
     * 服务忙
     */
    public final static int errServerBusy = 1006;

    /**
     * 参数错误
     */
    public final static int errBadParam = 1007;

    /**
     * 无法算路
     */
    public final static int errNoRoute = 1008;

    /**
     * 无数据
     */
    public final static int errNoData = 1009;

    /**
     * 超时
     */
    public final static int errTimeout = 1010;

    /**
     * 未知错误
     */
    public final static int errUnknown = 1011;

    /**
     * 客户端网络错误
     */
    public final static int errNetwork = 2001;

    /**
     * 客户端无法获取当前位置
     */
    public final static int errLocation = 2002;

    /**
     * 客户端返回数据解析错误
     */
    public final static int errParse = 2003;

    /**
     * 取消
     */
    public final static int errCancel = 2004;

    /**
     * 单次请求返回最多数据
     */
    public final static int limitMax = 100000;

    /**
     * 错误码
     */
    public int status;

    /**
     * 错误描述
     */
    public String message;

    /**
     * Leaves status at 0, which matches no defined constant, and message null until the setters
     * are called.
     */
    public APIStatus() {

    }

    /**
     * Stores any int as given, including codes outside the defined constants.
     */
    public APIStatus(int status, String message) {
        this.status = status;
        this.message = message;
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @return the status
     */
    public int getStatus() {
        return status;
    }

    /**
     * @param message the message to set
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // The message is wrapped in single quotes, so a null message prints as 'null'.
        return "APIStatus{" +
                "status=" + status +
                ", message='" + message + '\'' +
                '}';
    }
}
