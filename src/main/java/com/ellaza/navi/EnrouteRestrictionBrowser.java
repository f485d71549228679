/*
 * Wraps a native restriction browser built for one route and reached through a long handle.
 * Callers choose which kinds of restriction it gathers, then read the items back raw, by index,
 * filtered by admin code, or grouped by city. City grouping resolves admin codes through
 * WorldManager and WmrObject: items of type 9 keep their own code, and other items are filed under
 * the admin code of their area's parent. A zero handle marks a released browser, and the guarded
 * methods then do nothing or return null, zero or an empty list. Native "more items loaded"
 * callbacks reach the registered handlers through one inner relay.
 */
package com.ellaza.navi;

import com.ellaza.mapdal.WmrObject;
import com.ellaza.mapdal.WorldManager;

import java.util.ArrayList;

public class EnrouteRestrictionBrowser {
    /**
     * Callback for the native side's "more items loaded" notice; instances registered through
     * setEventHandler receive it through mInnerEventHandler.
     */
    public interface EventHandler {
        void onMoreItemsLoaded();
    }

    private static final String TAG = "[EnrouteRestrictionBrowser]";

    /**
     * Native object handle: set by the constructor and reset to zero by release, so zero means no
     * native object can be addressed.
     */
    private long mHandle = 0;
    /**
     * The single handler given to native code. It reads mEventHandlers when a callback arrives,
     * not at construction, so handlers added later still receive every notice.
     */
    private EventHandler mInnerEventHandler = new EventHandler() {
        @Override
        public void onMoreItemsLoaded() {
            for (EventHandler handler : mEventHandlers) {
                handler.onMoreItemsLoaded();
            }
        }
    };

    /**
     * Handlers are only appended; this class offers no way to remove them, and a handler added
     * twice is called twice per notice.
     */
    private ArrayList<EventHandler> mEventHandlers = new ArrayList<EventHandler>();

    private static native long nativeCreate(long handle, EventHandler eventHandler);

    private static native RestrictionItem[] nativeGetRestrictions(long handle);

    private static native void nativeLoadMore(long handle);

    private static native void nativeRelease(long handle);

    private static native void nativeRequireRegulationRestriction(long handle, boolean enable);

    private static native void nativeRequireUnmatchedRegulationRestriction(long handle, boolean enable);

    private static native void nativeRequireCarRegulation(long handle, boolean enable);

    private static native void nativeRequireTruckRegulation(long handle, boolean enable);

    private static native void nativeRequirePhysicalRestrictionData(long handle, boolean enable);

    private static native void nativeRequireForbiddenPairRestriction(long handle, boolean enable);

    private static native void nativeRequireSingleLinkRestriction(long handle, boolean enable);

    private static native void nativeSetOnlineBrowserUrl(long handle, String url);

    private static native RestrictionItem nativeGetRestrictionItemByIndex(long handle, int _index);

    private static native int nativeGetRestrictionItemCount(long handle);

    /**
     * Creates the native browser from the route's native value and hands it the inner relay; route
     * must not be null.
     */
    public EnrouteRestrictionBrowser(RouteBase route) {
        mHandle = nativeCreate(route.getRouteBase(), mInnerEventHandler);
    }

    /**
     * Frees the native object if the owner never called release; any exception is printed, and
     * super.finalize still runs in the finally block.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            release();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.finalize();
        }
    }

    /**
     * Feeds the native items in their native order to the grouping helper, so the cities appear in
     * the order their first item is met.
     */
    public ArrayList<CityRestriction> getCityRestrictions() {
        ArrayList<CityRestriction> cityRestrictions = new ArrayList<CityRestriction>();
        RestrictionItem[] restrictions = nativeGetRestrictions(mHandle);
        for (RestrictionItem restrictionItem : restrictions) {
            addRestrictionItemToThereofCity(restrictionItem, cityRestrictions);
        }
        return cityRestrictions;
    }

    // Groups an item under its city; items of type 9 are city-level, others belong to the parent city of their area
    private void addRestrictionItemToThereofCity(RestrictionItem restrictionItem,
            ArrayList<CityRestriction> cityRestrictions) {
        WorldManager worldMgr = WorldManager.getInstance();
        int code = restrictionItem.adminCode;

        // Holds the admin code of the group being examined; the loop stops at the first group that
        // matches and appends the item there.
        int cityAdminCode = 0;
        for (CityRestriction cityRestrictionTemp : cityRestrictions) {
            cityAdminCode = cityRestrictionTemp.adminCode;
            if (restrictionItem.itemType == 9) {
                if (code == cityAdminCode) {
                    cityRestrictionTemp.restrictionItems.add(restrictionItem);
                    return;
                }
            } else {
                // For a non-city item the area-to-parent lookup is repeated for each group
                // examined. Example: if an item's code resolves to an area whose parent has admin
                // code C, the item joins the group whose adminCode is C.
                int areaId = worldMgr.getIdByAdminCode(code);
                WmrObject area = new WmrObject(areaId);
                int cityId = area.getParentId();
                int tempCode = worldMgr.getAdminCodeByWmrId(cityId);
                if (tempCode == cityAdminCode) {
                    cityRestrictionTemp.restrictionItems.add(restrictionItem);
                    return;
                }
            }
        }
        // No group matched, so a new group is appended, named from the chsName of the city's
        // WmrObject.
        CityRestriction cityRestriction = new CityRestriction();
        if (restrictionItem.itemType == 9) {
            cityRestriction.adminCode = code;
            int cityId = WorldManager.getInstance().getIdByAdminCode(code);
            WmrObject city = new WmrObject(cityId);
            cityRestriction.cityName = city.chsName;
            cityRestriction.restrictionItems.add(restrictionItem);
            cityRestrictions.add(cityRestriction);
        } else {
            // The group key is the parent city's admin code, not the item's own code, so items
            // from different areas of one city share a group.
            int areaId = worldMgr.getIdByAdminCode(code);
            WmrObject area = new WmrObject(areaId);
            int cityId = area.getParentId();
            int tempCode = worldMgr.getAdminCodeByWmrId(cityId);
            cityRestriction.adminCode = tempCode;
            int temCitId = WorldManager.getInstance().getIdByAdminCode(tempCode);
            WmrObject city = new WmrObject(temCitId);
            cityRestriction.cityName = city.chsName;
            cityRestriction.restrictionItems.add(restrictionItem);
            cityRestrictions.add(cityRestriction);
        }
    }

    /**
     * Returns the distinct admin codes of type-9 items in first-seen order; when released it
     * returns an empty list without asking native code.
     */
    public ArrayList<Integer> getRestrictionAdminCodes() {
        ArrayList<Integer> adminCodes = new ArrayList<Integer>();
        WorldManager worldMgr = WorldManager.getInstance();
        if (mHandle != 0) {
            RestrictionItem[] restrictions = nativeGetRestrictions(mHandle);
            for (RestrictionItem restrictionItem : restrictions) {
                int adminCode = restrictionItem.adminCode;
                if (restrictionItem.itemType == 9) {
                    // contains keeps each code once while preserving first-seen order, at the cost
                    // of a linear scan per item.
                    if (!adminCodes.contains(adminCode)) {
                        adminCodes.add(adminCode);
                    }
                } else {
                    int areaId = worldMgr.getIdByAdminCode(adminCode);
                    WmrObject area = new WmrObject(areaId);
                    int cityId = area.getParentId();
                    worldMgr.getAdminCodeByWmrId(cityId);
                }
            }
        }
        return adminCodes;
    }

    /**
     * The index goes to native code unchanged; null once released.
     */
    public RestrictionItem getRestrictionItemByIndex(int index) {
        if (mHandle != 0) {
            return nativeGetRestrictionItemByIndex(mHandle, index);
        }
        return null;
    }

    public int getRestrictionItemCount() {
        if (mHandle != 0) {
            return nativeGetRestrictionItemCount(mHandle);
        }
        return 0;
    }

    /**
     * After release this returns null, not an empty array, so callers must check before iterating.
     */
    public RestrictionItem[] getRestrictions() {
        if (mHandle != 0) {
            return nativeGetRestrictions(mHandle);
        }
        return null;
    }

    /**
     * Filters the array passed in, not a fresh native list, by exact admin code. Once released it
     * returns an empty list even for a non-empty array; while live, restrictions must not be null.
     */
    public ArrayList<RestrictionItem> getRestrictionsByAdminCode(int adminCode,
            RestrictionItem[] restrictions) {
        ArrayList<RestrictionItem> restrictionItems = new ArrayList<RestrictionItem>();
        if (mHandle != 0) {
            for (RestrictionItem restrictionItem : restrictions) {
                int adminCodeRestriction = restrictionItem.adminCode;
                if (adminCodeRestriction == adminCode) {
                    restrictionItems.add(restrictionItem);
                }
            }
        }
        return restrictionItems;
    }

    /**
     * Asks the native browser for further items; ignored once released.
     */
    public void loadMore() {
        if (mHandle != 0) {
            nativeLoadMore(mHandle);
        }
    }

    /**
     * Zeroing the handle makes release idempotent, so a later call or the finalizer does not free
     * the native object twice.
     */
    public void release() {
        if (mHandle != 0) {
            nativeRelease(mHandle);
            mHandle = 0;
        }
    }

    /**
     * Each require method forwards one flag to the native browser while the handle is live and is
     * silently ignored after release.
     */
    public void requireCarRegulation(boolean enable) {
        if (mHandle != 0) {
            nativeRequireCarRegulation(mHandle, enable);
        }
    }

    public void requireForbiddenPairRestriction(boolean enable) {
        if (mHandle != 0) {
            nativeRequireForbiddenPairRestriction(mHandle, enable);
        }
    }

    public void requirePhysicalRestrictionData(boolean enable) {
        if (mHandle != 0) {
            nativeRequirePhysicalRestrictionData(mHandle, enable);
        }
    }

    public void requireRegulationRestriction(boolean enable) {
        if (mHandle != 0) {
            nativeRequireRegulationRestriction(mHandle, enable);
        }
    }

    public void requireSingleLinkRestriction(boolean enable) {
        if (mHandle != 0) {
            nativeRequireSingleLinkRestriction(mHandle, enable);
        }
    }

    public void requireTruckRegulation(boolean enable) {
        if (mHandle != 0) {
            nativeRequireTruckRegulation(mHandle, enable);
        }
    }

    public void requireUnmatchedRegulationRestriction(boolean enable) {
        if (mHandle != 0) {
            nativeRequireUnmatchedRegulationRestriction(mHandle, enable);
        }
    }

    /**
     * Appends rather than replaces, despite the name; earlier handlers keep receiving notices.
     */
    public void setEventHandler(EventHandler eventHandler) {
        mEventHandlers.add(eventHandler);
    }

    /**
     * Passes the URL to the native browser; ignored after release.
     */
    public void setUrl(String url) {
        if (mHandle != 0) {
            nativeSetOnlineBrowserUrl(mHandle, url);
        }
    }
}
