package app.map.core;

/**
 * 文字信息
 */
public class TextBlock {

    /**
     * 未获取到有效值
     */
    public final static int unsetValue = Integer.MIN_VALUE;

    /**
     * 文字信息 1
     */
    public String line1;

    /**
     * 文字信息 2
     */
    public String line2;

    /**
     * 文字信息 3
     */
    public String line3;

    /**
     * 文字信息 4
     */
    public String line4;

    /**
     * @return the line1
     */
    public String getLine1() {
        // Each line stays null until its setter runs; no default text is supplied.
        return line1;
    }

    /**
     * @return the line2
     */
    public String getLine2() {
        return line2;
    }


    /**
     * @return the line3
     */
    public String getLine3() {
        return line3;
    }


    /**
     * @return the line4
     */
    public String getLine4() {
        return line4;
    }


    /**
     * @param line1 the line1 to set
     */
    public void setLine1(String line1) {
        // Strings are stored as given, null included, with no trimming or length check.
        this.line1 = line1;
    }


    /**
     * @param line2 the line2 to set
     */
    public void setLine2(String line2) {
        this.line2 = line2;
    }


    /**
     * @param line3 the line3 to set
     */
    public void setLine3(String line3) {
        this.line3 = line3;
    }


    /**
     * @param line4 the line4 to set
     */
    public void setLine4(String line4) {
        this.line4 = line4;
    }
}
