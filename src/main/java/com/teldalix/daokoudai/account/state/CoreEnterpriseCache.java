/*
 * Keeps one shared list of core enterprises in the static instance that getInstance returns. The
 * list is null until setEnterprises is called, and that setter stores the caller's list itself
 * rather than a copy.
 */
package com.teldalix.daokoudai.account.state;

import com.teldalix.daokoudai.model.bean.enterprise.DkdCoreEnterprise;

import java.util.ArrayList;

public class CoreEnterpriseCache {

    private ArrayList<DkdCoreEnterprise> enterprises;

    private static final CoreEnterpriseCache instance = new CoreEnterpriseCache();

    public CoreEnterpriseCache() {}

    public static CoreEnterpriseCache getInstance() {
        return instance;
    }

    public ArrayList<DkdCoreEnterprise> getEnterprises() {
        return enterprises;
    }

    public void setEnterprises(ArrayList<DkdCoreEnterprise> enterprises) {
        this.enterprises = enterprises;
    }

}
