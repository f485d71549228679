/*
 * Holds one saved route subscription: a time period, a push flag, start and end POIs and an id,
 * plus the route-planning state for that route. Only time, pushable, start, end and id carry
 * @Expose; the planning status, the route brief and the listeners do not. The listener from
 * getEventInfoListener moves itemStatus from INITIAL to FAILED or SUCCESS, keeps the RouteBrief
 * and then tells the OnRoutePlanedListener. resetPlanStatus moves itemStatus back to INITIAL.
 * Requests are serialised by hand in toDeleteJson and convertJsonNotNull, and compareTo orders
 * home-to-company first, then company-to-home, then any other route.
 */
package com.ellaza.android.bean.TMCrss;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.ellaza.android.manager.TMCRss.BriefRouteEventType;
import com.ellaza.android.manager.TMCRss.RouteBriefEventInfo;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.query.bean.POIType;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.navi.RouteBrief;

import java.io.Serializable;

public  class TMCRssBean implements  Serializable, Comparable<TMCRssBean>{

    /**
     * Stored by reference; getTimeCopy hands out a copy made by HourMinutePeriodBean.copy instead.
     */
    @Expose private HourMinutePeriodBean time;// 收藏起止时间
    /**
     * 是否推送。取值：0/1。默认为0，推送
     */
    public static final String PUSH_ON = "0";
    /**
     * isPushable compares only against PUSH_ON, so this value, null or any other string all count
     * as push off.
     */
    public static final String PUSH_OFF = "1";
    @Expose private String pushable = PUSH_ON;
    @Expose private PoiBean start;// 起始点
    @Expose private PoiBean end;// 结束点
    @Expose private String id;// id
    /**
     * isPlanFinished treats both FAILED and SUCCESS as finished; only INITIAL means still waiting.
     */
    public static final int INITIAL = 0, FAILED = 1, SUCCESS = 2;
    /**
     * copy() does not carry this over, so a copied bean starts at INITIAL.
     */
    private int itemStatus = INITIAL;// 用于标记当前item算路状态

    /**
     * Called with this bean's id after a plan succeeds or fails, but not when it is cancelled.
     */
    public interface OnRoutePlanedListener{
        void onRoutePlaned(String id);
    }

    private OnRoutePlanedListener mRoutePlanedListener;
    /**
     * A SUCCESSED event with a null RouteBrief is recorded as FAILED. CANCELLED changes neither
     * itemStatus nor mRouteBrief and notifies no one.
     */
    private Listener.GenericListener<RouteBriefEventInfo> mEventInfoListener = new Listener.GenericListener<RouteBriefEventInfo>() {
        @Override
        public void onEvent(RouteBriefEventInfo eventInfo) {
            BriefRouteEventType event = eventInfo.getEvent();
            switch (event){
                case SUCCESSED:
                    // Stored before the status and callback, so the callback can already read it
                    // through getRouteInfo.
                    mRouteBrief = eventInfo.getRouteBrief();
                    if(mRouteBrief == null){
                        itemStatus = FAILED;
                    }else{
                        itemStatus = SUCCESS;
                    }
                    // Runs after itemStatus is set, so the callback sees the final status through
                    // getItemStatus.
                    if(mRoutePlanedListener != null){
                        mRoutePlanedListener.onRoutePlaned(id);
                    }
                    if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                        Log.i(
                                LogTag.TMCRSS,
                                "mEventInfoListener 算路完成"
                                + " itemStatus>>"
                                + itemStatus);
                    }
                    break;
                case FAILED:
                    // The previous mRouteBrief is kept, so getRouteInfo can still return an older
                    // brief after a failure.
                    itemStatus = FAILED;
                    if(mRoutePlanedListener != null){
                        mRoutePlanedListener.onRoutePlaned(id);
                    }
                    if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                        Log.i(
                                LogTag.TMCRSS,
                                "mEventInfoListener 算路失败"
                                + " itemStatus>>"
                                + itemStatus);
                    }
                    break;
                case CANCELLED:
                    if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                        Log.i(LogTag.TMCRSS, "mEventInfoListener CANCELLED");
                    }
                    break;
            }
        }
    };
    /**
     * Package-private; written by the event listener or by setRouteInfo.
     */
    RouteBrief mRouteBrief;
    
    public TMCRssBean() {
    }

    /**
     * start and end PoiBeans are shared with the source, while time is copied; status, route brief
     * and listeners are not carried over. A null argument throws NullPointerException.
     */
    public static TMCRssBean copy(TMCRssBean tmcRssBean){
        TMCRssBean newTmcRssBean = new TMCRssBean();
        newTmcRssBean.setStart(tmcRssBean.start);
        newTmcRssBean.setEnd(tmcRssBean.end);
        newTmcRssBean.setId(tmcRssBean.id);
        newTmcRssBean.setTime(tmcRssBean.getTimeCopy());
        newTmcRssBean.setPushable(tmcRssBean.pushable);
        return newTmcRssBean;
    }

    /**
     * Preset commute from the home POI to the company POI at 8:00 on days 1 to 5. The HOME and
     * COMPANY tags make isHome2Inc true for the result.
     */
    public static TMCRssBean getHome2IncBean(@NonNull Poi homePoi, @NonNull Poi incPoi){
        int [] days = {1, 2, 3, 4, 5};
        HourMinutePeriodBean timePeriodBean = new HourMinutePeriodBean("8", "00", days);
        PoiBean startPoiBean = new PoiBean(homePoi);
        startPoiBean.setTagType(POIType.HOME);
        PoiBean endPoiBean = new PoiBean(incPoi);
        endPoiBean.setTagType(POIType.COMPANY);
        TMCRssBean tmcRssBean = new TMCRssBean(timePeriodBean, TMCRssBean.PUSH_ON,startPoiBean,endPoiBean );
        return tmcRssBean;
    }

    /**
     * Mirror of getHome2IncBean: starts at the company at 17:00 on days 1 to 5, so isInc2Home is
     * true.
     */
    public static TMCRssBean getInc2HomeBean(@NonNull Poi homePoi, @NonNull Poi incPoi){
        int [] days = {1, 2, 3, 4, 5};
        HourMinutePeriodBean timePeriodBean = new HourMinutePeriodBean("17", "00", days);
        PoiBean startPoiBean = new PoiBean(incPoi);
        startPoiBean.setTagType(POIType.COMPANY);
        PoiBean endPoiBean = new PoiBean(homePoi);
        endPoiBean.setTagType(POIType.HOME);
        TMCRssBean tmcRssBean = new TMCRssBean(timePeriodBean, TMCRssBean.PUSH_ON,startPoiBean,endPoiBean );
        return tmcRssBean;
    }

    /**
     * The id is inserted without escaping; a null id yields the text null inside the quotes.
     */
    public String toDeleteJson() {
        return "{ \"id\" : \"" + id + "\"}";
    }

    public String toUpdateJson() {
       return null;
    }

    /**
     * 转换为json字符串，但不包含null字段
     */
    public String  convertJsonNotNull(){
        // Each section that is present ends with a comma, and the trailing one is stripped before
        // the closing brace.
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        if(!TextUtils.isEmpty(id)){
            builder.append("\"");
            builder.append("id");
            builder.append("\"");
            builder.append(":");
            builder.append("\"");
            builder.append(id);
            builder.append("\"");
            builder.append(",");
        }
        if(time != null) {
            // time supplies its own key and value text from convertToTimePeriodJson.
            builder.append(time.convertToTimePeriodJson());
            builder.append(",");
        }
        if(!TextUtils.isEmpty(pushable)){
            builder.append("\"");
            builder.append("pushable");
            builder.append("\"");
            builder.append(":");
            builder.append("\"");
            builder.append(pushable);
            builder.append("\"");
            builder.append(",");
        }
        // The pois object is written only when both ends exist, and no comma is appended after it.
        if(start != null && end != null){
            builder.append("\"");
            builder.append("pois");
            builder.append("\"");
            builder.append(":");
            builder.append("{");
            builder.append("\"");
            builder.append("start");
            builder.append("\"");
            builder.append(":");
            builder.append(start.convertToJson());
            builder.append(",");
            builder.append("\"");
            builder.append("end");
            builder.append("\"");
            builder.append(":");
            builder.append(end.convertToJson());
            builder.append("}");
        }
        // Example: id "a", pushable "0", no time and no POIs builds {"id":"a","pushable":"0", and
        // this trims it to {"id":"a","pushable":"0"}. With every section absent no comma exists,
        // lastIndexOf gives -1, and the result is {}.
        int lastCommaIndex = builder.lastIndexOf(",");
        if(lastCommaIndex == builder.length() - 1){
            builder.deleteCharAt(lastCommaIndex);
        }
        builder.append("}");
        return String.valueOf(builder);
    }

    public PoiBean getEnd() {
        return end;
    }

    public Listener.GenericListener<RouteBriefEventInfo> getEventInfoListener() {
        return mEventInfoListener;
    }

    public String getId() {
        return id;
    }

    public int getItemStatus() {
        return itemStatus;
    }

    public String getPushable() {
        return pushable;
    }

    public RouteBrief getRouteInfo(){
        return mRouteBrief;
    }

    public PoiBean getStart() {
        return start;
    }

    public HourMinutePeriodBean getTime() {
        return time;
    }

    public HourMinutePeriodBean getTimeCopy() {
        return HourMinutePeriodBean.copy(time);
    }

    /**
     * @return true，表示POI的经纬度与当前终点相同
     */
    public boolean isEndLatLonSame(@NonNull Poi POI) {
        // The coordinates must match exactly, with no tolerance.
        if(end == null){
            return false;
        }
        Poi endPoi = end.toPoi();
        if(endPoi.getLat() == POI.getLat() && endPoi.getLon() == POI.getLon()){
            return true;
        }
        return false;
    }

    /**
     * Both tags must match; a missing start or end gives false.
     */
    public boolean isHome2Inc(){
        if(start != null
           && end != null
           && start.getTagType() == POIType.HOME
           && end.getTagType() == POIType.COMPANY){
            return true;
        }
        return false;
    }
    public boolean isInc2Home(){
        if(start != null
           && end != null
           && end.getTagType() == POIType.HOME
           && start.getTagType() == POIType.COMPANY){
            return true;
        }
        return false;
    }

    /**
     * Also true when start or end is null, since neither commute check can pass then.
     */
    public boolean isNormalType(){
        if(isInc2Home() || isHome2Inc()){
            return false;
        }
        return true;
    }

    /**
     * The switch only logs at debug level; the result depends on itemStatus alone.
     */
    public boolean isPlanFinished(){
        if(Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)){
            switch (itemStatus){
                case INITIAL:
                    Log.i(LogTag.TMCRSS, "isPlanFinished INITIAL");
                    break;
                case FAILED:
                    Log.i(LogTag.TMCRSS, "isPlanFinished FAILED");
                    break;
                case SUCCESS:
                    Log.i(LogTag.TMCRSS, "isPlanFinished SUCCESS");
                    break;
                default:
                    Log.i(LogTag.TMCRSS, "isPlanFinished default itemStatus>>>" + itemStatus);
                    break;

            }
        }
        return itemStatus == FAILED || itemStatus == SUCCESS;
    }

    /**
     * A null argument counts as not different, but any missing POI on either side counts as
     * different. Otherwise the POIs are compared with PoiBean.equals.
     */
    public boolean isPoisDiff(TMCRssBean obj) {
        if(obj == null){
            return false;
        }
        if(start == null || end == null || obj.getStart() == null || obj.getEnd() == null){
            return true;
        }
        if(!start.equals(obj.getStart()) || !end.equals(obj.getEnd())){
            return true;
        }
        return false;
    }
    public boolean isPushable() {
        return TextUtils.equals(pushable, PUSH_ON);
    }

    /**
     * @return true，表示POI的经纬度与当前起点相同
     */
    public boolean isStartLatLonSame(@NonNull Poi POI) {
        if(start == null){
            return false;
        }
        Poi startPoi = start.toPoi();
        if(startPoi.getLat() == POI.getLat() && startPoi.getLon() == POI.getLon()){
            return true;
        }
        return false;
    }

    /**
     * Both times null gives false; only this time null gives true; only the other time null gives
     * false; both present gives the opposite of equals.
     */
    public boolean isTimeDiff(TMCRssBean obj) {
        if(obj == null){
            return false;
        }
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            Log.i(LogTag.TMCRSS, "本bean时间>>>" + (this.time == null ? "null" : this.time.toString()));
            Log.i(LogTag.TMCRSS, "欲比较的时间>>>" + (obj.time == null ? "null" : obj.time.toString()));
        }
        HourMinutePeriodBean objTime = obj.getTime();
        if(time == null){
            if(objTime != null){
                return true;
            }
        }else {
            if(objTime != null){
                if(objTime.equals(time)){
                    return false;
                }else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only the status is reset; mRouteBrief keeps its last value.
     */
    public void resetPlanStatus() {
        itemStatus = INITIAL;
    }

    public void setEnd(PoiBean end) {
        this.end = end;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Accepts any int; values other than the three constants reach the default logging branch in
     * isPlanFinished and count as unfinished.
     */
    public void setItemStatus(int itemStatus) {
        this.itemStatus = itemStatus;
    }

    /**
     * true stores the same "0" as PUSH_ON, and false the same "1" as PUSH_OFF.
     */
    public void setPushable(boolean pushable) {
        if(pushable){
            this.pushable = "0";
        }else {
            this.pushable = "1";
        }
    }

    /**
     * Stored as given, with no check against PUSH_ON or PUSH_OFF.
     */
    public void setPushable(String pushable) {
        this.pushable = pushable;
    }

    public void setRouteInfo(RouteBrief routeBrief){
        this.mRouteBrief = routeBrief;
    }

    public void setRoutePlanedListener(OnRoutePlanedListener routePlanedListener) {
        mRoutePlanedListener = routePlanedListener;
    }

    public void setStart(PoiBean start) {
        this.start = start;
    }

    /**
     * The debug log prints identity hashes, so it shows which time object was given to which bean.
     */
    public void setTime(HourMinutePeriodBean time) {
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            Log.i(LogTag.TMCRSS, "updateTime setTime>>>"
                    + time + "time对象地址:"+ Integer.toHexString(System.identityHashCode(time)) + "tmcRssBean对象地址:" + Integer.toHexString(System.identityHashCode(this)));
        }
        this.time = time;
    }

    public TMCRssBean(HourMinutePeriodBean time, PoiBean start, PoiBean end) {
        this(time, PUSH_ON, start, end);
    }

    /**
     * this() runs the field initialisers, so pushable is first PUSH_ON and is then overwritten by
     * the argument.
     */
    public TMCRssBean(HourMinutePeriodBean time, String pushable, PoiBean start, PoiBean end) {
        this();
        this.time = time;
        this.pushable = pushable;
        this.start = start;
        this.end = end;
    }

    @Override
    public String toString() {
        return "TMCRssBean{" +
                "obj local=" + super.toString() +
                ",time=" + time +
                ", pushable='" + pushable + '\'' +
                ", start=" + start +
                ", end=" + end +
                ", id='" + id + '\'' +
                '}';
    }

    /**
     * When both ids are non-empty, only the ids decide. Otherwise start and end are compared and
     * id is ignored, so ids "a" and "" with equal POIs are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if(this == obj){
            return true;
        }
        if(obj == null){
            return false;
        }
        if(TMCRssBean.class != obj.getClass()){
            return false;
        }
        TMCRssBean tmcRssBean = (TMCRssBean)obj;
        if(!TextUtils.isEmpty(id) && !TextUtils.isEmpty(tmcRssBean.id)){
            return TextUtils.equals(id, tmcRssBean.id);
        }

        if(start != null ? !start.equals(tmcRssBean.start) : tmcRssBean.start != null){
            return false;
        }
        return end != null ? end.equals(tmcRssBean.end) : tmcRssBean.end == null;
    }

    /**
     * A non-empty id alone gives the hash; otherwise start, end and id are combined with the usual
     * multiplier 31.
     */
    @Override
    public int hashCode() {
        if(!TextUtils.isEmpty(id)){
            return id.hashCode();
        }
        int result = start != null ? start.hashCode() : 0;
        result = 31 * result + (end != null ? end.hashCode() : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        return result;
    }

    /**
     * Result: home-to-company sorts before company-to-home, which sorts before any other route,
     * and routes in the same group compare as 0. A null argument throws NullPointerException.
     */
    @Override
    public int compareTo(TMCRssBean o) {
        if(isHome2Inc()){    //家-->公司，家>公司>其他
            if(o.isHome2Inc()){
                return 0;
            }else{
                return -1;
            }
        }else if(isInc2Home()){  //公司-->家，家>公司>其他
            if(o.isHome2Inc()){
                return 1;
            }else if(o.isInc2Home()){
                return 0;
            }else{
                return -1;
            }
        }else{    //自定义路线，家>公司>其他
            if(o.isHome2Inc() || o.isInc2Home()){
                return 1;
            }else{
                return 0;
            }
        }
    }
}
