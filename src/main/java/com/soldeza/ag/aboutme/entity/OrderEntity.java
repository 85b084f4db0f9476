/*
 * Holds one page of order results: paging numbers, a few extra values and the list of OrderList
 * rows on that page. Each accessor pair stores and returns its field unchanged, with no checks or
 * conversion.
 */
package com.soldeza.ag.aboutme.entity;

import java.util.List;

public class OrderEntity {

    private int currentPage;
    /**
     * An int, not a boolean, so callers test it against a number; it reads 0 until set.
     */
    private int hasNextPage;
    private String kefu;
    /**
     * A long, so values past the int range fit; it reads 0 until set.
     */
    private long time;
    private int totalPage;
    /**
     * Stays null until setList is called, so callers should check for null before iterating. The
     * getter returns the stored reference itself, so changes made through it change this object's
     * list.
     */
    private List<OrderList> list;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getHasNextPage() {
        return hasNextPage;
    }

    public String getKefu() {
        return kefu;
    }

    public List<OrderList> getList() {
        return list;
    }

    public long getTime() {
        return time;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setHasNextPage(int hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public void setKefu(String kefu) {
        this.kefu = kefu;
    }

    public void setList(List<OrderList> list) {
        this.list = list;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * Static nested, so a row can be created on its own without an OrderEntity instance.
     */
    public static class OrderList {

        private String addtime;
        /**
         * The amount is kept as text, so any arithmetic on it needs parsing first.
         */
        private String amount_actual;
        private String duration;
        /**
         * The id is an int, while the order number below is a String; the two are separate fields
         * and neither is derived from the other here.
         */
        private int order_id;
        private String order_no;
        /**
         * A plain int code; this class gives its values no meaning and does no range check.
         */
        private int status;

        public String getAddtime() {
            return addtime;
        }

        public String getAmount_actual() {
            return amount_actual;
        }

        public String getDuration() {
            return duration;
        }

        public int getOrder_id() {
            return order_id;
        }

        public String getOrder_no() {
            return order_no;
        }

        public int getStatus() {
            return status;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public void setAmount_actual(String amount_actual) {
            this.amount_actual = amount_actual;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setOrder_id(int order_id) {
            this.order_id = order_id;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
