/*
 * Receives the view when a released pull starts its refresh.
 */
package com.daldafen.list.loadlatest.ultimate;

public interface OnHeaderRefreshListener {

    void onHeaderRefresh(LoadRefreshView view);
}
