/*
 * Lifecycle hooks a presenter may override; both do nothing by default.
 */
package com.belvaren.czzx.welcome.presenter;

/**
 * A presenter's life: start when its screen is ready, detach when the screen goes.
 */
public interface BasePresenter {
    default void start() {
    }

    default void detach() {
    }
}
