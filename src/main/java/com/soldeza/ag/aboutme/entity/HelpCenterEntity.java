/*
 * Holds the help-center answer as a list of topics, each a ListBean with an id, a title and the
 * article text; it has only getters and setters.
 */
package com.soldeza.ag.aboutme.entity;

import java.util.List;

/**
 * HELP_CENTER_URL answer: the help topics, each a title and its article (HTML).
 */
public class HelpCenterEntity {
    /**
     * Stays null until setList is called.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One topic; its id is kept as a string rather than a number.
     */
    public static class ListBean {
        private String id;
        private String title;
        private String content;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
