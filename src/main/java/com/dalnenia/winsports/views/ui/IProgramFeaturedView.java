package com.dalnenia.winsports.views.ui;

import com.dalnenia.winsports.base.MvpView;
import com.dalnenia.winsports.models.ProgramItem;

import java.util.ArrayList;

/**
 * Interfaz de la vista del ProgramFeaturedActivity
 */
public interface IProgramFeaturedView extends MvpView {

    /** Función que indica si la data está vacía */
    void isDataEmpty(boolean isEmpty);

    /** Función para mostrar un loading */
    void showDialog();

    /** Función para esconder un loading */
    void hideDialog();

    /** Función para llenar la data */
    void setData(ArrayList<ProgramItem> programs, ArrayList<ProgramItem> highlights);

    /** Función para mostrar un mensaje de aviso */
    void showMessage(String message);


}
