/*
 * Holds the parsed result of an online query as plain beans bound by Gson. Under Gson's default
 * naming, each JSON key binds to the Java field of the same name, except Data.pageNumInfo, which
 * reads the key "total", so renaming a field changes the key it reads. The tree runs from the
 * top-level status, msg and data, down through Data to arrays of OnlinePoi and Provs and a single
 * DistrictSwap. Each OnlinePoi can carry an Extend whose Children groups hold further OnlinePoi
 * arrays. No class here parses or checks values: most numbers and all lonlat-style fields stay as
 * the raw strings received.
 */
package com.ellaza.android.query.bean.response;

import com.google.gson.annotations.SerializedName;
import com.ellaza.android.query.bean.PageNumInfo;
import com.ellaza.android.query.bean.request.NormalQueryRequest;

import java.io.Serializable;

/**
 * Binds the inherited currentRequest to NormalQueryRequest, so getCurrentRequest returns that type
 * without a cast.
 */
public class OnlineQueryResponse extends QueryResponse<NormalQueryRequest> implements Serializable {
    /**
     * These are fields of this class, separate from statusCode and statusInfo inherited from
     * QueryResponse; setting one pair leaves the other unchanged. A missing "status" key leaves 0.
     */
    private int status;

    private String msg;
    /**
     * Stays null when the response has no "data" object, so callers must check it before reaching
     * pois, provs or dist.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Stores the given Data itself, so later changes made to that object show through getData.
     */
    public void setData(Data data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Describes the district held in Data.dist. Every field but lv is kept as the string received;
     * lonlat and lonlats are not split or parsed here.
     */
    public static class DistrictSwap {
        private String lonlat;
        private String adcode;
        /**
         * An absent "lv" key leaves 0, which cannot be told apart from a sent 0.
         */
        private int lv;
        private String nm;
        private String lonlats;
        private String parents;

        public String getAdcode() {
            return adcode;
        }

        public String getLonlat() {
            return lonlat;
        }

        public String getLonlats() {
            return lonlats;
        }

        public int getLv() {
            return lv;
        }

        public String getNm() {
            return nm;
        }

        public String getParents() {
            return parents;
        }

        public void setAdcode(String adcode) {
            this.adcode = adcode;
        }

        public void setLonlat(String lonlat) {
            this.lonlat = lonlat;
        }

        public void setLonlats(String lonlats) {
            this.lonlats = lonlats;
        }

        public void setLv(int lv) {
            this.lv = lv;
        }

        public void setNm(String nm) {
            this.nm = nm;
        }

        public void setParents(String parents) {
            this.parents = parents;
        }

    }

    /**
     * Payload under the "data" key. It groups the point results, the per-province entries and the
     * district, and each of those is null when its key is missing.
     */
    public static class Data {
        private String filter;
        /**
         * Reads the JSON key "total". When Gson builds Data through its no-argument constructor
         * and the key is absent, this default instance stays, so getPageNumInfo is non-null in
         * that case; setPageNumInfo can still store null.
         */
        @SerializedName("total")
        private PageNumInfo pageNumInfo = new PageNumInfo();
        private OnlinePoi[] pois;
        /**
         * Per-province breakdown; each Provs entry carries its own City array.
         */
        private Provs[] provs;
        /**
         * Typed as the nested DistrictSwap object, unlike OnlinePoi.dist, which is a plain string
         * under the same key name one level deeper.
         */
        private OnlineQueryResponse.DistrictSwap dist;

        public OnlineQueryResponse.DistrictSwap getDist() {
            return dist;
        }

        public String getFilter() {
            return filter;
        }

        public PageNumInfo getPageNumInfo() {
            return pageNumInfo;
        }

        /**
         * 和{@link #getPois()}作用一致
         */
        public OnlineQueryResponse.OnlinePoi[] getPoi() {
            return pois;
        }

        public OnlineQueryResponse.OnlinePoi[] getPois() {
            return pois;
        }

        public Provs[] getProvs() {
            return provs;
        }

        public void setDist(OnlineQueryResponse.DistrictSwap dist) {
            this.dist = dist;
        }

        public void setFilter(String filter) {
            this.filter = filter;
        }

        public void setPageNumInfo(PageNumInfo pageNumInfo) {
            this.pageNumInfo = pageNumInfo;
        }

        /**
         * Stores the given array itself, not a copy, so later writes to its elements show through
         * both getPoi and getPois.
         */
        public void setPois(OnlinePoi[] pois) {
            this.pois = pois;
        }

        public void setProvs(Provs[] provs) {
            this.provs = provs;
        }
    }

    /**
     * One result point. Every field except extend is a string taken verbatim, including lonlat,
     * nlonlat and dis, so any numeric use needs the caller to parse them.
     */
    public static class OnlinePoi {
        private String tcode;
        private String addr;
        private String nlonlat;
        private String dis;
        private String lonlat;
        private String phone;
        private String rinfo;
        /**
         * Null when the point has no "extend" object; all Children nesting hangs off this field.
         */
        private Extend extend;
        private String tag;
        private String dist;
        private String snm;
        private String prov;
        private String nm;
        private String photo;
        private String brand;
        private String pid;
        private String city;
        private String tnm;

        public String getAddr() {
            return addr;
        }

        public String getBrand() {
            return brand;
        }

        public String getCity() {
            return city;
        }

        public String getDis() {
            return dis;
        }

        public String getDist() {
            return dist;
        }

        public Extend getExtend() {
            return extend;
        }

        public String getLonlat() {
            return lonlat;
        }

        public String getNlonlat() {
            return nlonlat;
        }

        public String getNm() {
            return nm;
        }

        public String getPhone() {
            return phone;
        }

        public String getPhoto() {
            return photo;
        }

        public String getPid() {
            return pid;
        }

        public String getProv() {
            return prov;
        }

        public String getRinfo() {
            return rinfo;
        }

        public String getSnm() {
            return snm;
        }

        public String getTag() {
            return tag;
        }

        public String getTcode() {
            return tcode;
        }

        public String getTnm() {
            return tnm;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setDis(String dis) {
            this.dis = dis;
        }

        public void setDist(String dist) {
            this.dist = dist;
        }

        public void setExtend(Extend extend) {
            this.extend = extend;
        }

        public void setLonlat(String lonlat) {
            this.lonlat = lonlat;
        }

        public void setNlonlat(String nlonlat) {
            this.nlonlat = nlonlat;
        }

        public void setNm(String nm) {
            this.nm = nm;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setProv(String prov) {
            this.prov = prov;
        }

        public void setRinfo(String rinfo) {
            this.rinfo = rinfo;
        }

        public void setSnm(String snm) {
            this.snm = snm;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setTcode(String tcode) {
            this.tcode = tcode;
        }

        public void setTnm(String tnm) {
            this.tnm = tnm;
        }

        /**
         * One group inside Extend.childrens: a Tag plus its own OnlinePoi array. Because those
         * points can carry an Extend with further Children, the structure nests as deep as the
         * JSON goes.
         */
        public static class Children {
            private Tag tag;
            private OnlineQueryResponse.OnlinePoi[] pois;

            public OnlineQueryResponse.OnlinePoi[] getPois() {
                return pois;
            }

            public Tag getTag() {
                return tag;
            }

            public void setPois(OnlineQueryResponse.OnlinePoi[] pois) {
                this.pois = pois;
            }

            public void setTag(Tag tag) {
                this.tag = tag;
            }

        }

        /**
         * Extra attributes of a point. All values are strings except score, a float, and
         * childrens, an array, so price, rank, total and the like arrive unparsed.
         */
        public static class Extend {
            private String reco;
            private String faci;
            private String price;
            private String model;
            private String cpurl;
            /**
             * A string here, unlike the int status of the outer response.
             */
            private String status;
            private String time;
            private String rank;
            private String cpnm;
            private String cpid;
            private String total;
            private String taste;
            /**
             * Read as a float; a missing key leaves 0.0f, the same as a sent zero.
             */
            private float score;
            private String envi;
            /**
             * The JSON key is "childrens", matching this field name; the array is null when the
             * key is absent.
             */
            private Children[] childrens;
            private String service;
            private String sfree;

            public Children[] getChildrens() {
                return childrens;
            }

            public String getCpid() {
                return cpid;
            }

            public String getCpnm() {
                return cpnm;
            }

            public String getCpurl() {
                return cpurl;
            }

            public String getEnvi() {
                return envi;
            }

            public String getFaci() {
                return faci;
            }

            public String getModel() {
                return model;
            }

            public String getPrice() {
                return price;
            }

            public String getRank() {
                return rank;
            }

            public String getReco() {
                return reco;
            }

            public float getScore() {
                return score;
            }

            public String getService() {
                return service;
            }

            public String getSfree() {
                return sfree;
            }

            public String getStatus() {
                return status;
            }

            public String getTaste() {
                return taste;
            }

            public String getTime() {
                return time;
            }

            public String getTotal() {
                return total;
            }

            public void setChildrens(Children[] childrens) {
                this.childrens = childrens;
            }

            public void setCpid(String cpid) {
                this.cpid = cpid;
            }

            public void setCpnm(String cpnm) {
                this.cpnm = cpnm;
            }

            public void setCpurl(String cpurl) {
                this.cpurl = cpurl;
            }

            public void setEnvi(String envi) {
                this.envi = envi;
            }

            public void setFaci(String faci) {
                this.faci = faci;
            }

            public void setModel(String model) {
                this.model = model;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public void setRank(String rank) {
                this.rank = rank;
            }

            public void setReco(String reco) {
                this.reco = reco;
            }

            public void setScore(float score) {
                this.score = score;
            }

            public void setService(String service) {
                this.service = service;
            }

            public void setSfree(String sfree) {
                this.sfree = sfree;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setTaste(String taste) {
                this.taste = taste;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public void setTotal(String total) {
                this.total = total;
            }

        }

        /**
         * Wraps the single tnm value of a Children group.
         */
        public static class Tag {
            private String tnm;

            public String getTnm() {
                return tnm;
            }

            public void setTnm(String tnm) {
                this.tnm = tnm;
            }

        }

    }

    /**
     * Entry for one province plus its city list. count and num are ints and default to 0 when
     * their keys are missing; the other fields are strings as received.
     */
    public static class Provs {
        private int count;
        private int num;
        private String adcode;
        private String lonlat;
        /**
         * Null when the province has no "cities" key; each City carries its own num.
         */
        private City[] cities;
        private String pnm;

        public String getAdcode() {
            return adcode;
        }

        public City[] getCities() {
            return cities;
        }

        public int getCount() {
            return count;
        }

        public String getLonlat() {
            return lonlat;
        }

        public int getNum() {
            return num;
        }

        public String getPnm() {
            return pnm;
        }

        public void setAdcode(String adcode) {
            this.adcode = adcode;
        }

        public void setCities(City[] cities) {
            this.cities = cities;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setLonlat(String lonlat) {
            this.lonlat = lonlat;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setPnm(String pnm) {
            this.pnm = pnm;
        }
    }

    /**
     * One entry inside Provs.cities. Only num is numeric; adcode, cnm and lonlat stay strings.
     */
    public static class City {
        private int num;
        private String adcode;
        private String cnm;
        private String lonlat;

        public String getAdcode() {
            return adcode;
        }

        public String getCnm() {
            return cnm;
        }

        public String getLonlat() {
            return lonlat;
        }

        public int getNum() {
            return num;
        }

        public void setAdcode(String adcode) {
            this.adcode = adcode;
        }

        public void setCnm(String cnm) {
            this.cnm = cnm;
        }

        public void setLonlat(String lonlat) {
            this.lonlat = lonlat;
        }

        public void setNum(int num) {
            this.num = num;
        }

    }
}
