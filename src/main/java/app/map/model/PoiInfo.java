/*
 * Models the full detail of one point of interest as a tree of plain data holders: PoiInfo at the
 * root, with nested records for its summary, review totals, comments, rooms, policies and
 * group-buying offers. Every field is public and every setter stores its argument as given, so
 * arrays and nested objects are shared with whoever passed them in. Rooms hold PoiRating entries,
 * and summaries hold PoiExtras sections that carry GeoPoint items, so location data can appear at
 * more than one level. No value is validated or normalised, and null is accepted wherever a
 * reference is taken.
 */
package app.map.model;

import app.map.core.GeoPoint;

import java.util.Arrays;

public class PoiInfo {
    public String address;
    public String category;
    public String city;
    /**
     * Array fields such as this one may be null; toString hands them to Arrays.toString, which
     * prints "null" for them instead of throwing.
     */
    public PoiComment[] comments;
    public String poiId;
    /**
     * Name and poiId are independent strings; nothing here requires either to be present or
     * unique.
     */
    public String name;
    public String facilities;
    /**
     * Printed by toString under the label geoPoint through string concatenation, so a null
     * location shows as null.
     */
    public GeoPoint location;
    public PoiGroupBuying[] groupBuyings;
    /**
     * imageUrl is a single entry and imageUrls a separate array; the setters keep them
     * independent, so either can be set without the other.
     */
    public String imageUrl;
    public String[] imageUrls;
    public String info;
    /**
     * summary and review are left out of the text toString builds, so a logged PoiInfo does not
     * show them.
     */
    public PoiSummary summary;
    public String phone;
    public PoiPolicy[] policies;
    public String recommend;
    public PoiReview review;
    /**
     * Each room carries its own images and PoiRating products, separate from the images held on
     * this record.
     */
    public PoiRoom[] rooms;
    public String time;

    public void setLocation(GeoPoint location) {
        this.location = location;
    }

    /**
     * Keeps the caller's array itself, so writing into that array later changes this record too.
     */
    public void setGroupBuyings(PoiGroupBuying[] groupBuyings) {
        this.groupBuyings = groupBuyings;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageUrls(String[] imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setSummary(PoiSummary summary) {
        this.summary = summary;
    }

    public String getAddress() {
        return this.address;
    }

    public String getCategory() {
        return this.category;
    }

    public String getCity() {
        return this.city;
    }

    public PoiComment[] getComments() {
        return this.comments;
    }

    public String getPoiId() {
        return this.poiId;
    }

    public String getName() {
        return this.name;
    }

    public String getFacilities() {
        return this.facilities;
    }

    public GeoPoint getLocation() {
        return this.location;
    }

    public PoiGroupBuying[] getGroupBuyings() {
        return this.groupBuyings;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String[] getImageUrls() {
        return this.imageUrls;
    }

    public String getInfo() {
        return this.info;
    }

    public PoiSummary getSummary() {
        return this.summary;
    }

    public String getPhone() {
        return this.phone;
    }

    public PoiPolicy[] getPolicies() {
        return this.policies;
    }

    public String getRecommend() {
        return this.recommend;
    }

    public PoiReview getReview() {
        return this.review;
    }

    public PoiRoom[] getRooms() {
        return this.rooms;
    }

    public String getTime() {
        return this.time;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setComments(PoiComment[] comments) {
        this.comments = comments;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFacilities(String facilities) {
        this.facilities = facilities;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPolicies(PoiPolicy[] policies) {
        this.policies = policies;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public void setReview(PoiReview review) {
        this.review = review;
    }

    public void setRooms(PoiRoom[] rooms) {
        this.rooms = rooms;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Builds one line from most fields, several under labels that differ from the field names:
     * poiId appears as cpId, name as cpName, category as categoryCode, imageUrl as imgUrl,
     * facilities as facility and policies as policys. Nested arrays go through Arrays.toString,
     * which calls each element's toString, so comments, rooms, policies and group buyings print
     * through their own overrides.
     */
    @Override
    public String toString() {
        return "CPInfo{cpId='" + this.poiId + '\'' + ", cpName='" + this.name + '\'' + ", geoPoint=" + this.location + ", address='" + this.address + '\'' + ", city='" + this.city + '\'' + ", phone='" + this.phone + '\'' + ", time='" + this.time + '\'' + ", categoryCode='" + this.category + '\'' + ", info='" + this.info + '\'' + ", imgUrl='" + this.imageUrl + '\'' + ", facility='" + this.facilities + '\'' + ", recommend='" + this.recommend + '\'' + ", imgUrls=" + Arrays.toString(this.imageUrls) + ", groupBuyings=" + Arrays.toString(this.groupBuyings) + ", comments=" + Arrays.toString(this.comments) + ", rooms=" + Arrays.toString(this.rooms) + ", policys=" + Arrays.toString(this.policies) + '}';
    }

    /**
     * A titled section with a note and a list of GeoPoint items; PoiSummary holds these in its
     * sections array. It has no toString override, so printing one gives Object's default
     * class-and-hash text.
     */
    public static class PoiExtras {
        public String note;
        /**
         * Stored by reference; a null or empty array is accepted as is.
         */
        public GeoPoint[] items;
        public String title;

        public GeoPoint[] getItems() {
            return this.items;
        }

        public String getNote() {
            return this.note;
        }

        public String getTitle() {
            return this.title;
        }

        public void setItems(GeoPoint[] items) {
            this.items = items;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Aggregated figures for the point: prices, counts, rating and rank, plus display text such as
     * badge, label, color, subtitle and tags. Every setter stores its value unchanged.
     */
    public static class PoiSummary {
        public String badge;
        public String color;
        /**
         * count and reviewCount are separate fields set separately; neither is derived from the
         * other or from PoiReview.
         */
        public int count;
        public int avgPrice;
        public String label;
        /**
         * The three prices are plain ints with no ordering check, so minPrice 50 with maxPrice 30
         * is stored as given.
         */
        public int maxPrice;
        public int minPrice;
        /**
         * A float with no range check; any scale it uses is decided by whoever sets it.
         */
        public float rating;
        public int rank;
        public int reviewCount;
        /**
         * Sections of extra content, each a PoiExtras with its own title, note and GeoPoint items.
         */
        public PoiInfo.PoiExtras[] sections;
        public String subtitle;
        /**
         * Held as one String rather than an array.
         */
        public String tags;
        public String title;

        public int getAvgPrice() {
            return this.avgPrice;
        }

        public String getBadge() {
            return this.badge;
        }

        public int getCount() {
            return this.count;
        }

        public int getMaxPrice() {
            return this.maxPrice;
        }

        public int getMinPrice() {
            return this.minPrice;
        }

        public String getColor() {
            return this.color;
        }

        public String getLabel() {
            return this.label;
        }

        public int getRank() {
            return this.rank;
        }

        public float getRating() {
            return this.rating;
        }

        public int getReviewCount() {
            return this.reviewCount;
        }

        public PoiInfo.PoiExtras[] getSections() {
            return this.sections;
        }

        public String getTags() {
            return this.tags;
        }

        public String getSubtitle() {
            return this.subtitle;
        }

        public String getTitle() {
            return this.title;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setAvgPrice(int avgPrice) {
            this.avgPrice = avgPrice;
        }

        public void setBadge(String badge) {
            this.badge = badge;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setMaxPrice(int maxPrice) {
            this.maxPrice = maxPrice;
        }

        public void setMinPrice(int minPrice) {
            this.minPrice = minPrice;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public void setRating(float rating) {
            this.rating = rating;
        }

        public void setReviewCount(int reviewCount) {
            this.reviewCount = reviewCount;
        }

        public void setSections(PoiInfo.PoiExtras[] sections) {
            this.sections = sections;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * One purchasable policy entry with a price pair, a payment type, timing and rule text. kind
     * and payType are plain ints whose values are not interpreted anywhere in this class.
     */
    public static class PoiPolicy {
        public String id;
        public String name;
        public int kind;
        public String productName;
        /**
         * Prices here are floats, unlike the String prices in PoiGroupBuying, so a value such as
         * 0.1 is held only approximately; sums and exact comparisons need care.
         */
        public float oldPrice;
        public float price;
        public int payType;
        public String time;
        public String goMode;
        public String items;
        public String remark;
        public String intro;
        public String rule;
        /**
         * Kept as plain text; nothing here checks its form.
         */
        public String link;

        public void setRule(String rule) {
            this.rule = rule;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getItems() {
            return this.items;
        }

        public String getGoMode() {
            return this.goMode;
        }

        public String getId() {
            return this.id;
        }

        public String getIntro() {
            return this.intro;
        }

        public String getLink() {
            return this.link;
        }

        public String getName() {
            return this.name;
        }

        public float getOldPrice() {
            return this.oldPrice;
        }

        public int getPayType() {
            return this.payType;
        }

        public float getPrice() {
            return this.price;
        }

        public String getProductName() {
            return this.productName;
        }

        public int getKind() {
            return this.kind;
        }

        public String getRemark() {
            return this.remark;
        }

        public String getRule() {
            return this.rule;
        }

        public String getTime() {
            return this.time;
        }

        public void setItems(String items) {
            this.items = items;
        }

        public void setGoMode(String goMode) {
            this.goMode = goMode;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOldPrice(float oldPrice) {
            this.oldPrice = oldPrice;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setKind(int kind) {
            this.kind = kind;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        /**
         * Prints every field, several under other labels: kind as putil, items as cltems, intro as
         * indesc and rule as rerule. The text starts with Policys.
         */
        @Override
        public String toString() {
            return "Policys{id='" + this.id + '\'' + ", name='" + this.name + '\'' + ", putil=" + this.kind + ", productName='" + this.productName + '\'' + ", oldPrice=" + this.oldPrice + ", price=" + this.price + ", payType=" + this.payType + ", time='" + this.time + '\'' + ", goMode='" + this.goMode + '\'' + ", cltems='" + this.items + '\'' + ", remark='" + this.remark + '\'' + ", indesc='" + this.intro + '\'' + ", rerule='" + this.rule + '\'' + ", link='" + this.link + '\'' + '}';
        }
    }

    /**
     * Review totals: good and poor counts, an overall count and a score kept as text. Nothing
     * requires count to equal good plus poor, so good 8, poor 2 and count 12 are stored unchanged.
     */
    public static class PoiReview {
        public int good;
        public int poor;
        public int count;
        /**
         * score is a String, not a number, so numeric use needs parsing and must cope with a null
         * or non-numeric value.
         */
        public String score;

        public int getCount() {
            return this.count;
        }

        public int getGood() {
            return this.good;
        }

        public int getPoor() {
            return this.poor;
        }

        public String getScore() {
            return this.score;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setGood(int good) {
            this.good = good;
        }

        public void setPoor(int poor) {
            this.poor = poor;
        }

        public void setScore(String score) {
            this.score = score;
        }

        @Override
        public String toString() {
            return "Review{good=" + this.good + ", poor=" + this.poor + ", count=" + this.count + ", score='" + this.score + '\'' + '}';
        }
    }

    /**
     * Holds brand, district, street, cover, website and notice text with a float score; PoiRoom
     * keeps an array of these as its products.
     */
    public static class PoiRating {
        public String brand;
        public String district;
        /**
         * A float stored as given, with no range check.
         */
        public float score;
        public String street;
        public String cover;
        public String website;
        public String notice;

        public String getStreet() {
            return this.street;
        }

        public String getBrand() {
            return this.brand;
        }

        public String getNotice() {
            return this.notice;
        }

        public String getDistrict() {
            return this.district;
        }

        public String getWebsite() {
            return this.website;
        }

        public String getCover() {
            return this.cover;
        }

        public float getScore() {
            return this.score;
        }

        public void setStreet(String street) {
            this.street = street;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public void setWebsite(String website) {
            this.website = website;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setScore(float score) {
            this.score = score;
        }
    }

    /**
     * One room offer: an id, a name, images, and text for area, bed type, floor, network and
     * capacity. These descriptive values are all Strings, so area or capacity are not numbers
     * here.
     */
    public static class PoiRoom {
        public String roomId;
        public String name;
        public String imageUrl;
        public String area;
        public String bedType;
        public String floor;
        /**
         * Free text; nothing here limits which values it takes.
         */
        public String network;
        public String capacity;
        public String[] imageUrls;
        /**
         * Stored by reference, as with the other array fields in this file.
         */
        public PoiInfo.PoiRating[] products;

        public String getArea() {
            return this.area;
        }

        public String getBedType() {
            return this.bedType;
        }

        public String getCapacity() {
            return this.capacity;
        }

        public String getFloor() {
            return this.floor;
        }

        public String getRoomId() {
            return this.roomId;
        }

        public String getImageUrl() {
            return this.imageUrl;
        }

        public String[] getImageUrls() {
            return this.imageUrls;
        }

        public String getName() {
            return this.name;
        }

        public String getNetwork() {
            return this.network;
        }

        public PoiInfo.PoiRating[] getProducts() {
            return this.products;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public void setBedType(String bedType) {
            this.bedType = bedType;
        }

        public void setCapacity(String capacity) {
            this.capacity = capacity;
        }

        public void setFloor(String floor) {
            this.floor = floor;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImageUrls(String[] imageUrls) {
            this.imageUrls = imageUrls;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNetwork(String network) {
            this.network = network;
        }

        public void setProducts(PoiInfo.PoiRating[] products) {
            this.products = products;
        }

        /**
         * Prints roomId under id and network under net. products goes through Arrays.toString, and
         * since PoiRating has no toString override each entry prints as Object's default
         * class-and-hash text.
         */
        @Override
        public String toString() {
            return "Room{id='" + this.roomId + '\'' + ", name='" + this.name + '\'' + ", imgUrl='" + this.imageUrl + '\'' + ", area='" + this.area + '\'' + ", bedType='" + this.bedType + '\'' + ", floor='" + this.floor + '\'' + ", net='" + this.network + '\'' + ", capacity='" + this.capacity + '\'' + ", imgUrls=" + Arrays.toString(this.imageUrls) + ", Products=" + Arrays.toString(this.products) + '}';
        }
    }

    /**
     * One user comment with an int score, text content, a long time value and image URLs. The time
     * is stored exactly as given; nothing here sets or converts its unit.
     */
    public static class PoiComment {
        public int score;
        public String content;
        public long time;
        public String[] imageUrls;

        public String getContent() {
            return this.content;
        }

        public String[] getImageUrls() {
            return this.imageUrls;
        }

        public int getScore() {
            return this.score;
        }

        public long getTime() {
            return this.time;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setImageUrls(String[] imageUrls) {
            this.imageUrls = imageUrls;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public void setTime(long time) {
            this.time = time;
        }

        /**
         * content is printed raw between quotes, so quotes or line breaks inside it appear
         * unescaped, and imageUrls is printed under imgUrls.
         */
        @Override
        public String toString() {
            return "Comment{score=" + this.score + ", content='" + this.content + '\'' + ", time=" + this.time + ", imgUrls=" + Arrays.toString(this.imageUrls) + '}';
        }
    }

    /**
     * One group-buying deal: id, name, old and new price, start and end time, an int count field
     * and a score. Prices, times and score are all Strings, so comparing deals by price or date
     * needs parsing that copes with null or malformed values.
     */
    public static class PoiGroupBuying {
        public String id;
        public String name;
        public String oldPrice;
        public String price;
        public String startTime;
        public String endTime;
        public int snums;
        public String score;
        public String link;

        public String getEndTime() {
            return this.endTime;
        }

        public String getId() {
            return this.id;
        }

        public String getLink() {
            return this.link;
        }

        public String getName() {
            return this.name;
        }

        public String getOldPrice() {
            return this.oldPrice;
        }

        public String getPrice() {
            return this.price;
        }

        public String getScore() {
            return this.score;
        }

        public int getSnums() {
            return this.snums;
        }

        public String getStartTime() {
            return this.startTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOldPrice(String oldPrice) {
            this.oldPrice = oldPrice;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setSnums(int snums) {
            this.snums = snums;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        /**
         * Prints all nine fields under their own names, starting with the label GroupBuying.
         */
        @Override
        public String toString() {
            return "GroupBuying{id='" + this.id + '\'' + ", name='" + this.name + '\'' + ", oldPrice='" + this.oldPrice + '\'' + ", price='" + this.price + '\'' + ", startTime='" + this.startTime + '\'' + ", endTime='" + this.endTime + '\'' + ", snums=" + this.snums + ", score='" + this.score + '\'' + ", link='" + this.link + '\'' + '}';
        }
    }
}
