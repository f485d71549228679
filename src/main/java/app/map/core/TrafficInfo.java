package app.map.core;

/**
 * 路况信息
 */
public class TrafficInfo {
    /**
     * status is meant to hold one of these five codes, but setStatus stores any int unchecked.
     */
    public static final int statusUnknown = 0;
    public static final int statusSmooth = 1;
    public static final int statusSlow = 2;
    public static final int statusCongested = 3;
    public static final int statusBlocked = 4;
    /**
     * Reads 0, statusUnknown, until set.
     */
    public int status;
    public int distance;
    /**
     * Kept as text; nothing here parses it.
     */
    public String coordIndex;

    /**
     * @return the coordIndex
     */
    public String getCoordIndex() {
        return coordIndex;
    }

    /**
     * @return the distance
     */
    public int getDistance() {
        return distance;
    }

    /**
     * @return the status
     */
    public int getStatus() {
        return status;
    }


    /**
     * @param coordIndex the coordIndex to set
     */
    public void setCoordIndex(String coordIndex) {
        this.coordIndex = coordIndex;
    }


    /**
     * @param distance the distance to set
     */
    public void setDistance(int distance) {
        this.distance = distance;
    }


    /**
     * @param status the status to set
     */
    public void setStatus(int status) {
        this.status = status;
    }


    @Override
    public String toString() {
        // The text is tagged RTIC, not TrafficInfo, so search logs for RTIC.
        return "RTIC{" +
                "status=" + status +
                ", distance=" + distance +
                ", coordIndex='" + coordIndex + '\'' +
                '}';
    }
}
