/*
 * A camera record added by the user: CameraData fields plus a name, an id and optional user data
 * text. The public constructors take a Point, set id to 0 and pass zero where the private
 * constructor passes dir, speed and dist.
 */
package com.ellaza.navi;

import android.graphics.Point;

public class UserCameraData extends CameraData {

    public static final int MAX_USER_CAMERA_NAME_LENGTH = 31;
    public static final int MAX_USER_CAMERA_USERDATA_LENGTH = 255;

    public String name;
    public int id;
    public String userData;

    public UserCameraData(Point location, int type, short speedLimit,
                          String name, String userData) {
        // location must not be null, since its x and y are read first.
        super(location.x, location.y, type, 0, (short) 0, speedLimit, 0, 0, true);

        this.name = name;
        this.id = 0;
        this.userData = userData;
    }

    public UserCameraData(Point location, int type, short speedLimit,
                          String name) {
        super(location.x, location.y, type, 0, (short) 0, speedLimit, 0, 0, true);
        this.name = name;
        this.id = 0;
        this.userData = null;
    }

    private UserCameraData(int x, int y, int type, int dir, short speed, short speedLimit, int dist,
                           String name, int id, String userData) {
        super(x, y, type, dir, speed, speedLimit, dist, 0, true);
        this.name = name;
        this.id = id;
        // An empty userData string is kept as null, matching the constructor without userData; a
        // null argument throws NullPointerException here.
        this.userData = userData.length() == 0 ? null : userData;
    }

    @Override
    public String toString() {
        return "UserCameraData [name=" + name + ", id=" + id + ", userData=" + userData + ", " + super.toString() + "]";
    }
}
