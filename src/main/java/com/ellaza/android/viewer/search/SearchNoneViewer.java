package com.ellaza.android.viewer.search;

import com.valmetec.android.anno.AnnotationReader;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.util.ViewUtil;
import com.ellaza.android.viewer.HintViewer;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Shown in the search result page when a query fails: a title and a hint whose type follows the
 * error (8 no result, 10 no network).
 */
public class SearchNoneViewer extends ViewerBase implements AnnotationReader, InjectViewListener {

	private static JoinPoint.StaticPart initializationPart;

	static {
		Factory factory = new Factory("SearchNoneViewer.java", SearchNoneViewer.class);
		initializationPart = factory.makeSJP("initialization",
				factory.makeConstructorSig("1", "com.ellaza.android.viewer.search.SearchNoneViewer", "", "", ""), 1);
	}

	TitleViewer titleViewer;
	HintViewer hintViewer;

	private boolean hasError;
	private int errorType = HintViewer.TYPE_NO_SEARCH_RESULT;

	private AnnotationReader annotationProxy;
	private InjectViewListener injectListener;

	public SearchNoneViewer() {
		SearchNoneViewerAspect.aspectOf().initSubViewers(Factory.makeJP(initializationPart, this, this));
	}

	public void setHasError(boolean hasError) {
		this.hasError = hasError;
		ViewUtil.setShow(hasError, getContentView());
	}

	public void setErrorType(int errorType) {
		this.errorType = errorType;
		if (hintViewer.getContentView() != null) {
			hintViewer.setHintType(errorType);
		}
	}

	@Override
	public void appear() {
		if (isLayoutChange() && hasError) {
			hintViewer.setHintType(errorType);
		}
		// It shows only for a failed query, not over the results.
		ViewUtil.setShow(hasError, getContentView());
	}

	@Override
	public Annotation getAnnotation(Class annotationType) {
		if (annotationProxy == null) {
			annotationProxy = SearchNoneViewerAspect.aspectOf().createAnnotationProxy(this);
		}
		return annotationProxy.getAnnotation(annotationType);
	}

	@Override
	public void injectView() {
		if (injectListener == null) {
			injectListener = SearchNoneViewerAspect.aspectOf().createInjectViewListener(this);
		}
		injectListener.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (injectListener == null) {
			injectListener = SearchNoneViewerAspect.aspectOf().createInjectViewListener(this);
		}
		injectListener.injectViewToSubViewer();
	}
}
