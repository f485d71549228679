/*
 * Serves a file requested by a client. The source parameter is resolved under
 * StoragePaths.getInnerResPath and checked to stay inside that directory and to exist. The file is
 * then wrapped in a DownloadInputStream that skips to the offset from the range header, and the
 * response streams it as application/octet-stream with Content-Length set to the remaining bytes.
 * The stream counts bytes as they are read; once the whole file has been read, it marks the
 * matching FileListBean OVER and resets the download in ClientAppManager. Missing parameters, bad
 * paths and range errors become JSON error responses.
 */
package com.ellaza.android.manager.transport.handler2;

import androidx.annotation.NonNull;

import com.ellaza.android.bean.transport.DownloadCommand;
import com.ellaza.android.bean.transport.FileListBean;
import com.ellaza.android.bean.transport.IRequest;
import com.ellaza.android.bean.transport.IResponse;
import com.ellaza.android.bean.transport.StatusCode;
import com.ellaza.android.bean.transport.TransportResponse;
import com.ellaza.android.manager.ClientAppManager;
import com.ellaza.android.manager.transport.DeviceManager;
import com.ellaza.android.manager.transport.data_download.DownloadEventInfo;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.util.storage.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

/**
 * 此处理器是用来处理手机获取服务器下载资源的请求的下载处理器
 */
public class DownloadHandler implements RequestHandler<IRequest,IResponse>{
    /**
     * Fetches the command stored for this client and mission, keyed by the app_token and
     * mission_token headers, and returns its bean for the requested source path. The cast requires
     * the stored command to be a DownloadCommand.
     */
    private FileListBean getFileListBean(@NonNull Map<String,String> headers,@NonNull String source) {
        DeviceManager deviceManager = DeviceManager.InstanceHolder.INSTANCE;
        String appToken = headers.get("app_token");
        String missionToken = headers.get("mission_token");
        DownloadCommand hisDownloadCommand = (DownloadCommand) deviceManager.getCommand(appToken, missionToken);
        return hisDownloadCommand.getTargetBean(source);
    }

    /**
     * Only the open-ended form "bytes=N-" is accepted. For "bytes=400-" the remainder is "400-",
     * its only dash is the last character, and the offset is 400. A closed range such as
     * "bytes=27000-39000" throws IllegalArgumentException, and a non-numeric N throws
     * NumberFormatException, which is a subclass of it. With no range header the offset is 0.
     */
    private long parseRange(Map<String, String> headers) {
        long offset = 0l;
        if (headers.containsKey(RANGE_KEY)) {
            String rangeValue = headers.get(RANGE_KEY);
            String numberString = rangeValue.replaceAll("bytes=", "");
            int firstIndexOfDash = numberString.indexOf('-');
            int lastIndexOfDash = numberString.length() - 1;
            if (firstIndexOfDash == lastIndexOfDash) {
                String offsetStr = numberString.substring(0, firstIndexOfDash);
                offset = Long.parseLong(offsetStr);
            } else {
        	//TODO 目前不支持对下载过程中的全面断点处理
        		throw new IllegalArgumentException("暂不支持'从某字节开始到某字节结束的下载（bytes=27000-39000）'");	
            }
        }
    
        return offset;
    }

    private static final String RANGE_KEY = "range";
    private static final String SOURCE_KEY = "source";

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
     * The separator is appended to the base so that a sibling such as /res2 is not taken as lying
     * inside /res. An IOException while resolving counts as outside.
     */
    private static boolean isInsideBase(String basePath, File file) {
        try {
            String base = new File(basePath).getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
    
    private IResponse handleDownload(IRequest request) {
        Map<String, String> params = request.getParams();
        Map<String, String> headers = request.getHeaders();
        String requestPath = null;
        if (params.containsKey(SOURCE_KEY)) {
            //请求路径是客户端文件相对路径，实际路径要和getInnerResPath 拼接
            requestPath = params.get(SOURCE_KEY);
        } else {
            return TransportResponse.newJsonBuilder("参数缺失")
                    .status(StatusCode.BAD_REQUEST.statusCode())
                    .build();
        }
        File sourceFile = null;
        DownloadInputStream cis = null;
        try {
            String innerResPath = StoragePaths.getInnerResPath();
            String dataFileUrl = innerResPath + requestPath;
            sourceFile = new File(dataFileUrl);
            // A path that resolves outside the resource root gets the same 404 as a missing file.
            if (!isInsideBase(innerResPath, sourceFile)) {
                return TransportResponse.newJsonBuilder("未找到指定文件")
                    .status(StatusCode.NOT_FOUND.statusCode())
                    .build();
            }
            if (!sourceFile.exists()) {
                if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                    Log.i(LogTag.TRANSPORT_SERVER, "要下载的文件地址为: %s, 不存在此文件", dataFileUrl);
                }
                return TransportResponse.newJsonBuilder("未找到指定文件")
                    .status(StatusCode.NOT_FOUND.statusCode())
                    .build();
            } else {
                if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                    Log.i(LogTag.TRANSPORT_SERVER, "要下载的文件地址为: %s,存在此文件", dataFileUrl);
                }
            }
            // The bean is looked up only after the file is known to exist; it is the object the
            // stream later marks OVER.
            FileListBean fileListBean = getFileListBean(headers, requestPath);
            cis = new DownloadInputStream(fileListBean, sourceFile);
            cis.offset = parseRange(headers);
            // bytesRead starts at the number of bytes actually skipped, so the completion check
            // compares against the full file size even when a download resumes. For example, a
            // 1000-byte file resumed at 400 is sent with Content-Length 600 and completes when
            // bytesRead reaches 1000.
            cis.bytesRead = cis.skip(cis.offset);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return TransportResponse.newJsonBuilder("未找到指定文件")
                    .status(StatusCode.NOT_FOUND.statusCode())
                    .build();
        } catch (IllegalArgumentException e) {
            return TransportResponse.newJsonBuilder("跳过指定字节时失败")
                    .status(StatusCode.INTERNAL_ERROR.statusCode())
                    .build();
        } catch (IOException e) {
            return TransportResponse.newJsonBuilder("跳过指定字节时失败")
                    .status(StatusCode.INTERNAL_ERROR.statusCode())
                    .build();
        }
        
        // Reached only when the stream is open and positioned; every failure above returns before
        // the start is signalled.
        ClientAppManager.getInstance().onDownloadStart();
        return TransportResponse.newBuilder()
            .data(cis)
            .addHeader("Content-Length", String.valueOf(sourceFile.length() - cis.offset))
            .mimeType("application/octet-stream")
            .build();
    }

    @Override
    public IResponse handle(RequestHandler.Chain<IRequest,IResponse> chain) {
        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
           Log.i(LogTag.TRANSPORT_SERVER, "是下载类型的处理器正在处理");
        }
        IRequest request = chain.getRequest();
        return handleDownload(request);
    }

    /**
     * 服务器上传资源文件时使用的输入流，整个文件读完时标记该文件下载完成
     */
    
    private static class DownloadInputStream extends FileInputStream{
        /**
         * Holds the file length captured at construction. Completion is declared only when
         * bytesRead equals it exactly.
         */
        private long totalSize;
        
        private long offset = 0l;
        private long bytesRead;
        private FileListBean fileBean;
        
        DownloadInputStream(@NonNull FileListBean fileListBean,@NonNull File sourceFile) throws FileNotFoundException, IllegalArgumentException {
            super(sourceFile);
            this.totalSize = sourceFile.length();
            this.bytesRead = 0l;
            this.fileBean = fileListBean;
        }
        
        @Override
        public int read() throws IOException {
            if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                Log.i(LogTag.TRANSPORT_SERVER, "read 方法");
            }
            return super.read();
        }
        
        @Override
        public int read(@NonNull byte[] buffer) throws IOException {
            if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                Log.i(LogTag.TRANSPORT_SERVER, "read(@NonNull byte[] buffer) 方法");
            }
            return super.read(buffer);
        }
        
        @Override
        public int read(@NonNull byte[] buffer, int byteOffset, int byteCount) throws IOException {
        	// In this class only this three-argument read adds to bytesRead. When the last byte
        	// arrives the equality test fires, marking the bean OVER and resetting the download. A
        	// result of -1 leaves the count unchanged.
        	int r = super.read(buffer, byteOffset, byteCount);
            if (r > 0) {
                bytesRead += r;
            }
            //为了下次请求做准备，下次不再从offset开始读取
            offset = 0;
            Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG);
            if (bytesRead == totalSize) {
            	fileBean.setDownloadState(DownloadEventInfo.DownloadState.OVER);
                ClientAppManager.getInstance().resetDownload();
                if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                    Log.i(LogTag.TRANSPORT_SERVER, "单个文件下载完成");
                }
            }
            return r;
        }
    }
}
