/*
 * Holds one data-store item as plain fields with get_/set_ accessors: identity, name and
 * description, price, money type and discount, image URLs, timestamps, status and sort order.
 * getAreaType turns the numeric _style into an AreaType. The item also carries a list of
 * NStoreContinuePay entries with a separate index, conPayIndex, that callers set. toString renders
 * the fields as one line of text.
 */
package com.ellaza.android.bean.datastore;

import com.ellaza.android.mapbarmap.datastore.AreaType;

import java.util.LinkedList;
import java.util.List;

public class NStoreDataInfo implements Cloneable {
    private String _name;
    private int _style;
    private NDiscount _discount;
    private String _create_time;
    private String _update_time;
    private String _display;
    /**
     * Separate from _style; only _style drives getAreaType.
     */
    private int _type;
    private String _include_id;
    /**
     * Starts as an empty LinkedList, so get_continue_pay returns a non-null list unless
     * set_continue_pay is given null.
     */
    private List<NStoreContinuePay> _continue_pay = new LinkedList<>();
    /**
     * Stays -1 until setConPayIndex is called; nothing in this class checks it against the size of
     * _continue_pay.
     */
    private int conPayIndex = -1;

    private String _id;
    private String _coin_num;
    private String _photo_url;
    private String _timelong_limit;
    private String _desc;
    private double _price;
    private int _money_type;
    private String _background_url;
    private String _data_id;
    private String _buy_count;
    private int _list_sort;
    private int _status;
    private String _version_flag;

    public int getConPayIndex() {
        return conPayIndex;
    }

    public void setConPayIndex(int conPayIndex) {
        this.conPayIndex = conPayIndex;
    }

    /**
     * Maps _style 1 to CHOOSE, 2 to MAP, 3 to FEATURE, 4 to DETAIL and 5 to SINGLE; any other
     * value, including the default 0, leaves UNKNOWN. For example, a style of 3 returns
     * AreaType.FEATURE, while 6 or -1 returns UNKNOWN.
     */
    public AreaType getAreaType() {
        AreaType er = AreaType.UNKNOWN;
        switch (get_style()) {
            case 1:
                er = AreaType.CHOOSE;
                break;
            case 2:
                er = AreaType.MAP;
                break;
            case 3:
                er = AreaType.FEATURE;
                break;
            case 4:
                er = AreaType.DETAIL;
                break;
            case 5:
                er = AreaType.SINGLE;
                break;

        }
        return er;
    }

    public int get_list_sort() {
        return _list_sort;
    }

    public void set_list_sort(int _list_sort) {
        this._list_sort = _list_sort;
    }

    public String get_name() {
        return _name;
    }

    public void set_name(String _name) {
        this._name = _name;
    }

    public int get_style() {
        return _style;
    }

    public void set_style(int _style) {
        // Any int is accepted; values outside 1 to 5 make getAreaType return UNKNOWN.
        this._style = _style;
    }

    public NDiscount get_discount() {
        return _discount;
    }

    public void set_discount(NDiscount _discount) {
        this._discount = _discount;
    }

    public String get_create_time() {
        return _create_time;
    }

    public void set_create_time(String _create_time) {
        this._create_time = _create_time;
    }

    public String get_update_time() {
        return _update_time;
    }

    public void set_update_time(String _update_time) {
        this._update_time = _update_time;
    }

    public String get_display() {
        return _display;
    }

    public void set_display(String _display) {
        this._display = _display;
    }

    public int get_type() {
        return _type;
    }

    public void set_type(int _type) {
        this._type = _type;
    }

    public String get_include_id() {
        return _include_id;
    }

    public void set_include_id(String _include_id) {
        this._include_id = _include_id;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it affect this item.
     */
    public List<NStoreContinuePay> get_continue_pay() {
        return _continue_pay;
    }

    /**
     * Replaces only the list reference; conPayIndex is left as it is, so a kept index may point
     * past the end of the new list.
     */
    public void set_continue_pay(List<NStoreContinuePay> _continue_pay) {
        this._continue_pay = _continue_pay;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String get_coin_num() {
        return _coin_num;
    }

    public void set_coin_num(String _coin_num) {
        this._coin_num = _coin_num;
    }

    public String get_photo_url() {
        return _photo_url;
    }

    public void set_photo_url(String _photo_url) {
        this._photo_url = _photo_url;
    }

    public String get_timelong_limit() {
        return _timelong_limit;
    }

    public void set_timelong_limit(String _timelong_limit) {
        this._timelong_limit = _timelong_limit;
    }

    public String get_desc() {
        return _desc;
    }

    public void set_desc(String _desc) {
        this._desc = _desc;
    }

    /**
     * Price is a double, while _coin_num and _buy_count are held as strings; no conversion between
     * them happens here.
     */
    public double get_price() {
        return _price;
    }

    public void set_price(double _price) {
        this._price = _price;
    }

    public int get_money_type() {
        return _money_type;
    }

    public void set_money_type(int _money_type) {
        this._money_type = _money_type;
    }

    public String get_background_url() {
        return _background_url;
    }

    public void set_background_url(String _background_url) {
        this._background_url = _background_url;
    }

    public String get_data_id() {
        return _data_id;
    }

    public void set_data_id(String _data_id) {
        this._data_id = _data_id;
    }

    public String get_buy_count() {
        return _buy_count;
    }

    public void set_buy_count(String _buy_count) {
        this._buy_count = _buy_count;
    }

    /**
     * @return the status
     */
    public int get_status() {
        return _status;
    }

    /**
     * @param _status the status to set
     */
    public void set_status(int _status) {
        this._status = _status;
    }

    public String get_version_flag() {
        return _version_flag;
    }

    @Override
    public String toString() {
        // Lists the fields in declaration order, with string fields wrapped in single quotes and
        // null values printed as the text null. _discount and _continue_pay use their own
        // toString, and _version_flag is not included.
        return "NStoreDataInfo{" +
                "_name='" + _name + '\'' +
                ", _style=" + _style +
                ", _discount=" + _discount +
                ", _create_time='" + _create_time + '\'' +
                ", _update_time='" + _update_time + '\'' +
                ", _display='" + _display + '\'' +
                ", _type=" + _type +
                ", _include_id='" + _include_id + '\'' +
                ", _continue_pay=" + _continue_pay +
                ", conPayIndex=" + conPayIndex +
                ", _id='" + _id + '\'' +
                ", _coin_num='" + _coin_num + '\'' +
                ", _photo_url='" + _photo_url + '\'' +
                ", _timelong_limit='" + _timelong_limit + '\'' +
                ", _desc='" + _desc + '\'' +
                ", _price=" + _price +
                ", _money_type=" + _money_type +
                ", _background_url='" + _background_url + '\'' +
                ", _data_id='" + _data_id + '\'' +
                ", _buy_count='" + _buy_count + '\'' +
                ", _list_sort=" + _list_sort +
                ", status=" + _status +
                ", mOrderItem=" +
                '}';
    }
}
