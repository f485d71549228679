package com.ellaza.android.bean;

import android.text.TextUtils;

/**
 * Fields start as empty strings, but the setters store null as given, unlike AdInf.
 */
public class WeatherInfo {
    private String city = "";// 城市名
    private String weather = "";// 天气情况
    private String pm = "";// 空气质量
    private String temperature = "";// 气温范围
    private String nowDayTemperature = "";// 当前气温
    private String strRes = "";// "晴 北风微 空气良"
    private String pm25 = "";// pm25值；
    /**
     * 日期
     */
    private String date = "";
    /**
     * 洗车指数中文描述
     */
    private String carWash = "";
    /**
     * 紫外线指数
     */
    private String Ultraviolet = "";
    /**
     * 风力
     */
    private String wind = "";
    /**
     * 限行
     */
    private String trafficControl = "";

    public WeatherInfo() {
    }

    /**
     * @return the carWash
     */
    public String getCarWash() {
        return carWash;
    }

    /**
     * 得到城市名
     * @return 城市名
     */
    public String getCity() {
        return city;
    }

    /**
     * @return the date
     */
    public String getDate() {
        return date;
    }

    /**
     * 得到当前气温
     * @return 当前气温
     */
    public String getNowDayTemperature() {
        return nowDayTemperature;
    }

    /**
     * 得到空气质量
     * @return 空气质量
     */
    public String getPm() {
        return pm;
    }

    /**
     * 得到PM2.5的值；
     * @return pm25值
     */
    public String getPm25() {
        return pm25;
    }

    /**
     * 得到 "晴 北风微 空气良"
     * @return "晴 北风微 空气良"
     */
    public String getStrRes() {
        return strRes;
    }

    /**
     * 得到气温范围
     * @return 气温范围
     */
    public String getTemperature() {
        return temperature;
    }

    /**
     * 限行信息
     * @return 限行信息
     */
    public String getTrafficControl() {
        return trafficControl;
    }

    /**
     * @return the ultraviolet
     */
    public String getUltraviolet() {
        return Ultraviolet;
    }

    /**
     * 得到天气情况
     * @return 天气情况
     */
    public String getWeather() {
        return weather;
    }

    /**
     * @return the wind
     */
    public String getWind() {
        return wind;
    }

    /**
     * @param carWash the carWash to set
     */
    public void setCarWash(String carWash) {
        this.carWash = carWash;
    }

    /**
     * 设置城市名
     * @param city 城市名
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * @param date the date to set
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * 设置当前气温
     * @param nowDayTemperature 当前气温
     */
    public void setNowDayTemperature(String nowDayTemperature) {
        this.nowDayTemperature = nowDayTemperature;
    }

    /**
     * 设置空气质量
     * @param pm 空气质量
     */
    public void setPm(String pm) {
        this.pm = pm;
    }

    /**
     * 设置pm25的值
     * @param pm25 pm25的值
     */
    public void setPm25(String pm25) {
        // A null value here makes toString throw, because it calls pm25.length() without a null
        // check.
        this.pm25 = pm25;
    }

    /**
     * 设置 "晴 北风微 空气良"
     * @param strRes "晴 北风微 空气良"
     */
    public void setStrRes(String strRes) {
        this.strRes = strRes;
    }

    /**
     * 设置气温范围
     * @param temperature 气温范围
     */
    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    /**
     * 设置限行信息
     * @param trafficControl 限行信息
     */
    public void setTrafficControl(String trafficControl) {
        this.trafficControl = trafficControl;
    }

    /**
     * @param ultraviolet the ultraviolet to set
     */
    public void setUltraviolet(String ultraviolet) {
        Ultraviolet = ultraviolet;
    }

    /**
     * 设置天气情况
     * @param weather 天气情况
     */
    public void setWeather(String weather) {
        this.weather = weather;
    }

    /**
     * @param wind the wind to set
     */
    public void setWind(String wind) {
        this.wind = wind;
    }

    @Override
    public String toString() {
        // pm, strRes, date, ultraviolet and wind are not printed. "℃" is appended even when
        // nowDayTemperature is empty. Example: city A, weather B, now 20, range 15~25, pm25 50,
        // carWash C gives "A B 20℃ (15~25) PM2.5 50 C". With pm25 empty it gives "A B 20℃ (15~25)
        // C", with two spaces. The restriction text is appended only when trafficControl is
        // neither null nor empty.
        return city + " " + weather + " " + nowDayTemperature + "℃ (" + temperature
                + ")" + (this.pm25.length() != 0 ? " PM2.5 " + this.pm25 : " ") + " " + carWash
                + (!TextUtils.isEmpty(trafficControl) ? " 限行" + trafficControl
                        : "");
    }
}
