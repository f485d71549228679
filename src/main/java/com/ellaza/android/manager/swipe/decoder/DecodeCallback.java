package com.ellaza.android.manager.swipe.decoder;

import com.google.zxing.Result;

/**
 * When driven by DecodeWorker, this is called on the worker's single decode thread, not the
 * caller's.
 */
public interface DecodeCallback {
    
    /**
     * 解码回调函数，向上传递的是解码结果，无论是否解码成功，都会调用这个接口
     * @param rawResult 解码的数据
     * @param success 是否解码成功，true：解码成功；false：解码失败
     * @param hasNext 是否可以继续扫描
     */
    public abstract void onDecodeResult(Result rawResult, boolean success, boolean hasNext);

}
