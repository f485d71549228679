/*
 * Manages POI marks on the map, keeping at most one overlay per PoiKey. addPoi builds each overlay
 * through the subclass's createOverlay and attaches one shared listener to it. That listener
 * passes every mark event to the registered listeners and then to onOverlayEvent. setPois rebuilds
 * the whole set, while showAll and hideAll toggle visibility across the key map. The pois list is
 * kept apart from the overlays: updatePois replaces its contents and getPois exposes it, and
 * neither touches the marks.
 */
package com.ellaza.android.manager.groupnavi.poi;

import androidx.annotation.Nullable;

import com.ellaza.android.listener.ManagedMarkEventInfo;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.listener.WeakGenericListeners;
import com.ellaza.android.manager.overlay.CommonMark;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.bean.Poi.PoiKey;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class PoiOverlayManager extends PoiOverlaySet {
    private WeakGenericListeners<ManagedMarkEventInfo> listeners = new WeakGenericListeners<ManagedMarkEventInfo>();
    private HashMap<PoiKey, CommonMark<Poi>> overlaysByKey = new HashMap<PoiKey, CommonMark<Poi>>();
    private ArrayList<Poi> pois = new ArrayList<Poi>();
    private boolean singleMode;

    /**
     * 添加一个POI
     * 
     * @param poi
     */
    public void addPoi(Poi poi) {
        PoiKey key = poi.generateKey();
        // A repeated key is ignored, so the first overlay for a key is kept and the new Poi is
        // dropped.
        if (overlaysByKey.containsKey(key)) {
            return;
        }
        CommonMark<Poi> overlay = createOverlay(poi);
        // The listener is attached before add, so the overlay is already wired to forward events
        // when the set accepts it.
        overlay.setListener(overlayListener);
        boolean success = false;
        // The key is recorded only when add succeeds. A rejected overlay is not tracked, so a
        // later addPoi with the same key will try again.
        if (add(overlay)) {
            success = true;
            overlaysByKey.put(key, overlay);
        }
        if (Log.isLoggable(LogTag.OVERLAY, Log.VERBOSE)) {
            Log.d(LogTag.OVERLAY,
                    " -->> " + ", poi.generateKey() = " + poi.generateKey() + ",poi = " + poi + ",success" + success);
        }
    }

    /**
     * Creates a new {@code CommonMark<Poi>} for the specified {@code Poi}.
     * 
     * @param poi
     * @return a new {@code CommonMark<Poi>} for the specified {@code Poi}.
     */
    abstract protected CommonMark<Poi> createOverlay(Poi poi);

    /**
     * Occurs after a event of the {@code CommonMark<Poi>} was received. Note
     * that the registered listeners will be conveyed the event before
     * invoking this method.
     * 
     * @param event
     */
    protected void onOverlayEvent(ManagedMarkEventInfo event) {
    }

    /**
     * 添加POI覆盖物事件监听器
     * 
     * @param listener
     */
    public void addListener(Listener.GenericListener<ManagedMarkEventInfo> listener) {
        listeners.add(listener);
    }

    /**
     * Clears all overlays and the key-to-overlay map.
     * 
     */
    public void clearAll2() {
        clearAll();
        // The map is cleared along with the overlays, so every key can be added again afterwards.
        overlaysByKey.clear();
    }

    @Nullable
    public CommonMark<Poi> getOverlay(PoiKey key) {
        return overlaysByKey.get(key);
    }

    /**
     * Returns the internal list itself, so changes made by a caller also change the manager's
     * list.
     */
    public ArrayList<Poi> getPois(){
        return pois;
    }

    private Listener.GenericListener<ManagedMarkEventInfo> overlayListener = new Listener.GenericListener<ManagedMarkEventInfo>() {
        @Override
        public void onEvent(ManagedMarkEventInfo event) {
            // Registered listeners get the event first and the subclass hook runs second, as the
            // onOverlayEvent contract states.
            listeners.conveyEvent(event);
            onOverlayEvent(event);
        }
    };

    /**
     * 显示所有覆盖物
     */
    public void showAll() {
        if (null != overlaysByKey && overlaysByKey.size() > 0) {
            for (PoiKey key : overlaysByKey.keySet()) {
                // Only overlays tracked in the key map are shown here, so any overlay that add
                // rejected is left alone.
                overlaysByKey.get(key).setHidden(false);
            }
        }
    }

    public boolean isSingleMode(){
        return singleMode;
    }

    public void removeOverlay(PoiKey key) {
        CommonMark<Poi> overlay = overlaysByKey.get(key);
        if (Log.isLoggable(LogTag.OVERLAY, Log.DEBUG)) {
            Log.i(LogTag.OVERLAY, " -->> " + ", key = " + key + ", overlay = " + overlay);
        }
        // When the key is unknown, the null overlay is only logged and nothing is removed.
        if (null != overlay) {
            remove(overlay);
            overlaysByKey.remove(key);
        }
    }

    public void setPois(ArrayList<Poi> pois) {
        clearAll2();
        // Single mode holds only for exactly one POI. For example, a list of one gives true, while
        // a null, empty or two-item list gives false. A null list simply leaves the map empty.
        if (null != pois && pois.size() == 1) {
            setSingleMode(true);
        } else {
            setSingleMode(false);
        }
        if (null != pois) {
            for(Poi poi : pois){
                addPoi(poi);
            }
        }
    }

    public void updatePois(ArrayList<Poi> pois){
        if(null != this.pois){
            this.pois.clear();
            // Clearing and refilling keeps the same list object, so a reference taken earlier from
            // getPois sees the new contents.
            this.pois.addAll(pois);
        }
    }

    public void setSingleMode(boolean singleMode) {
        this.singleMode = singleMode;
    }

    public void hideAll() {
        if (null != overlaysByKey && overlaysByKey.size() > 0) {
            for (PoiKey key : overlaysByKey.keySet()) {
                overlaysByKey.get(key).setHidden(true);
            }
        }
    }
}
