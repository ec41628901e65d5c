/*
 * Callback that hands one PoiItem from the map services library onward.
 */
package com.qs10000.jls.Interface;

import com.amap.api.services.core.PoiItem;

public interface OnAddressListener {
    void onclick(PoiItem adressData);
}
