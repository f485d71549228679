package com.ellaza.android.query.bean.response;

import com.ellaza.android.query.bean.request.AbstractQueryRequest;

/**
 * T is the request type that produced this response, so getCurrentRequest returns it typed, with
 * no cast.
 */
public class QueryResponse<T extends AbstractQueryRequest> {
    private int statusCode;

    private String statusInfo;

    private T currentRequest;

    private int dataType;

    public T getCurrentRequest() {
        return currentRequest;
    }

    public int getDataType() {
        return dataType;
    }

    /**
     * 结果状态码
     *
     * @return the statusCode
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * 结果状态信息
     *
     * @return the statusInfo
     */
    public String getStatusInfo() {
        return statusInfo;
    }

    /**
     * @param currentRequest the currentRequest to set
     */
    public void setCurrentRequest(T currentRequest) {
        this.currentRequest = currentRequest;
    }

    /**
     * @param dataType the dataType to set
     */
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /**
     * @param resultCode the statusCode to set
     */
    public void setStatusCode(int resultCode) {
        this.statusCode = resultCode;
    }

    /**
     * @param resultInfo the statusInfo to set
     */
    public void setStatusInfo(String resultInfo) {
        this.statusInfo = resultInfo;
    }

    @Override
    public String toString() {
        // currentRequest is left out, so printing a response never prints the request.
        return "QueryResponse [statusCode=" + statusCode + ", statusInfo=" + statusInfo + ", dataType=" + dataType + "]";
    }
}
