/*
 * Keeps one shared controller that turns ClientAppManager sync status changes into EventManager
 * cycle events. It tracks whether the regions "cn" and "cn/cmr" are still pending, using
 * regionNames against regionCheckedFlags. It also builds DataListBean records with on-disk file
 * sizes and sends them as a DownloadCommand through TransportServerController when they fit in the
 * remaining space. The public methods recordSendOver, clearRecordHis and calcTotalSize each build
 * an AspectJ JoinPoint from a static part and pass a closure to TraceAspect.around;
 * RecordSendOverInvoker's closure calls _markRegionChecked. Both maps live in the single instance,
 * so every caller reads and changes the same region state.
 */
package com.ellaza.android.controller;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.datastore.LogicDatastoreItem;
import com.ellaza.android.bean.transport.DataInfo;
import com.ellaza.android.bean.transport.DataListBean;
import com.ellaza.android.bean.transport.DownloadCommand;
import com.ellaza.android.bean.transport.FileListBean;
import com.ellaza.android.manager.ClientAppManager;
import com.ellaza.android.manager.transport.DatastoreManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.datastore2.ui.bean.ProvinceBean;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.aop.aspect.TraceAnnotation;
import com.ellaza.android.aop.trace.TraceAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@TraceAnnotation
public class ClientAppController {
    /**
     * These are static join point parts, one for each woven public method. initJoinPoints sets
     * them once during class initialization, and Factory.makeJP reads them on each call, so they
     * are set before any instance exists.
     */
    private static JoinPoint.StaticPart recordSendOverPart;
    private static JoinPoint.StaticPart clearRecordHisPart;
    private static JoinPoint.StaticPart calcTotalSizePart;
    private ClientAppManager clientAppManager = ClientAppManager.getInstance();
    /**
     * Maps each listed sync status to one cycle event id; a status the switch does not list sends
     * nothing. The constructor registers it once and this class never removes it.
     */
    private Listener.SimpleListener<ClientAppManager.DataSyncListStatus> syncStatusListener = new Listener.SimpleListener<ClientAppManager.DataSyncListStatus>() {

        @Override
        public void onEvent(ClientAppManager.DataSyncListStatus event) {
            switch (event) {
                case DOWNLOAD_START:
                    EventManager.getInstance().sendToCycle(R.id.event_client_data_download_start);
                    break;
                case FETCHDATA:
                    EventManager.getInstance().sendToCycle(R.id.event_client_data_sync);
                    break;
                case DOWNLOADING:
                    EventManager.getInstance().sendToCycle(R.id.event_client_data_downloading);
                    break;
                case DOWNLOAD_CANCEL:
                    EventManager.getInstance().sendToCycle(R.id.event_client_data_download_cancel);
                    break;
                case DOWNLOAD_FINISH:
                    EventManager.getInstance().sendToCycle(R.id.event_client_data_download_finish);
                    break;
                case DOWNLOAD_ERROR:
                    EventManager.getInstance().sendToCycle(R.id.event_client_data_download_error);
                    break;
            }
        }
    };
    /**
     * Maps a region id to true once recordSendOver has marked it. This class never stores false;
     * entries are only removed all at once by _clearRegionFlags.
     */
    private HashMap<String, Boolean> regionCheckedFlags = new HashMap<>();
    /**
     * Holds pending regions keyed and valued by the same id; this class only adds "cn" and
     * "cn/cmr". getRegionNames and updateRegionFlags return this map itself, so callers see later
     * changes and can change it.
     */
    private HashMap<String, String> regionNames = new HashMap<>();

    static {
        // Runs before InstanceHolder builds the instance, because getInstance is a member of this
        // class and initializes it first. So every woven call finds its static part already set.
        initJoinPoints();
    }

    // Creates the static join point parts of the woven methods.
    private static void initJoinPoints() {
        Factory factory = new Factory("ClientAppController.java", ClientAppController.class);
        recordSendOverPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "recordSendOver", "com.ellaza.android.controller.ClientAppController", "java.lang.String",
                "id", "", "void"), 121);
        clearRecordHisPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "clearRecordHis", "com.ellaza.android.controller.ClientAppController", "", "", "", "void"),
                133);
        calcTotalSizePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "calcTotalSize", "com.ellaza.android.controller.ClientAppController", "java.util.List",
                "downloadList", "", "void"), 216);
    }

    /**
     * Private, so the one instance comes from InstanceHolder and the listener is added to
     * ClientAppManager once per class load.
     */
    private ClientAppController() {
        ClientAppManager.getInstance().addListener(syncStatusListener);
    }

    /**
     * Builds a JoinPoint with this as both this and target and id as its argument. It then hands
     * TraceAspect.around a closure whose state order (controller, id, JoinPoint) matches the casts
     * in RecordSendOverInvoker.run. The region is marked by _markRegionChecked when the aspect
     * runs that closure. Any throwable, checked or not, leaves unchanged through rethrow.
     */
    public void recordSendOver(String id) {
        try {
            JoinPoint joinPoint = Factory.makeJP(recordSendOverPart, this, this, id);
            TraceAspect aspect = TraceAspect.aspectOf();
            Object[] state = {this, id, joinPoint};
            aspect.around(new RecordSendOverInvoker(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Body of recordSendOver. For "cn" or "cn/cmr" it also drops the pending name; any other id
     * only gets a flag. Example: with regionNames {cn, cn/cmr} and id "cn", the map becomes
     * {cn/cmr} and cn is flagged true; a later updateRegionFlags listing both ids puts back only
     * cn/cmr.
     */
    static final void _markRegionChecked(ClientAppController controller, String region, JoinPoint joinPoint) {
        if ("cn".equals(region) || "cn/cmr".equals(region)) {
            controller.regionNames.remove(region);
        }
        controller.regionCheckedFlags.put(region, true);
    }

    /**
     * Ids other than "cn" and "cn/cmr" are skipped. Example with nothing flagged: provinces [cn,
     * x, cn/cmr] give {cn=cn, cn/cmr=cn/cmr}.
     */
    public HashMap<String, String> updateRegionFlags(List<ProvinceBean> provinceBeans) {
        // Null or empty input leaves the map as it is. Entries are only added here, and a repeat
        // overwrites the same key. A region the car has reported received (recordSendOver) stays
        // out: the list refreshed at the send's end (DOWNLOAD_FINISH) still holds it.
        if (provinceBeans != null && provinceBeans.size() > 0) {
            for (ProvinceBean provinceBean : provinceBeans) {
                if ("cn".equals(provinceBean.getProvinceId()) && !isRegionChecked("cn")) {
                    regionNames.put("cn", "cn");
                } else if ("cn/cmr".equals(provinceBean.getProvinceId()) && !isRegionChecked("cn/cmr")) {
                    regionNames.put("cn/cmr", "cn/cmr");
                }
            }
        }
        return regionNames;
    }

    /**
     * The first call initializes the holder class, which creates the instance once; later calls
     * return that same object.
     */
    public static ClientAppController getInstance() {
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        private static final ClientAppController instance = new ClientAppController();
    }

    public List<ProvinceBean> getProvinces() {
        return ClientAppManager.getInstance().getProvinces();
    }

    public HashMap<String, String> getRegionNames() {
        return regionNames;
    }

    public boolean isDataDownloaded(String id) {
        return ClientAppManager.getInstance().isBaseApp(id);
    }

    public boolean isDataDownloading(String id) {
        return ClientAppManager.getInstance().isCmrApp(id);
    }

    public double getProgress() {
        return clientAppManager.getDownloadProgress();
    }

    public DataInfo getDataInfo() {
        return ClientAppManager.getInstance().getDataInfo();
    }

    public long getAvailableSpace() {
        return clientAppManager.getDownloadSize();
    }

    public String getRemainingTime() {
        return clientAppManager.getUpdateTimeText();
    }

    /**
     * Body that sums the size of every file in every entry. Example: entries with files of 300 and
     * 200, and of 100, total 600; with 500 remaining it sends the out-of-memory event and returns
     * without a command. A total equal to the remaining size passes, and an empty list totals 0.
     */
    static final void _startDownload(ClientAppController controller, List<DataListBean> downloadList, JoinPoint joinPoint) {
        Iterator<DataListBean> iterator = downloadList.iterator();
        long allSize = 0L;
        while (iterator.hasNext()) {
            for (FileListBean fileListBean : iterator.next().getFileList()) {
                allSize += fileListBean.getSize();
            }
        }

        if (allSize > getInstance().getDataInfo().getRemainSize()) {
            EventManager.getInstance().sendToCycle(R.id.event_tran_sync_out_of_memory);
            return;
        }
        // The whole list goes into one command, and the send event follows the call to
        // sendCommand.
        DownloadCommand command = new DownloadCommand(downloadList);
        TransportServerController.InstanceHolder.instance.sendCommand(command);
        EventManager.getInstance().sendToCycle(R.id.event_tran_sync_send);
    }

    /**
     * Missing paths and directories count as 0 bytes, so absent files add nothing to totals built
     * from these sizes.
     */
    public long getFileSize(String filePath) {
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            return file.length();
        }
        return 0;
    }

    /**
     * Same pattern as recordSendOver with no argument: state is the controller and then the
     * JoinPoint, and the closure goes to TraceAspect.around.
     */
    public void clearRecordHis() {
        try {
            JoinPoint joinPoint = Factory.makeJP(clearRecordHisPart, this, this);
            TraceAspect aspect = TraceAspect.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.around(new ClearRecordHisInvoker(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Empties both region maps, so afterwards isRegionChecked is false for every id and
     * updateRegionFlags can add both names again.
     */
    static final void _clearRegionFlags(ClientAppController controller, JoinPoint joinPoint) {
        controller.regionCheckedFlags.clear();
        controller.regionNames.clear();
    }

    public boolean isRegionChecked(String regionId) {
        Boolean checked = regionCheckedFlags.get(regionId);
        // A missing key yields false instead of unboxing null.
        return checked == null ? false : checked;
    }

    /**
     * Copies key, description, name and total size from the item, then makes one FileListBean per
     * path listed for that key in ClientAppManager.getFilePathsById(); the key must have an entry
     * there. Each file size is read from disk at DatastoreManager.getBaseDir() plus the path, so
     * the total size copied from the item and the sum of file sizes can differ.
     */
    public DataListBean buildDataListBean(LogicDatastoreItem logicDatastoreItem) {
        DataListBean dataListBean = new DataListBean();
        dataListBean.setDataId(logicDatastoreItem.getKey());
        dataListBean.setDescription(logicDatastoreItem.getDescription());
        dataListBean.setName(logicDatastoreItem.getName());
        dataListBean.setTotalSize(logicDatastoreItem.getTotalSize());
        List<String> filePaths = ClientAppManager.getInstance().getFilePathsById().get(logicDatastoreItem.getKey());
        List<FileListBean> fileListBeans = new ArrayList<>(filePaths.size());
        for (String filePath : filePaths) {
            FileListBean fileListBean = new FileListBean();
            fileListBean.setFilePath(filePath);
            fileListBean.setKey_id(logicDatastoreItem.getKey());
            fileListBean.setSize(getFileSize(DatastoreManager.getBaseDir() + filePath));
            fileListBeans.add(fileListBean);
        }
        dataListBean.setFileList(fileListBeans);
        return dataListBean;
    }

    /**
     * Same pattern with downloadList as the join point argument; the state order is controller,
     * list, JoinPoint.
     */
    public void calcTotalSize(List<DataListBean> downloadList) {
        try {
            JoinPoint joinPoint = Factory.makeJP(calcTotalSizePart, this, this, downloadList);
            TraceAspect aspect = TraceAspect.aspectOf();
            Object[] state = {this, downloadList, joinPoint};
            aspect.around(new CalcTotalSizeInvoker(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
