/*
 * Carries the fields of one purchase request: request and game ids, an address, an operation name,
 * an order id, a nested Param block, a url and a signature. Every field is set and read through
 * plain accessors that only store and return the value. Param is a separate static class, so it is
 * filled in on its own and attached with setParam.
 */
package com.soldeza.ag.aboutme.entity;

public class PurchaseEntity {

    /**
     * Only stored here; nothing in this class generates or checks the id.
     */
    private String requestID;
    private String gameId;
    private String ipAddr;
    private String optName;
    /**
     * The order id is an int here but a String in Param, so copying it between the two levels
     * needs a conversion.
     */
    private int orderId;
    /**
     * Stays null until setParam is called; getParam returns that same object, not a copy.
     */
    private Param param;
    private String url;
    /**
     * The signature is only stored; this class neither computes it nor checks it against the other
     * fields.
     */
    private String sign;

    public String getRequestID() {
        return requestID;
    }

    public String getGameId() {
        return gameId;
    }

    public String getIpAddr() {
        return ipAddr;
    }

    public String getOptName() {
        return optName;
    }

    public int getOrderId() {
        return orderId;
    }

    public Param getParam() {
        return param;
    }

    public String getUrl() {
        return url;
    }

    public String getSign() {
        return sign;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
    }

    public void setOptName(String optName) {
        this.optName = optName;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setParam(Param param) {
        this.param = param;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Static nested, so it can be built without an enclosing PurchaseEntity. Its gameId and
     * orderId are separate from the outer fields with those names, and nothing here keeps the two
     * levels in step.
     */
    public static class Param {

        private int userId;
        private String gameId;
        /**
         * A long, so a millisecond count since the epoch fits without overflow; it reads 0 until
         * set.
         */
        private long timestamp;
        private String name;
        private String desc;
        /**
         * Stored as an int code; its values get no meaning or range check here.
         */
        private int userAgent;
        private String orderId;
        /**
         * The price is an int with no unit or range check in this class.
         */
        private int price;

        public int getUserId() {
            return userId;
        }

        public String getGameId() {
            return gameId;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public int getUserAgent() {
            return userAgent;
        }

        public String getOrderId() {
            return orderId;
        }

        public int getPrice() {
            return price;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setGameId(String gameId) {
            this.gameId = gameId;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setUserAgent(int userAgent) {
            this.userAgent = userAgent;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setPrice(int price) {
            this.price = price;
        }
    }
}
