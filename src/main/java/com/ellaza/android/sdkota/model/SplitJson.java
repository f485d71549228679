/*
 * Holds a JSON text together with the values describing it: a module name, a version string, a
 * platform and the list of OTAPath entries that the package is split into. The version is kept as
 * a string here, unlike the int versions in the other models.
 */
package com.ellaza.android.sdkota.model;

import java.util.List;

public class SplitJson {
    /**
     * The raw JSON text, stored exactly as passed to the setter.
     */
    private String jsonString;
    /**
     * 模块的名字
     */
    private String moduleName;
    /**
     * 版本号
     */
    private String version;
    /**
     * 平台
     */
    private String platform;
    /**
     * OTAPath 切分文件的List
     */
    private List<OTAPath> spiltFiles;

    private String jsonMsg;

    public final void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public final void setVersion(String version) {
        this.version = version;
    }

    public final void setPlatform(String platform) {
        this.platform = platform;
    }

    public final void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    @Override
    public String toString() {
        return "SplitJson{" +
                "jsonString='" + jsonString + '\'' +
                ", moduleName='" + moduleName + '\'' +
                ", version='" + version + '\'' +
                ", platform='" + platform + '\'' +
                ", spiltFiles=" + spiltFiles +
                ", jsonMsg='" + jsonMsg + '\'' +
                '}';
    }

    /**
     * Returns the stored list itself, so changes the caller makes are seen by this object. The
     * result is null if the list was never set.
     */
    public final List<OTAPath> getSpiltFiles() {
        return spiltFiles;
    }

    public final void setSpiltFiles(List<OTAPath> spiltFiles) {
        this.spiltFiles = spiltFiles;
    }
}
