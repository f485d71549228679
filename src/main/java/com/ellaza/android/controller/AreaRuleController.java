/*
 * Shows area-rule shapes on a map overlay and moves the map camera so that all their points fit on
 * screen. The public show, clear and adjustMap methods each build a JoinPoint from a static part
 * made once at class load. Each then passes the aspect dispatcher an invoker closure that holds
 * the controller, its arguments and that join point. The real logic sits in the static showBody,
 * clearBody and adjustMapBody methods. showBody stores the item in areaRuleItem, which
 * adjustMapBody later reads, so adjustMap only acts after a successful show.
 */
package com.ellaza.android.controller;

import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.android.aop.aspect.AspectDispatcher;
import com.ellaza.android.aop.aspect.TraceAnnotation;
import com.ellaza.android.bean.restriction.AreaRuleItem;
import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.manager.overlay.AreaRuleOverlayManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.MapPageViewer;
import com.ellaza.android.util.ViewRectUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

@TraceAnnotation
public class AreaRuleController {

	/**
	 * Filled once by initJoinPoints and reused by every Factory.makeJP call, so these must be set
	 * before any public method runs.
	 */
	private static JoinPoint.StaticPart showStaticPart = null;
	private static JoinPoint.StaticPart adjustMapStaticPart = null;
	private static JoinPoint.StaticPart clearStaticPart = null;
	/**
	 * Set only by showBody when the item has shapes, and read by adjustMapBody. clearBody does not
	 * reset it.
	 */
	private AreaRuleItem areaRuleItem;
	private AreaRuleOverlayManager manager = AreaRuleOverlayManager.getInstance();

	static {
		// Runs during class initialisation, before the singleton or any join point is created.
		initJoinPoints();
	}

	// 创建各公开方法对应的连接点静态信息。
	private static void initJoinPoints() {
		Factory factory = new Factory("AreaRuleController.java", AreaRuleController.class);
		// In makeMethodSig, the modifier string "1" is Modifier.PUBLIC. The following strings give
		// the declaring type, the parameter types, the parameter names, the exceptions and the
		// return type.
		showStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "show", "com.ellaza.android.controller.AreaRuleController",
				"com.ellaza.android.bean.restriction.AreaRuleItem", "areaRuleItem", "", "void"), 57);
		adjustMapStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "adjustMap", "com.ellaza.android.controller.AreaRuleController", "", "", "", "void"), 74);
		clearStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "clear", "com.ellaza.android.controller.AreaRuleController", "", "", "", "void"), 131);
	}

	/**
	 * The holder idiom lets the JVM create the single instance lazily, the first time getInstance
	 * triggers SingletonHolder's initialisation.
	 */
	public static AreaRuleController getInstance () {
		return SingletonHolder.instance;
	}
	
	private final static class SingletonHolder {
		private static final AreaRuleController instance = new AreaRuleController();
	}
	
	private AreaRuleController () {
		
	}
	
	public void show( AreaRuleItem areaRuleItem) {
		try {
			// The controller is recorded as both this and target, and areaRuleItem as the single
			// argument.
			JoinPoint joinPoint = Factory.makeJP(showStaticPart, this, this, areaRuleItem);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = {this, areaRuleItem, joinPoint};
			// 通过切面执行实际逻辑。
			dispatcher.dispatch(new AreaRuleShowInvoker(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			// Any Throwable, checked or not, is rethrown unchanged without being wrapped.
			throw rethrow(throwable);
		}
	}
	static final void showBody(AreaRuleController m, AreaRuleItem areaRuleItem, JoinPoint joinPoint){
		// An item that is null or has no shapes is ignored, and the previous item and overlays
		// stay as they were.
		if ( !m.hasShapes(areaRuleItem)) {
			return;
		}
		m.areaRuleItem = areaRuleItem;
		// The overlay is updated before adjustMap, which reads m.areaRuleItem and so fits the new
		// shapes.
		m.manager.updateShapes(areaRuleItem.getRuleShape());
		// This goes through the public adjustMap, so the dispatch path runs a second time.
		m.adjustMap();
	}
	
	public void clear() {
		try {
			JoinPoint joinPoint = Factory.makeJP(clearStaticPart, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = {this, joinPoint};
			dispatcher.dispatch(new AreaRuleClearInvoker(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}
	static final void clearBody(AreaRuleController m, JoinPoint joinPoint){
		// Only the overlays are cleared. A later adjustMap would still frame the last item shown.
		m.manager.clearOverlays();
	}
	public void adjustMap() {
		try {
			JoinPoint joinPoint = Factory.makeJP(adjustMapStaticPart, this, this);
			AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
			Object[] args = {this, joinPoint};
			dispatcher.dispatch(new AreaRuleAdjustMapInvoker(args).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}
	static final void adjustMapBody(AreaRuleController m, JoinPoint joinPoint){
		if ( !m.hasShapes(m.areaRuleItem)) {
			return;
		}
		// The points of all shapes are flattened into one list so that a single bounding box
		// covers every shape.
		List<Point> points = new ArrayList<Point>();
		for (AreaRuleItem.RuleShape ruleShape : m.areaRuleItem.getRuleShape()) {
			for (Point point : ruleShape.getPoints()) {
				points.add(point);
			}
		}
		// Shapes can exist with no points, and then there is nothing to frame.
		if (points.size() == 0) {
			return;
		}
		// This builds a bounding box. For the points (2,5) and (8,1), the first gives
		// Rect(2,5,2,5), and union(8,1) widens it to left 2, top 1, right 8, bottom 5.
		Rect worldAreaRect = null;
		for (Point point : points) {
			if (worldAreaRect == null) {
				worldAreaRect = new Rect(point.x, point.y, point.x, point.y);
				continue;
			}
			worldAreaRect.union(point.x, point.y);
		}
		// 获取当前覆盖视图。
		BaseViewer currentViewer = BackStackManager.getInstance().getCurrent().getViewer();
		// The camera only moves when the top page's viewer is a MapPageViewer. Otherwise the
		// computed box is discarded.
		if (currentViewer != null && currentViewer instanceof MapPageViewer) {
			// 获取默认的ViewRect值。
			Rect viewRect = ((MapPageViewer) currentViewer).getMapRectProvider()
					.getRect();
			ViewRectUtil.shrinkRect(viewRect);
			// 开始对地图进行适量。生成动画过程监听器。
			MapCameraController controller = MapCameraController.getInstance();
			// No camera change happens here. The listener applies the fit when the animation
			// reports its START event.
			controller.beginAnimation(new RectAdjustListener(m, controller, worldAreaRect, viewRect));
		}
	}
	
	/**
	 * Returns true only for a non-null item whose shape array is non-null and has at least one
	 * element.
	 */
	private boolean hasShapes(AreaRuleItem areaRuleItem) {
		if (areaRuleItem == null) {
			return false;
		}
		AreaRuleItem.RuleShape[] ruleShapes = areaRuleItem.getRuleShape();
		if (ruleShapes != null) {
			if (ruleShapes.length == 0) {
				return false;
			}
		}
		return ruleShapes != null;
	}

	/**
	 * The unchecked cast to T lets a checked Throwable be thrown without a throws clause. The
	 * RuntimeException return type lets callers write throw rethrow(...).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
