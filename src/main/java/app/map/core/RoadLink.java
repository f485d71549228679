package app.map.core;

/**
 * 路段信息
 */
public class RoadLink {

    /**
     * 路线Id
     */
    public int id;

    /**
     * 路线类型
     */
    public String grade;

    /**
     * 路线名称
     */
    public String name;

    /**
     * 路段行驶速度
     */
    public double speed;

    /**
     * 路段最小行驶速度
     */
    public double minSpeed;

    /**
     * 路段最大行驶速度
     */
    public double maxSpeed;

    /**
     * 路段长度
     */
    public double length;

    /**
     * 路段TMC信息
     */
    public int tmc;

    /**
     * @return the grade
     */
    public String getGrade() {
        // grade is free text; nothing here checks it against a fixed set.
        return grade;
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }


    /**
     * @return the length
     */
    public double getLength() {
        return length;
    }


    /**
     * @return the maxSpeed
     */
    public double getMaxSpeed() {
        // Nothing keeps minSpeed at or below speed and speed at or below maxSpeed; each is stored
        // as given and reads 0.0 until set.
        return maxSpeed;
    }


    /**
     * @return the minSpeed
     */
    public double getMinSpeed() {
        return minSpeed;
    }


    /**
     * @return the name
     */
    public String getName() {
        return name;
    }


    /**
     * @return the speed
     */
    public double getSpeed() {
        return speed;
    }


    /**
     * @return the tmc
     */
    public int getTmc() {
        // tmc is a single int, 0 until set.
        return tmc;
    }


    /**
     * @param grade the grade to set
     */
    public void setGrade(String grade) {
        this.grade = grade;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }


    /**
     * @param length the length to set
     */
    public void setLength(double length) {
        // Any double is kept, negative or NaN included.
        this.length = length;
    }


    /**
     * @param maxSpeed the maxSpeed to set
     */
    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }


    /**
     * @param minSpeed the minSpeed to set
     */
    public void setMinSpeed(double minSpeed) {
        // No check against maxSpeed; a minSpeed above it is accepted.
        this.minSpeed = minSpeed;
    }


    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }


    /**
     * @param speed the speed to set
     */
    public void setSpeed(double speed) {
        // speed is not clamped to the minSpeed and maxSpeed range.
        this.speed = speed;
    }


    /**
     * @param tmc the tmc to set
     */
    public void setTmc(int tmc) {
        this.tmc = tmc;
    }

    @Override
    public String toString() {
        // Strings are quoted, so a null name prints as name='null'.
        return "RoadLink{" +
                "id=" + id +
                ", grade='" + grade + '\'' +
                ", name='" + name + '\'' +
                ", speed=" + speed +
                ", minSpeed=" + minSpeed +
                ", maxSpeed=" + maxSpeed +
                ", length=" + length +
                ", tmc=" + tmc +
                '}';
    }
}
