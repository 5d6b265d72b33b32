/*
 * Empty interface that declares no methods and adds nothing to implementers.
 */
package com.dalnenia.winsports.interfaces;

public interface OnRecyclerItemClickListener {

}
