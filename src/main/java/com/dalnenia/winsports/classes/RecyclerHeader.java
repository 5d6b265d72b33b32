/*
 * An entry of type HEADER that holds only a title.
 */
package com.dalnenia.winsports.classes;

public class RecyclerHeader extends RecyclerData {

    public RecyclerHeader(String title) {
        super(RecyclerDataType.HEADER, title);
    }
}
