/*
 * Status strip showing whether the client is online and, when it is, the free and total space
 * taken from ClientAppController's DataInfo. The constructor calls registerEventReceivers on
 * TransportStatusSViewerAspect, which hooks refreshConnectStatus and refreshCarSpaceInfo to
 * connection and data sync events. appear re-checks the connection, and the connected branch
 * delegates to refreshCarSpaceInfo.
 */
package com.ellaza.android.viewer.transport;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.bean.transport.DataInfo;
import com.ellaza.android.controller.ClientAppController;
import com.ellaza.android.controller.TransportServerController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.FormatUtil;
import com.ellaza.android.viewer.ViewerBase;

import java.lang.annotation.Annotation;

import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

@ViewerSetting(layoutIds = R.layout.lay_transport_status_sviewer)
public class TransportStatusSViewer extends ViewerBase implements InjectViewListener, AnnotationReader{

	/**
	 * Built once in the static block before any constructor runs, and shared by every instance
	 * when it creates its JoinPoint.
	 */
	private static JoinPoint.StaticPart joinPoint;
		/**
		 * Assigned by the aspect's injector from the status layout; they must be injected before
		 * either refresh method runs.
		 */
		@FieldId(R.id.iv_connect_status)
	ImageView connectStatusIcon;
		@FieldId(R.id.tv_car_status)
	TextView carStatusText;

	static {
		initJoinPoint();
	}

	private static void initJoinPoint() {
		Factory factory = new Factory("TransportStatusSViewer.java", TransportStatusSViewer.class);
		joinPoint = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.transport.TransportStatusSViewer", "", "", ""), 28);
	}

	private AnnotationReader annotationProvider;

	private InjectViewListener viewInjector;

	public TransportStatusSViewer() {
		// The JoinPoint carries this as both this and target, and registerEventReceivers reads the
		// viewer back through getThis.
		JoinPoint jp = Factory.makeJP(joinPoint, this, this);
		TransportStatusSViewerAspect.getInstance().registerEventReceivers(jp);
	}

	@Override
	public void appear() {
		refreshConnectStatus();
	}

	@PageTrigger(R.id.event_client_data_sync)
	public void refreshCarSpaceInfo() {
		DataInfo dataInfo = ClientAppController.getInstance().getDataInfo();
		// Without DataInfo nothing is changed, so the previous icon and text stay on screen.
		if(dataInfo == null) {
			return;
		}

		String freeStrNum =FormatUtil.formatSizeMetric(dataInfo.getRemainSize());
		String totalStrNum = FormatUtil.formatSizeMetric(dataInfo.getTotalSize());

		connectStatusIcon.setImageResource(R.drawable.ico_transfer_right);

		String freeSpace =GlobalUtil.getResources().getString(R.string.free_space_of_car);
		// 设置已连接时的文字
		String statusText = freeSpace+" "+freeStrNum+"/"+totalStrNum;
		SpannableStringBuilder ssb = new SpannableStringBuilder(statusText);
		// The bold span starts at the end of the label, so the space and both sizes are bold. For
		// example, with the label "Free" and the sizes "1 GB" and "8 GB", the text is "Free 1 GB/8
		// GB" (14 characters), and characters 4 to 14 become bold.
		ssb.setSpan(new StyleSpan(Typeface.BOLD), freeSpace.length(), statusText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        carStatusText.setText(ssb);
	}

	/**
	 * 刷新连接状态和文字提示
	 */
	@PageTrigger({R.id.event_client_connected, R.id.event_client_disconnected})
	public void refreshConnectStatus() {
		// 判断是否已连接上车机端
		boolean isConnected = TransportServerController.InstanceHolder.INSTANCE.isClientOnline();
		// Only the connected case shows sizes; the disconnected case sets the error icon and fixed
		// text without reading DataInfo.
		if(isConnected) {
			refreshCarSpaceInfo();
		} else {
			// 设置未连接时的图标
			connectStatusIcon.setImageResource(R.drawable.ico_transfer_error);
			// 设置未连接时的文字
			carStatusText.setText(R.string.no_connect_with_car);
		}
	}

	@Override
	public Annotation getAnnotation(Class cls) {
	    // Created once from the aspect and then reused.
	    if (annotationProvider == null){
	        annotationProvider = TransportStatusSViewerAspect.getInstance().newAnnotationProvider(this);
        }
	    return annotationProvider.getAnnotation(cls);
	}

	@Override
	public void injectView() {
		// Both injection methods share one injector, created on first use.
		if (viewInjector == null) {
		    viewInjector = TransportStatusSViewerAspect.getInstance().newViewInjector(this);
        }
		viewInjector.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (viewInjector == null) {
		    viewInjector = TransportStatusSViewerAspect.getInstance().newViewInjector(this);
        }
		viewInjector.injectViewToSubViewer();
	}
}
