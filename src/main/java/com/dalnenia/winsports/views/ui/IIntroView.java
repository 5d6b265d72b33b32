package com.dalnenia.winsports.views.ui;

import com.dalnenia.winsports.base.MvpView;

/**
 * Interfaz de la vista del IntroActivity
 */
public interface IIntroView extends MvpView {

    /** Función para mostrar el diálogo de espera */
    void showDialog();

    /** Función para esconder el diálogo de espera */
    void hideDialog();

    void setCompleteAction();

    /** Función para mostrar un mensaje Toast */
    void showToastMessage(String message);

    /** Función para informar un error en la respuesta del servicio */
    void errorHandlerService();

}
