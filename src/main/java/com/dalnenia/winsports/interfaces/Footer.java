package com.dalnenia.winsports.interfaces;

import com.dalnenia.winsports.models.ProgramItem;

/**
 * Footer Item. Only used for declare the item type.
 */
public class Footer extends ProgramItem {

}
