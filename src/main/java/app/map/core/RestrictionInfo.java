package app.map.core;

/**
 * 限行详情
 */
public class RestrictionInfo {
    /**
     * id and regId are separate ints, both 0 until set.
     */
    public int id;
    public String rtype;
    public String rdesc;
    /**
     * Holds the caller's GeoPoint by reference, so later edits to that point show here.
     */
    public GeoPoint pos;
    /**
     * isRestr is an int, not a boolean; nothing here limits it to 0 or 1.
     */
    public int isRestr;
    public int regId;
    /**
     * length and weight read 0.0 until set, so unset and zero look alike.
     */
    public double length;
    public double weight;

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @return the isRestr
     */
    public int getIsRestr() {
        return isRestr;
    }

    /**
     * @return the length
     */
    public double getLength() {
        return length;
    }

    /**
     * @return the pos
     */
    public GeoPoint getPos() {
        return pos;
    }

    /**
     * @return the rdesc
     */
    public String getRdesc() {
        return rdesc;
    }

    /**
     * @return the regId
     */
    public int getRegId() {
        return regId;
    }

    /**
     * @return the rtype
     */
    public String getRtype() {
        return rtype;
    }

    /**
     * @return the weight
     */
    public double getWeight() {
        return weight;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @param isRestr the isRestr to set
     */
    public void setIsRestr(int isRestr) {
        this.isRestr = isRestr;
    }

    /**
     * @param length the length to set
     */
    public void setLength(double length) {
        this.length = length;
    }


    /**
     * @param pos the pos to set
     */
    public void setPos(GeoPoint pos) {
        this.pos = pos;
    }


    /**
     * @param rdesc the rdesc to set
     */
    public void setRdesc(String rdesc) {
        this.rdesc = rdesc;
    }

    /**
     * @param regId the regId to set
     */
    public void setRegId(int regId) {
        this.regId = regId;
    }

    /**
     * @param rtype the rtype to set
     */
    public void setRtype(String rtype) {
        this.rtype = rtype;
    }

    /**
     * @param weight the weight to set
     */
    public void setWeight(double weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        // The keys isrestr and regid are lower case, unlike the fields, and pos is quoted, e.g.
        // pos='1.0,2.0'.
        return "RestrictionInfo{" +
                "id=" + id +
                ", rtype='" + rtype + '\'' +
                ", rdesc='" + rdesc + '\'' +
                ", pos='" + pos + '\'' +
                ", isrestr=" + isRestr +
                ", regid=" + regId +
                ", length=" + length +
                ", weight=" + weight +
                '}';
    }
}
