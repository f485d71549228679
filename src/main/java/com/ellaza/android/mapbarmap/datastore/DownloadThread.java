/*
 * Downloads one data file on a background thread into a partial file under the controller's
 * download root, resuming from the file's current length with an HTTP Range request. run swaps the
 * URL's host for the configured fast host when one is set. download then retries connections
 * through createNetResource, which opens the connection via getURLConnection and positions a
 * writer in the local file, while downFileItem streams bytes into that file and reports percentage
 * progress through the controller's event dispatcher. updateCompeleted compares the file length
 * with the expected size, dispatches the ended event and closes both streams. kill or
 * setIsLive(false) stops the loops at their next check.
 */
package com.ellaza.android.mapbarmap.datastore;

import android.net.Proxy;

import com.ellaza.android.bean.datastore.NaviOfflineDataEntity;
import com.ellaza.android.config.HostConfig;
import com.ellaza.android.controller.DataStoreController;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.mapdal.NaviDataEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadThread extends Thread {

	// 服务器地址
	private String mDownloadUrl;
	
	/**
	 * Shared entity from the controller whose state, local byte count and progress are read and
	 * updated here; it is set in run only when the temp file exists.
	 */
	private NaviOfflineDataEntity downloadEntity;
	
	/**
	 * Item being fetched: its url, its tempPath relative to the download root, and its expected
	 * size.
	 */
	private NaviDataEntity.NaviDataDownload download;
	
	/**
	 * Full path of the partial file, built from the download root plus tempPath.
	 */
	private String mDownPath;
	
	private File mDownFile;

	// 文件大小
	private long mFileSize;
	// 本地文件大小
	private long mLoadedFileSize;
	// 下载失败重试次数
	private int mRetryCount;
	// 下载成功状态
	private boolean mIsSuccess;
	// 是否继续运行
	private boolean isLive;
	// 本地存储流
	private RandomAccessFile mWriterLocalStream;
	// 本地读取网络流
	private InputStream mReadNetStream;

	// 原始下载地址，使用快速主机失败后回退到此地址
	private String mainDownloadUrl;
	/**
	 * Byte count for the whole entity, seeded from downloadEntity and advanced on every write; it
	 * is the numerator of the progress percentage, unlike mLoadedFileSize, which counts only this
	 * file.
	 */
	private long mLocalSize;

	/**
	 * Only stores its arguments; all network and file work happens later in run, on this thread.
	 */
	public DownloadThread(DataStoreController controller,
			NaviDataEntity.NaviDataDownload download) {
		mIsSuccess = false;
		mRetryCount = 0;
		isLive = true;
		
		this.controller = controller;
		this.download = download;
	}
	
	/**
	 * Supplies the download root, the shared entity and the event dispatcher.
	 */
	private DataStoreController controller;
	
	@Override
	public void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

		// With a null download the thread ends without sending any event.
		if (download != null) {
			mDownloadUrl = download.url;
			
			URL url = null;
			try {
				url = new URL(mDownloadUrl);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			if (url != null) {
				String host = url.getHost();
				if(Log.isLoggable(LogTag.DATA, Log.VERBOSE)){
					Log.d(LogTag.DATA, " -->> host = "+host);
				}
				// indexOf finds the first occurrence of the host text, and otherUrl is everything
				// after it, including any port, path and query; if fastHost has no scheme, the
				// joined string won't parse and each attempt fails in createNetResource.
				int position = mDownloadUrl.indexOf(host);
				if(Log.isLoggable(LogTag.DATA, Log.VERBOSE)){
					Log.d(LogTag.DATA, " -->> position = "+position);
				}
				String otherUrl = mDownloadUrl.substring(position+host.length(), mDownloadUrl.length());
				if(Log.isLoggable(LogTag.DATA, Log.VERBOSE)){
					Log.d(LogTag.DATA, " -->> otherUrl"+otherUrl);
				}
				String fastHost = HostConfig.getFastHost();
				if(Log.isLoggable(LogTag.DATA, Log.VERBOSE)){
					Log.d(LogTag.DATA, " -->> fastHost"+fastHost);
				}
				// mainDownloadUrl is set only when a fast host replaces the address, so download
				// can fall back to the original address after three failed tries.
				if (!StringUtil.isEmpty(fastHost)) {
					mainDownloadUrl = mDownloadUrl;
					mDownloadUrl = fastHost+otherUrl;
				}
				
			}
			
			if(Log.isLoggable(LogTag.DATA, Log.VERBOSE)){
				Log.d(LogTag.DATA, " -->> url=="+mDownloadUrl);
			}
			
			if(Log.isLoggable(LogTag.DATA, Log.VERBOSE)){
				Log.d(LogTag.DATA, " -->> url=="+mainDownloadUrl);
			}
			
			mDownPath = controller.getDownloadRoot() + download.tempPath;
			mDownFile = new File(mDownPath);

			// Only an existing temp file starts a transfer; if the file is missing, nothing is
			// downloaded and no ended event is sent.
			if(mDownFile.exists()) {
				mFileSize = download.size;
				// The existing length is the resume offset later sent in the Range header.
				mLoadedFileSize = mDownFile.length();
				
				downloadEntity = controller.getDownloadEntity();
				mLocalSize = downloadEntity.getLocalSize();
				if(Log.isLoggable(LogTag.DATA, Log.VERBOSE)){
					Log.d(LogTag.DATA, "DownloadThread -->> 开始下载 "+download.tempPath+","+download.size);
				}
				// The state becomes loading before the transfer starts, and updateCompeleted runs
				// after download returns, whatever the outcome.
				downloadEntity.setDownloadState(EnumDownloadState.FLAG_LOADING);
				
				// 开始下载
				download();
				// 结束下载
				updateCompeleted();
			}
		}
	}

	/**
	 * Each pass costs one try, and at the fourth pass the loop either stops or switches to the
	 * fallback URL with a fresh count. Trace: three tries on the fast host, then a switch to
	 * mainDownloadUrl, then three more tries; at the next fourth pass the two URLs are equal, so
	 * the method returns. mIsSuccess is not set in this loop, so after a complete file the
	 * remaining passes fail at once in createNetResource and use up the count.
	 */
	private void download() {
		controller.getEventDispatcher().dispatch(EnumDataStoreEvent.downloadStarted, null);
			while (isLive && !mIsSuccess && mRetryCount <= 3) {
				if(mRetryCount == 3) {
					if(StringUtil.isEmpty(mainDownloadUrl) || mainDownloadUrl.equals(mDownloadUrl)){
						return;
					}else{
						mDownloadUrl = mainDownloadUrl;
						mRetryCount = 0;
					}
				} 
				mRetryCount ++;
				if (createNetResource()) {
					downFileItem();
				}
		}
	}

	/**
	 * Copies the open network stream into the positioned file in 1 KB chunks until end of stream,
	 * a read or write error, or kill. A read error only breaks out, so download can try again,
	 * resuming from mLoadedFileSize.
	 */
	private void downFileItem() {
		byte[] buf = new byte[1024];
		while (isLive) {
			// 开始读取
			int length = 0;
			try {
				length = mReadNetStream.read(buf);
				if(length <= 0) {
					break;
				}
			} catch (IOException e) {
				if(Log.isLoggable(LogTag.DATA, Log.VERBOSE)){
					Log.d(LogTag.DATA, " -->> 432读取网络文件出错："+e.getMessage());
				}
				break;
			}
			// The same lock guards mWriterLocalStream in createNetResource and destoryNetResource.
			synchronized (this) {
				// 写入到本地
				if(mWriterLocalStream != null){
					try {
						mWriterLocalStream.write(buf, 0, length);
						// 更新读取长度
						mLoadedFileSize += length;
						// 修改进度
						mLocalSize += length;
						// Progress is for the whole entity: mLocalSize 512000 of downloadSize
						// 1024000 gives 50. Listeners are told only when the integer percent
						// changes.
						int progress = (int)(((float)mLocalSize)/(float)downloadEntity.
								getDataEntity().downloadSize*100);
						int lastProgress = downloadEntity.getDownloadProgress();
						if (progress!=lastProgress) {
							if(Log.isLoggable(LogTag.DATA, Log.VERBOSE)){
								long currentThreadId = Thread.currentThread().getId();
								String tempPath = download.tempPath;
								Log.d(LogTag.DATA, " -->> ThreadId = "+currentThreadId+", tempPath = "+tempPath+", progress = "+progress);
							}
							downloadEntity.setDownloadProgress(progress);
							downloadEntity.setLocalSize(mLocalSize);
							controller.getEventDispatcher().dispatch(EnumDataStoreEvent.downloadProgressChange, progress);
						}
					} catch (IOException e) {
						if(Log.isLoggable(LogTag.DATA, Log.VERBOSE)){
							Log.d(LogTag.DATA, " -->> 447写入出错："+e.getMessage());
						}
						// A write failure is reported at once as a failed end, and control returns
						// to the retry loop in download.
						controller.getEventDispatcher().dispatch(EnumDataStoreEvent.downloadEnded, false);
						break;
					}
				}else{
					if(Log.isLoggable(LogTag.DATA, Log.VERBOSE)){
						Log.d(LogTag.DATA, " -->> mWriterLocalStream 为空");
					}
					break;
				}
			}
		}
	}

	/**
	 * Returns true only when the server answered 200 or 206 and both the input stream and a writer
	 * placed at the resume offset are ready; each other path returns false and costs one try.
	 */
	private boolean createNetResource() {
		// There is nothing to fetch when the file already has the expected length, and a negative
		// expected size is refused.
		if (mFileSize == mLoadedFileSize || mFileSize < 0) {
			return false;
		}
		URL url;
		try {
			url = new URL(mDownloadUrl);
		} catch (MalformedURLException e) {
			if(Log.isLoggable(LogTag.DATA, Log.VERBOSE)){
				Log.d(LogTag.DATA, " -->> 293创建URL出错："+e.getMessage());
			}
			return false;
		}
		HttpURLConnection urlCon = null;
		if(Log.isLoggable(LogTag.DATA, Log.VERBOSE)){
			Log.d(LogTag.DATA, " netUrl-->> "+mDownloadUrl);
		}
		urlCon = getURLConnection(url);
		if (urlCon != null) {
			// 断点续传
			if (mLoadedFileSize > 0) {
				urlCon.setRequestProperty("User-Agent", "NetFox");
				// With 4096 bytes already on disk the header is bytes=4096-, which asks for the
				// rest of the file.
				String sProperty = "bytes=" + mLoadedFileSize + "-";
				urlCon.setRequestProperty("Range", sProperty);
				if(Log.isLoggable(LogTag.DATA, Log.VERBOSE)){
					Log.d(LogTag.DATA, " -->> 306断点续传：");
				}
			} else {
				if(Log.isLoggable(LogTag.DATA, Log.VERBOSE)){
					Log.d(LogTag.DATA, " -->> 312重新下载：");
				}
			}
			urlCon.setRequestProperty("Keep-Alive", "300");
			urlCon.setRequestProperty("Connection", "keep-alive");
			// The same 20 s limit applies to both connecting and each read.
			urlCon.setConnectTimeout(TIME_OUT);
			urlCon.setReadTimeout(TIME_OUT);
			try {
				urlCon.connect();
			} catch (IOException e) {
				if(Log.isLoggable(LogTag.DATA, Log.VERBOSE)){
					Log.d(LogTag.DATA, " -->> 327打开连接出错："+e.getMessage());
				}
				return false;
			}
			int status;
			try {
				status = urlCon.getResponseCode();
			} catch (IOException e) {
				if(Log.isLoggable(LogTag.DATA, Log.VERBOSE)){
					Log.d(LogTag.DATA, " -->> 335获取返回码出错："+e.getMessage());
				}
				return false;
			}
			// 206 is the partial reply to a Range request; 200 means the server sent the whole
			// body.
			boolean isRight = (status == 200 || status == 206);
			if (isRight) {
				// A 200 reply carries the whole file, so the write starts again from the beginning.
				if (status == 200 && mLoadedFileSize > 0) {
					// The bytes on disk are also taken out of the entity count so they are not
					// counted twice: local 3000 with 1000 on disk becomes 2000.
					mLocalSize -= mLoadedFileSize;
					mLoadedFileSize = 0;
				}
				mReadNetStream = null;
					try {
						mReadNetStream = urlCon.getInputStream();
					} catch (IOException e) {
						if(Log.isLoggable(LogTag.DATA, Log.VERBOSE)){
							Log.d(LogTag.DATA, " -->> 350获取连接流出错："+e.getMessage());
						}
						return false;
					}
				
				synchronized (this) {
					mWriterLocalStream = null;
					try {
						mWriterLocalStream = new RandomAccessFile(mDownPath,
								"rw");
					} catch (FileNotFoundException e) {
						if(Log.isLoggable(LogTag.DATA, Log.VERBOSE)){
							Log.d(LogTag.DATA, " -->> 361创建文件写入流出错："+e.getMessage());
						}
						return false;
					}
					try {
						if (status == 200) {
							// Truncating removes the stale bytes before the file is rewritten from
							// offset 0.
							mWriterLocalStream.setLength(0);
						}
						// For a 206 reply, writing continues at the old end of the file.
						mWriterLocalStream.seek(mLoadedFileSize);
					} catch (IOException e) {
						if(Log.isLoggable(LogTag.DATA, Log.VERBOSE)){
							Log.d(LogTag.DATA, " -->> 368移植文件写位置出错：seek:"+mLoadedFileSize);
						}
						// The writer is closed and nulled so that downFileItem never writes
						// through a writer whose position was not set.
						if (mWriterLocalStream != null) {
							try {
								mWriterLocalStream.close();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
							mWriterLocalStream = null;
						}
						return false;
					}
					return true;
				}
			} else {
				if(Log.isLoggable(LogTag.DATA, Log.VERBOSE)){
					Log.d(LogTag.DATA, " -->> 340连接返回码出错："+status);
				}
			}
		}
		return false;
	}

	/**
	 * Creates, but does not connect, an HTTP connection. It goes through the system default proxy
	 * when a proxy host is set and the network manager reports WAP, otherwise direct. A failed
	 * proxy attempt falls back to a direct one, and null is returned only if that also fails.
	 */
	private HttpURLConnection getURLConnection(URL url) {
		HttpURLConnection urlCon = null;
		String hostName = Proxy.getDefaultHost();
		// 设置wap代理
		if ((hostName != null) && NetStatusManager.getInstance().isWap()) {
			int port = Proxy.getDefaultPort();
			// -1 means no port is configured, and 80 is the HTTP default.
			if (port == -1)
				port = 80;
			java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP,
					new InetSocketAddress(hostName, port));
			try {
				urlCon = (HttpURLConnection) url.openConnection(proxy);
				if(Log.isLoggable(LogTag.DATA, Log.VERBOSE)){
					Log.d(LogTag.DATA, " -->>732打开代理连接成功："+proxy.toString());
				}
			} catch (IOException e) {
				if(Log.isLoggable(LogTag.DATA, Log.VERBOSE)){
					Log.d(LogTag.DATA, " -->>735打开代理连接出错："+e.getMessage());
				}
			}
		}
		if(urlCon == null){
			try {
				urlCon = (HttpURLConnection) url.openConnection();
				if(Log.isLoggable(LogTag.DATA, Log.VERBOSE)){
					Log.d(LogTag.DATA, " -->>743打开连接成功：");
				}
			} catch (IOException e) {
				if(Log.isLoggable(LogTag.DATA, Log.VERBOSE)){
					Log.d(LogTag.DATA, " -->>746打开连接出错："+e.getMessage());
				}
			}
		}
		return urlCon;
	}

	/**
	 * Only clears the flag; a read that is already blocked still waits up to the 20 s read timeout
	 * before the loop sees it.
	 */
	public void kill() {
		isLive = false;
	}
	
	/**
	 * Closes and nulls both streams, each under the lock that surrounds the writer.
	 */
	private void destoryNetResource(){
		if (mReadNetStream != null) {
			synchronized (this) {
				try {
					mReadNetStream.close();
				} catch (IOException e) {
					if(Log.isLoggable(LogTag.DATA, Log.VERBOSE)){
						Log.d(LogTag.DATA, " -->> 390关闭网络流出错："+e.getMessage());
					}
				}
				mReadNetStream = null;
			}
		}
		if (mWriterLocalStream != null) {
			synchronized (this) {
				try {
					mWriterLocalStream.close();
				} catch (IOException e) {
					if(Log.isLoggable(LogTag.DATA, Log.VERBOSE)){
						Log.d(LogTag.DATA, " -->> 400关闭写入流出错："+e.getMessage());
					}
				}
				mWriterLocalStream = null;
			}
		}
	}
	
	/**
	 * 结束下载，通知下载是否成功并释放资源
	 */
	private void updateCompeleted() {
		if(Log.isLoggable(LogTag.DATA, Log.VERBOSE)){
			Log.d(LogTag.DATA," -->> mFileFullName"+ "本地长度:"
					+ mLoadedFileSize
					+ "服务器长度:"
					+ mFileSize);
		}
		// Success is judged by length alone: the file must hold exactly download.size bytes, and
		// more or fewer bytes count as failure.
		if (mLoadedFileSize == mFileSize) {
			mIsSuccess = true;
		} else if (mLoadedFileSize > mFileSize) {
			if(Log.isLoggable(LogTag.DATA, Log.VERBOSE)){
				Log.d(LogTag.DATA, " -->> 413下载文件超大："+mDownPath);
			}
			mIsSuccess = false;
		} else {
			if(Log.isLoggable(LogTag.DATA, Log.VERBOSE)){
				Log.d(LogTag.DATA, " -->> 415Name:" + mDownPath + "下载失败：");
			}
			mIsSuccess = false;
		}
		if(Log.isLoggable(LogTag.DATA, Log.VERBOSE)){
			Log.d(LogTag.DATA, "DownloadThread -->> 下载结束 "+download.tempPath);
			Log.d(LogTag.DATA, "DownloadThread -->> 下载成功 "+mIsSuccess);
		}
		// The Boolean result is the payload of the ended event.
		controller.getEventDispatcher().dispatch(EnumDataStoreEvent.downloadEnded, (Boolean)mIsSuccess);
		destoryNetResource();
	}
	
	/**
	 * Passing false acts like kill; passing true before the loops finish keeps them running.
	 */
	public void setIsLive(boolean isLive) {
		this.isLive = isLive;
	}

	// 连接服务器超时时间
	private static final int TIME_OUT = 20000;

	private static final int TIME_RETRY_TIMES = 3;

}
