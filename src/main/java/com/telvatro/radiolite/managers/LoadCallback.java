/*
 * The three outcomes of an asynchronous load: data found, nothing found, or failure.
 */
package com.telvatro.radiolite.managers;

public interface LoadCallback {
    void onLoaded();
    void onEmpty();
    void onError();
}
