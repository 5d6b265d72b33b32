package com.dalnenia.winsports.base;

/**
 * Interface representing a View in a model view presenter (MVP) pattern.
 */
public interface MvpView {}
