package com.dalnenia.winsports.views.ui;

import com.dalnenia.winsports.base.MvpView;

/**
 * Interfaz de la vista de LoginActivity
 */
public interface ILoginView extends MvpView {

    /** Función para mostrar un loading */
    void showDialog();

    /** Función para esconder un loading */
    void hideDialog();

    /** Función para mostrar toast de mensaje */
    void showToastMessage(String message);

    /** Función para retornar respuesta del servicio exitosamente */
    void serviceSuccess(String user, String password);
}
