package app.map.core;

import java.util.Arrays;

/**
 * POI
 */
public class Poi2 {

    /**
     * poi id。
     */
    public String poiId;

    /**
     * 名称。
     */
    public String name;

    /**
     * name简化版。
     */
    public String simpleName;

    /**
     * 经纬度坐标。
     */
    public GeoPoint lonLat;

    /**
     * 导航点经纬度坐标。
     */
    public GeoPoint naviLonLat;

    /**
     * 地址：地点地址。
     */
    public String address;

    /**
     * 省份。
     */
    public String province;

    /**
     * 城市。
     */
    public String city;

    /**
     * 区县。
     */
    public String district;

    /**
     * 电话。
     */
    public String phone;

    /**
     * 分类。
     */
    public String category;

    /**
     * 分类代码。
     */
    public String categoryCode;

    /**
     * 距离。
     */
    public String distance;

    /**
     * 品牌。
     */
    public String brand;

    /**
     * poi标签。
     */
    public String[] tag;

    /**
     * 是否是24小时营业。
     */
    public boolean open24H;

    /**
     * Poi相关图片列表。
     */
    public String[] imgUrls;

    /**
     * poi简介文本。
     */
    public String introduction;

    /**
     * Poi扩展信息。
     */
    public PoiExtend extend;

    /**
     * 子分类。
     */
    public String subCategory;

    /**
     * 路线侧方位。
     */
    public String routeSide;

    /**
     * 数据来源。
     */
    public String sourceTag;

    /**
     * Kept apart from lonLat and naviLonLat; nothing ties them together, and it stays null until
     * set.
     */
    public GeoPoint[] entrancePoints;

    /**
     * @return the address
     */
    public String getAddress() {
        return address;
    }

    /**
     * @return the entrancePoints
     */
    public GeoPoint[] getEntrancePoints() {
        // Returns the stored array itself, so writes by the caller change this POI.
        return entrancePoints;
    }

    /**
     * @return the brand
     */
    public String getBrand() {
        return brand;
    }

    /**
     * @return the category
     */
    public String getCategory() {
        return category;
    }

    /**
     * @return the categoryCode
     */
    public String getCategoryCode() {
        return categoryCode;
    }

    /**
     * @return the city
     */
    public String getCity() {
        return city;
    }

    /**
     * @return the detailUrl
     */
    public String getDetailUrl() {
        return detailUrl;
    }

    /**
     * @return the distance
     */
    public String getDistance() {
        // Distance is text, so callers must parse it before comparing or sorting.
        return distance;
    }

    /**
     * @return the district
     */
    public String getDistrict() {
        return district;
    }

    /**
     * @return the extend
     */
    public PoiExtend getExtend() {
        // May be null; nothing here creates a PoiExtend by default.
        return extend;
    }

    /**
     * @return the imgUrls
     */
    public String[] getImgUrls() {
        // Returns the stored array, not a copy.
        return imgUrls;
    }

    /**
     * @return the introduction
     */
    public String getIntroduction() {
        return introduction;
    }

    /**
     * @return the lonLat
     */
    public GeoPoint getLonLat() {
        // Returns the shared GeoPoint; setting its x or y moves this POI as well.
        return lonLat;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the naviLonLat
     */
    public GeoPoint getNaviLonLat() {
        // naviLonLat is separate from lonLat and may be null even when lonLat is set.
        return naviLonLat;
    }

    /**
     * @return the phone
     */
    public String getPhone() {
        return phone;
    }

    /**
     * @return the poiId
     */
    public String getPoiId() {
        // Poi2 does not override equals, so two POIs with the same poiId are still unequal
        // objects.
        return poiId;
    }

    /**
     * @return the province
     */
    public String getProvince() {
        return province;
    }

    /**
     * @return the sourceTag
     */
    public String getSourceTag() {
        return sourceTag;
    }

    /**
     * @return the routeSide
     */
    public String getRouteSide() {
        return routeSide;
    }

    /**
     * @return the simpleName
     */
    public String getSimpleName() {
        return simpleName;
    }

    /**
     * @return the subCategory
     */
    public String getSubCategory() {
        return subCategory;
    }

    /**
     * @return the tag
     */
    public String[] getTag() {
        // Returns the stored array, not a copy; null until setTag runs.
        return tag;
    }


    /**
     * @param brand the brand to set
     */
    public void setBrand(String brand) {
        this.brand = brand;
    }


    /**
     * @param category the category to set
     */
    public void setCategory(String category) {
        this.category = category;
    }


    /**
     * @param categoryCode the categoryCode to set
     */
    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }


    /**
     * @param city the city to set
     */
    public void setCity(String city) {
        this.city = city;
    }


    /**
     * @param detailUrl the detailUrl to set
     */
    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }


    /**
     * @param distance the distance to set
     */
    public void setDistance(String distance) {
        this.distance = distance;
    }


    /**
     * @param district the district to set
     */
    public void setDistrict(String district) {
        this.district = district;
    }


    /**
     * @param extend the extend to set
     */
    public void setExtend(PoiExtend extend) {
        this.extend = extend;
    }


    /**
     * @param imgUrls the imgUrls to set
     */
    public void setImgUrls(String[] imgUrls) {
        // Keeps the caller's array, so later edits to it show up in this POI.
        this.imgUrls = imgUrls;
    }


    /**
     * @param introduction the introduction to set
     */
    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }


    /**
     * @param lonLat the lonLat to set
     */
    public void setLonLat(GeoPoint lonLat) {
        // Keeps a reference, so one GeoPoint set on two POIs is shared by both.
        this.lonLat = lonLat;
    }


    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }


    /**
     * @param naviLonLat the naviLonLat to set
     */
    public void setNaviLonLat(GeoPoint naviLonLat) {
        this.naviLonLat = naviLonLat;
    }


    /**
     * @param open24H the open24H to set
     */
    public void setOpen24H(boolean open24H) {
        // Defaults to false, so an unset POI reads as not open around the clock.
        this.open24H = open24H;
    }


    /**
     * @param phone the phone to set
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }


    /**
     * @param poiId the poiId to set
     */
    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }


    /**
     * @param province the province to set
     */
    public void setProvince(String province) {
        this.province = province;
    }


    /**
     * @param sourceTag the sourceTag to set
     */
    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }


    /**
     * @param routeSide the routeSide to set
     */
    public void setRouteSide(String routeSide) {
        this.routeSide = routeSide;
    }


    /**
     * @param simpleName the simpleName to set
     */
    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }


    /**
     * @param subCategory the subCategory to set
     */
    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }


    /**
     * @param tag the tag to set
     */
    public void setTag(String[] tag) {
        // Keeps the caller's array; null and empty arrays are both accepted.
        this.tag = tag;
    }

    /**
     *
     * 详细信息。
     */
    public String detailUrl;

    /**
     * Leaves out subCategory, sourceTag, detailUrl and entrancePoints. extend prints its groups'
     * POIs in turn, so a group that leads back to this POI recurses until StackOverflowError.
     */
    @Override
    public String toString() {
        // Null fields print as null; most strings are quoted, but poiId is not and appears under
        // the key pid. Arrays go through Arrays.toString.
        return "POI{" +
                "pid=" + poiId +
                ", name='" + name + '\'' +
                ", simpleName='" + simpleName + '\'' +
                ", lonLat=" + lonLat +
                ", naviLonLat=" + naviLonLat +
                ", address='" + address + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", phone='" + phone + '\'' +
                ", category='" + category + '\'' +
                ", categoryCode='" + categoryCode + '\'' +
                ", distance='" + distance + '\'' +
                ", brand='" + brand + '\'' +
                ", tag=" + Arrays.toString(tag) +
                ", open24H=" + open24H +
                ", imgUrls=" + Arrays.toString(imgUrls) +
                ", introduction='" + introduction + '\'' +
                ", extend=" + extend +
                ", routeSide='" + routeSide + '\'' +
                '}';
    }

    /**
     * @return the open24H
     */
    public boolean isOpen24H() {
        return open24H;
    }


    /**
     * @param address the address to set
     */
    public void setAddress(String address) {
        this.address = address;
    }


    /**
     * @param entrancePoints the entrancePoints to set
     */
    public void setEntrancePoints(GeoPoint[] entrancePoints) {
        // Keeps the caller's array without copying.
        this.entrancePoints = entrancePoints;
    }

    /**
     * 位置。
     */
    public static class PoiLocation {
        public String name;
        public GeoPoint point;
        /**
         * index is 0 until set, and no value marks it as missing.
         */
        public int index;

        /**
         * @return the name
         */
        public String getName() {
            return name;
        }

        /**
         * @return the point
         */
        public GeoPoint getPoint() {
            return point;
        }

        /**
         * @param name the name to set
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * @param point the point to set
         */
        public void setPoint(GeoPoint point) {
            this.point = point;
        }


        /**
         * @return the index
         */
        public int getIndex() {
            return index;
        }


        /**
         * @param index the index to set
         */
        public void setIndex(int index) {
            this.index = index;
        }
    }

    /**
     * Holds three ints with no meaning given here; unset fields read 0. It is the element type of
     * PoiExtend.timeSlots.
     */
    public static class IntTriple extends Object {
        public int first;
        public int second;
        public int third;

        /**
         * @return the third
         */
        public int getThird() {
            return third;
        }

        /**
         * @return the second
         */
        public int getSecond() {
            return second;
        }

        /**
         * @return the first
         */
        public int getFirst() {
            return first;
        }

        /**
         * @param third the third to set
         */
        public void setThird(int third) {
            this.third = third;
        }

        /**
         * @param second the second to set
         */
        public void setSecond(int second) {
            this.second = second;
        }

        /**
         * @param first the first to set
         */
        public void setFirst(int first) {
            this.first = first;
        }
    }

    /**
     * poi详细拓展信息
     */
    public static class PoiExtend {
        /**
         * 均价。
         */
        public String price;
        /**
         * 口味点评。
         */
        public String taste;
        /**
         * 服务点评。
         */
        public String service;
        /**
         * 环境点评。
         */
        public String environment;
        /**
         * 点评综合评分。
         */
        public float score;
        /**
         * 时间。
         */
        public String time;
        /**
         * 设施。
         */
        public String facilities;
        /**
         * 排行。
         */
        public String rank;
        /**
         * 推荐菜。
         */
        public String recommend;

        /**
         * 状态。
         */
        public int status;

        /**
         * POI停车场总车位总数。
         */
        public int tParkingSpaces;

        /**
         * POI停车场可停车位数。
         */
        public int rParkingSpaces;

        /**
         * 分类标识。
         */
        public int model;

        public String cpId;

        public String cpName;

        public String cpUrl;

        /**
         * chargeTotal and count are ints that read 0 until set, so unset and zero look alike.
         */
        public int chargeTotal;
        /**
         * 多group。
         */
        public PoiGroup[] children;

        /**
         * 位置。
         */
        public PoiLocation[] locations;

        /**
         * typeName, locations and every field after typeName are left out of toString.
         */
        public String typeName;

        /**
         * 充电类型。
         */
        public String chargeType;

        /**
         * 付款方式。
         */
        public String payMethod;
        /**
         * 充电费率。
         */
        public String chargeRate;

        /**
         * 备注信息。
         */
        public String notes;
        public int count;

        /**
         * 充电费用。
         */
        public String chargeFee;
        /**
         * 营业时间。
         */
        public String openTime;

        /**
         * Kept as the caller's array; nothing here sorts or checks the triples.
         */
        public IntTriple[] timeSlots;

        /**
         * @return the chargeFee
         */
        public String getChargeFee() {
            return chargeFee;
        }

        /**
         * @return the openTime
         */
        public String getOpenTime() {
            return openTime;
        }

        /**
         * @param chargeTotal the chargeTotal to set
         */
        public void setChargeTotal(int chargeTotal) {
            this.chargeTotal = chargeTotal;
        }

        /**
         * @param children the children to set
         */
        public void setChildren(PoiGroup[] children) {
            // Keeps the caller's array; the groups it holds are printed in full by toString.
            this.children = children;
        }

        /**
         * @param cpId the cpId to set
         */
        public void setCpId(String cpId) {
            this.cpId = cpId;
        }


        /**
         * @param cpName the cpName to set
         */
        public void setCpName(String cpName) {
            this.cpName = cpName;
        }


        /**
         * @param cpUrl the cpUrl to set
         */
        public void setCpUrl(String cpUrl) {
            this.cpUrl = cpUrl;
        }


        /**
         * @param count the count to set
         */
        public void setCount(int count) {
            this.count = count;
        }


        /**
         * @param environment the environment to set
         */
        public void setEnvironment(String environment) {
            this.environment = environment;
        }


        /**
         * @param timeSlots the timeSlots to set
         */
        public void setTimeSlots(IntTriple[] timeSlots) {
            // Keeps the caller's array without copying or sorting it.
            this.timeSlots = timeSlots;
        }


        /**
         * @param facilities the facilities to set
         */
        public void setFacilities(String facilities) {
            this.facilities = facilities;
        }


        /**
         * @param payMethod the payMethod to set
         */
        public void setPayMethod(String payMethod) {
            this.payMethod = payMethod;
        }


        /**
         * @param chargeRate the chargeRate to set
         */
        public void setChargeRate(String chargeRate) {
            this.chargeRate = chargeRate;
        }


        /**
         * @param model the model to set
         */
        public void setModel(int model) {
            // model stores any int; no set of values is defined in this class.
            this.model = model;
        }


        /**
         * @param chargeType the chargeType to set
         */
        public void setChargeType(String chargeType) {
            this.chargeType = chargeType;
        }


        /**
         * @param notes the notes to set
         */
        public void setNotes(String notes) {
            this.notes = notes;
        }


        /**
         * @param locations the locations to set
         */
        public void setLocations(PoiLocation[] locations) {
            // Keeps the caller's array; not printed by toString.
            this.locations = locations;
        }


        /**
         * @param typeName the typeName to set
         */
        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }


        /**
         * @param parkingSpaces the rParkingSpaces to set
         */
        public void setRParkingSpaces(int parkingSpaces) {
            // The accessor names start with RParkingSpaces, so JavaBeans tools see the property as
            // RParkingSpaces, not rParkingSpaces, since two leading capitals are kept.
            rParkingSpaces = parkingSpaces;
        }


        /**
         * @param rank the rank to set
         */
        public void setRank(String rank) {
            this.rank = rank;
        }


        /**
         * @param recommend the recommend to set
         */
        public void setRecommend(String recommend) {
            this.recommend = recommend;
        }


        /**
         * @param score the score to set
         */
        public void setScore(float score) {
            // score reads 0.0 until set, so a missing score looks like a zero score.
            this.score = score;
        }


        /**
         * @param service the service to set
         */
        public void setService(String service) {
            this.service = service;
        }


        /**
         * @param status the status to set
         */
        public void setStatus(int status) {
            // status is stored as any int; nothing here defines its values.
            this.status = status;
        }


        /**
         * @param parkingSpaces the tParkingSpaces to set
         */
        public void setTParkingSpaces(int parkingSpaces) {
            // The same naming rule gives the bean property TParkingSpaces. Nothing keeps
            // rParkingSpaces at or below tParkingSpaces.
            tParkingSpaces = parkingSpaces;
        }


        /**
         * @return the chargeTotal
         */
        public int getChargeTotal() {
            return chargeTotal;
        }


        /**
         * @param taste the taste to set
         */
        public void setTaste(String taste) {
            this.taste = taste;
        }


        /**
         * @return the children
         */
        public PoiGroup[] getChildren() {
            // Returns the stored array; editing it changes what toString prints.
            return children;
        }


        /**
         * @param time the time to set
         */
        public void setTime(String time) {
            this.time = time;
        }


        /**
         * @return the cpId
         */
        public String getCpId() {
            return cpId;
        }


        /**
         * @param chargeFee the chargeFee to set
         */
        public void setChargeFee(String chargeFee) {
            this.chargeFee = chargeFee;
        }


        /**
         * @return the cpName
         */
        public String getCpName() {
            return cpName;
        }


        /**
         * @param openTime the openTime to set
         */
        public void setOpenTime(String openTime) {
            this.openTime = openTime;
        }


        /**
         * @return the cpUrl
         */
        public String getCpUrl() {
            return cpUrl;
        }


        /**
         * @return the count
         */
        public int getCount() {
            return count;
        }


        /**
         * @return the environment
         */
        public String getEnvironment() {
            return environment;
        }


        /**
         * @return the timeSlots
         */
        public IntTriple[] getTimeSlots() {
            // Returns the stored array, not a copy.
            return timeSlots;
        }


        /**
         * @return the facilities
         */
        public String getFacilities() {
            return facilities;
        }


        /**
         * @return the payMethod
         */
        public String getPayMethod() {
            return payMethod;
        }


        /**
         * @return the chargeRate
         */
        public String getChargeRate() {
            return chargeRate;
        }


        /**
         * @return the model
         */
        public int getModel() {
            return model;
        }


        /**
         * @return the chargeType
         */
        public String getChargeType() {
            return chargeType;
        }


        /**
         * @return the notes
         */
        public String getNotes() {
            return notes;
        }


        /**
         * @return the locations
         */
        public PoiLocation[] getLocations() {
            // Returns the stored array, not a copy.
            return locations;
        }


        /**
         * @return the price
         */
        public String getPrice() {
            return price;
        }


        /**
         * @return the typeName
         */
        public String getTypeName() {
            return typeName;
        }


        /**
         * @return the parkingSpaces
         */
        public int getRParkingSpaces() {
            return rParkingSpaces;
        }


        /**
         * @return the rank
         */
        public String getRank() {
            return rank;
        }


        /**
         * @return the recommend
         */
        public String getRecommend() {
            return recommend;
        }


        /**
         * @return the score
         */
        public float getScore() {
            return score;
        }


        /**
         * @return the service
         */
        public String getService() {
            return service;
        }


        /**
         * @return the status
         */
        public int getStatus() {
            return status;
        }


        /**
         * @return the parkingSpaces
         */
        public int getTParkingSpaces() {
            return tParkingSpaces;
        }


        /**
         * @return the taste
         */
        public String getTaste() {
            return taste;
        }


        /**
         * @return the time
         */
        public String getTime() {
            return time;
        }


        @Override
        public String toString() {
            // Prints fields only up to children, but each group prints its POIs in full, so the
            // output grows with the group tree.
            return "Extend{" +
                    "price='" + price + '\'' +
                    ", taste='" + taste + '\'' +
                    ", service='" + service + '\'' +
                    ", environment='" + environment + '\'' +
                    ", score=" + score +
                    ", time='" + time + '\'' +
                    ", facilities='" + facilities + '\'' +
                    ", rank='" + rank + '\'' +
                    ", recommend='" + recommend + '\'' +
                    ", status=" + status +
                    ", tParkingSpaces=" + tParkingSpaces +
                    ", rParkingSpaces=" + rParkingSpaces +
                    ", model=" + model +
                    ", cpId='" + cpId + '\'' +
                    ", cpName='" + cpName + '\'' +
                    ", cpUrl='" + cpUrl + '\'' +
                    "', chargeTotal='" + chargeTotal + '\'' +
                    ", children=" + Arrays.toString(children) +
                    '}';
        }

        /**
         * @param price the price to set
         */
        public void setPrice(String price) {
            this.price = price;
        }
    }


    /**
     * poi分组信息
     */
    public static class PoiGroup {
        /**
         * 分类
         */
        public String category;

        /**
         * POI
         */
        public Poi2[] pois;

        /**
         * @return the category
         */
        public String getCategory() {
            return category;
        }


        /**
         * @return the pois
         */
        public Poi2[] getPois() {
            return pois;
        }


        /**
         * @param category the category to set
         */
        public void setCategory(String category) {
            this.category = category;
        }


        /**
         * @param pois the pois to set
         */
        public void setPois(Poi2[] pois) {
            // Keeps the caller's array; null and empty are both accepted, and nothing checks each
            // POI against category.
            this.pois = pois;
        }


        @Override
        public String toString() {
            // Each POI prints through Poi2.toString, including its own extend and groups.
            return "Children{" +
                    "category='" + category + '\'' +
                    ", pois=" + Arrays.toString(pois) +
                    '}';
        }
    }
}
