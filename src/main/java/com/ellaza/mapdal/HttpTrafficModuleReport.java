/*
 * Holds one module's traffic figures as returned by HttpTraffic.getModuleReportByName. The
 * constructor stores its five arguments unchanged and toString prints them.
 */
package com.ellaza.mapdal;

public class HttpTrafficModuleReport {
    public String moduleName;
    public String moduleChsName;
    public long requestSize;
    public long transferSize;
    /**
     * Stored exactly as passed in; it is not computed here from requestSize and transferSize.
     */
    public float compressionRatio;

    public HttpTrafficModuleReport(String moduleName, String moduleChsName, long requestSize, long transferSize, float compressionRatio) {
        this.moduleName = moduleName;
        this.moduleChsName = moduleChsName;
        this.requestSize = requestSize;
        this.transferSize = transferSize;
        this.compressionRatio = compressionRatio;
    }

    @Override
    public String toString() {
        return "HttpTrafficModuleReport{" +
                "moduleName='" + moduleName + '\'' +
                ", moduleChsName='" + moduleChsName + '\'' +
                ", requestSize=" + requestSize +
                ", transferSize=" + transferSize +
                ", compressionRatio=" + compressionRatio +
                '}';
    }
}
