package com.fentelor.lc.util;

import android.content.Context;

import java.util.Map;

/**
 * Request params hook; returns the given map unchanged
 */
public class MapData {
    /**
     * Returns the same map instance passed in, so null comes back null.
     */
    public Map<String, String> addData(Map<String, String> paramList, Context context) {

        return paramList;
    }

}
