package app.map.core;

/**
 * Inherits Poi2.toString, so extraInfo never appears in the printed text.
 */
public class PoiExtra extends Poi2 {

    /**
     * 拓展信息
     */
    public String extraInfo;

    /**
     * @return the extraInfo
     */
    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * @param extraInfo the extraInfo to set
     */
    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
