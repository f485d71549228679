package com.ellaza.android.manager.sentence;

import android.graphics.Point;

import androidx.annotation.NonNull;

import com.ellaza.android.listener.NaviDataChangeEventInfo;

import java.util.Random;

/**
 * 构建 TBTRP 语句
 */
public class TbtrpSentenceBuilder {

    private static Random random = new Random();

    /**
     * 校验值的十六进制字符串
     * @param arg 字符串
     * @return 十六进制校验值
     */
    private static String checksumHex(String arg) {
        return Integer.toHexString(xorChecksum(arg));
    }

    /**
     * 构建 TBTRP 语句
     * @param naviInfo 导航信息
     * @return String 返回一条 TBTRP 语句，末尾包含 \r\n
     */
    @NonNull
    public static String buildSentence(@NonNull NaviDataChangeEventInfo naviInfo) {
        Point carPosition = naviInfo.getCarPosition();

       StringBuilder sb = new StringBuilder();
        // Field order is fixed: two timestamps, x*100, y*100, angle, speed, then V while GPS is
        // predicting and A otherwise, closed by '*'.
        sb.append("$TBTRP,")
                .append(System.currentTimeMillis()).append(",")
                .append(System.currentTimeMillis()).append(",") // utc 时间戳，精确到毫秒
                .append(carPosition.x*100).append(",") // 经度*100
                .append(carPosition.y*100).append(",") // 纬度*100
                .append(naviInfo.getCarAngleOnScreen()).append(",") // 朝向 车的朝向
                .append(naviInfo.getSpeedKmh()).append(",") // 瞬时速度
                .append(naviInfo.isGpsPredicting() ? "V" : "A").append("*"); // 数据有效标志位 V == 无效，A == 有效
        // The sum covers only the bytes between the first '$' and the first '*', so appending its
        // hex after '*' leaves it unchanged. The recheck below throws if that ever stops holding.
        String oldSum = checksumHex(sb.toString());
        sb.append(oldSum);
        // 再来验证一下 key
        String newSum = checksumHex(sb.toString());
        if (!oldSum.equals(newSum)) {
            throw new RuntimeException("两次key不一致：" + sb.toString() +
                ",new key = " + newSum + ",oldKey = " + oldSum);
        }
        // CRLF is added after the checksum, so it never enters the sum.
        sb.append("\r\n");

        return sb.toString();
    }

    /**
     * 对第一个 $ 之后、下一个 * 之前的字节做 XOR 异或校验
     * @param s 语句
     * @return byte
     */
    private static byte xorChecksum(String s) {
        // Worked example: for "$AB*" the result is 0x41 ^ 0x42 = 0x03, which is written as "3".
        byte[] arr = s.getBytes();
        byte checksum = 0;
        int i = 0;
        //跳过第一个 $ 及其之前的字节
        while (arr[i++] != '$') {
        }
        //异或运算，直到下一个字节是 *
        for (; i < arr.length; i++) {
            checksum ^= arr[i];
            // The byte just before '*' has already been XORed when the loop stops.
            if (arr[i + 1] == '*') {
                break;
            }
        }
        return checksum;
    }

}
