/*
 * Holds a version query result: an int status, msg, and a list of Data entries, each describing
 * one package build with path, size, md5 and version fields. Most Data strings start as empty
 * strings, so unset fields print and compare as "" rather than null. Three fields use getter names
 * that differ from their setters, so code reading and writing them must use both spellings.
 * toString on the outer class delegates to List.toString, which calls each Data's own toString.
 */
package com.ellaza.android.bean.apkversion;

import java.util.List;

public class VersionMessageBean {

    private int status;
    private String msg = "";
    /**
     * Unlike the string fields, the list has no initial value and stays null until setData.
     */
    private List<Data> data;

    public static class Data {

        private String version_name = "";//版本名称
        private String apk_path = "";//Apk 路径
        private String package_name = "";
        private String icon_path = "";
        private String update_desc = "";
        private String version_id = "";
        /**
         * size is a float and byteSize a long, each set on its own; nothing here derives one from
         * the other.
         */
        private float size;
        private String update_time = "";
        private long byteSize;
        private int version_no;//版本号
        private String description = "";
        private String name = "";
        /**
         * Stored as given; this class neither computes nor compares a digest.
         */
        private String md5 = "";
        private int official_flag;
        private String app_id = "";
        private String image_path = "";

        /**
         * The getter drops the underscore while the setter is setApk_path, so JavaBeans
         * introspection sees apkPath as read-only and apk_path as write-only, though both touch
         * the same field.
         */
        public String getApkPath() {
            return apk_path;
        }

        public String getApp_id() {
            return app_id;
        }

        public long getByteSize() {
            return byteSize;
        }

        public String getDescription() {
            return description;
        }

        public String getIcon_path() {
            return icon_path;
        }

        public String getImage_path() {
            return image_path;
        }

        public String getMd5() {
            return md5;
        }

        public String getName() {
            return name;
        }

        public int getOfficial_flag() {
            return official_flag;
        }

        public String getPackage_name() {
            return package_name;
        }

        public float getSize() {
            return size;
        }

        public String getUpdate_desc() {
            return update_desc;
        }

        public String getUpdate_time() {
            return update_time;
        }

        /**
         * Same split as getApkPath: read via getVersionName, written via setVersion_name.
         */
        public String getVersionName() {
            return version_name;
        }

        /**
         * Read via getVersionNo, written via setVersion_no; both use the version_no field.
         */
        public int getVersionNo() {
            return version_no;
        }

        public String getVersion_id() {
            return version_id;
        }

        public void setApk_path(String apk_path) {
            this.apk_path = apk_path;
        }

        public void setApp_id(String app_id) {
            this.app_id = app_id;
        }

        public void setByteSize(long byteSize) {
            this.byteSize = byteSize;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setIcon_path(String icon_path) {
            this.icon_path = icon_path;
        }

        public void setImage_path(String image_path) {
            this.image_path = image_path;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOfficial_flag(int official_flag) {
            this.official_flag = official_flag;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        public void setSize(float size) {
            this.size = size;
        }

        public void setUpdate_desc(String update_desc) {
            this.update_desc = update_desc;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public void setVersion_id(String version_id) {
            this.version_id = version_id;
        }

        public void setVersion_name(String version_name) {
            this.version_name = version_name;
        }

        public void setVersion_no(int version_no) {
            this.version_no = version_no;
        }

        @Override
        public String toString() {
            // Prints every field, then repeats version_name, apk_path and version_no through their
            // getters under camel-case labels, so those three values appear twice.
            return "Data{" +
                    "version_name='" + version_name + '\'' +
                    ", apk_path='" + apk_path + '\'' +
                    ", package_name='" + package_name + '\'' +
                    ", icon_path='" + icon_path + '\'' +
                    ", update_desc='" + update_desc + '\'' +
                    ", version_id='" + version_id + '\'' +
                    ", size=" + size +
                    ", update_time='" + update_time + '\'' +
                    ", byteSize=" + byteSize +
                    ", version_no=" + version_no +
                    ", description='" + description + '\'' +
                    ", name='" + name + '\'' +
                    ", md5='" + md5 + '\'' +
                    ", official_flag=" + official_flag +
                    ", app_id='" + app_id + '\'' +
                    ", image_path='" + image_path + '\'' +
                    ", versionName='" + getVersionName() + '\'' +
                    ", apkPath='" + getApkPath() + '\'' +
                    ", versionNo=" + getVersionNo() +
                    '}';
        }
    }

    public List<Data> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Requires data to be non-null; the list prints as brackets around each entry's Data{...}
        // text, or [] when it is empty.
        return "VersionMessageBean{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", data=" + data.toString() +
                '}';
    }
}
