/*
 * A list entry pairing a title with a RecyclerDataType tag. RecyclerHeader fixes the tag to HEADER
 * and RecyclerItem fixes it to ITEM, and setType can change it afterwards.
 */
package com.dalnenia.winsports.classes;

public class RecyclerData {

    private String title;

    private RecyclerDataType type;

    public enum RecyclerDataType {
        HEADER(0),
        ITEM(1),
        WARNING(2);

        private int type;

        /**
         * Each constant carries a fixed int code (HEADER 0, ITEM 1, WARNING 2), read through
         * getType.
         */
        RecyclerDataType(int type) {
            this.type = type;
        }

        public int getType() {
            return this.type;
        }
    }

    public RecyclerData(RecyclerDataType type, String title) {
        this.type = type;
        this.title = title;
    }

    public RecyclerData.RecyclerDataType getType() {
        return type;
    }

    public void setType(RecyclerDataType type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
