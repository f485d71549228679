package com.ellaza.android.bean.transport;

import com.ellaza.android.util.codec.CodecUtils;
import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;

import org.json.JSONObject;

import java.util.List;

/** One data package offered for transfer, with its files. */
public class DataListBean implements java.io.Serializable, Jsonable {
    private String dataId;
    private String name;
    private String description;
    private String releaseDate;
    private String releaseNotes;
    private long totalSize;
    private int version;
    private List<FileListBean> fileList;

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getReleaseNotes() {
        return releaseNotes;
    }

    public void setReleaseNotes(String releaseNotes) {
        this.releaseNotes = releaseNotes;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public List<FileListBean> getFileList() {
        return fileList;
    }

    public void setFileList(List<FileListBean> fileList) {
        this.fileList = fileList;
    }

    /** The keys that the receiving side's DownloadTask reads. */
    @Override
    public JSONObject parseToJson() {
        return JsonObjectBuilder.create()
                .put("dataId", dataId)
                .put("name", name)
                .put("description", description)
                .put("releaseDate", releaseDate)
                .put("releaseNotes", releaseNotes)
                .put("version", version)
                .put("fileList", CodecUtils.toJsonArray(fileList))
                .build();
    }
}
