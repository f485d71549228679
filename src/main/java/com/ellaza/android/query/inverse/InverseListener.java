/*
 * Receives a full geocode result, or a Poi that holds only the point.
 */
package com.ellaza.android.query.inverse;

import com.ellaza.android.query.bean.Poi;

public interface InverseListener {
    void onPoi(Poi poi);

    void onInverseResult(InverseResult result);
}
