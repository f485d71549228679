/*
 * Holds one navigation guidance snapshot in public fields. fillDirection translates a turn code
 * into a direction number and a Chinese text, and fillData copies the fields into an Intent's
 * extras. Call fillDirection first if the extras should carry the translated values.
 */
package com.ellaza.android.bean.datastore;

import android.content.Intent;

public class DirectionBean {
    public int direction;//动作id
    public String dirDes;//转向描述,"左转"
    /**
     * dirDistance and dirTime get no unit conversion here; they are stored and forwarded as given.
     */
    public int dirDistance;
    public int dirTime;
    public int remainDistance; // 到达目的地剩余的距离
    public int remainTime; // 到达目的地剩余的时间
    public int totalDistance; // 到达目的地总的距离
    public int totalTime; // 到达目的地总的时间
    public int currentLimitedSpeed; //限制的速度
    public String currentRoadName;//当前行驶的道路名称
    public String nextRoadName;// 转向后进入道路名称
    public int currentSpeed;// 当前车速
    public int currentRoadType;
    /**
     * Does nothing for a null intent; otherwise it writes twelve extras keyed by the exact field
     * names, so receivers must read with the same strings.
     */
    public void fillData(Intent intent) {
        if (intent != null) {
            intent.putExtra("direction", direction);
            intent.putExtra("dirDes", dirDes);
            intent.putExtra("dirDistance", dirDistance);
            intent.putExtra("dirTime", dirTime);
            intent.putExtra("remainDistance", remainDistance);
            intent.putExtra("remainTime", remainTime);
            intent.putExtra("totalDistance", totalDistance);
            intent.putExtra("totalTime", totalTime);
            intent.putExtra("currentLimitedSpeed", currentLimitedSpeed);
            intent.putExtra("currentRoadName", currentRoadName);
            intent.putExtra("nextRoadName", nextRoadName);
            intent.putExtra("currentSpeed", currentSpeed);
        }
    }

    /**
     * 把转向动作代码转换为方向和描述
     * @param code  转向动作代码
     */
    public void fillDirection(int code) {
        // Only the listed codes change state; any other code, such as 3 or 6, leaves direction and
        // dirDes as they were. For example, code 9 sets direction 3 and dirDes 右转.
        switch (code) {
            case 1:
                direction = 15;
                dirDes = "到达目的地";
                break;
            case 2:
                direction = 8;
                dirDes = "左转掉头";
                break;
            case 4:
                direction = 11;
                dirDes = "进入环岛";
                break;
            case 5:
                direction = 9;
                dirDes = "直行";
                break;
            case 7:
                direction = 12;
                dirDes = "驶出环岛";
                break;
            case 8:
                direction = 2;
                dirDes = "左转";
                break;
            case 9:
                direction = 3;
                dirDes = "右转";
                break;
            case 10:
                direction = 4;
                dirDes = "左前方";
                break;
            case 11:
                direction = 5;
                dirDes = "右前方";
                break;
            case 29:
                direction = 16;
                dirDes = "进入隧道";
                break;
            // Four codes share one result: 32, 33, 34 or 52 each set direction 10.
            case 32:
            case 33:
            case 34:
            case 52:
                direction = 10;
                dirDes = "到达途经点";
                break;
        }
    }
}
