/*
 * Wraps one map object, either an annotation or one of several overlay kinds, around a domain
 * value called the origin. It keeps that object's icon, text, position, heading, z-level and
 * selection in step with calls made on the wrapper. The constructor calls the subclass's
 * createOverlay, which must pass the new map object to one bind method; that method stores it as
 * the generic mark, and for overlays also as the overlay, and reads back its position. Annotations
 * show selection through one static selectMark shared by all marks, while icon overlays swap their
 * image path. Setters skip work on unchanged values, and many throw when the bound mark kind is
 * wrong.
 */
package com.ellaza.android.manager.overlay;

import android.graphics.Point;

import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.listener.MapAnimationEventInfo;
import com.ellaza.android.listener.ManagedMarkEventInfo;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.map.Annotation;
import com.ellaza.map.ArrowOverlay;
import com.ellaza.map.CircleOverlay;
import com.ellaza.map.CompassOverlay;
import com.ellaza.map.IconOverlay;
import com.ellaza.map.Mark;
import com.ellaza.map.ModelOverlay;
import com.ellaza.map.Overlay;
import com.ellaza.map.PolygonOverlay;
import com.ellaza.map.PolylineOverlay;
import com.ellaza.map.RouteOverlay;
import com.ellaza.map.Vector2DF;
import com.ellaza.mapdal.NdsPoint;

public abstract class CommonMark<T> {

	public static final Vector2DF ANCHOR_BOTTOM			= new Vector2DF(.5f, 1f);
	public static final Vector2DF ANCHOR_CENTER			= new Vector2DF(.5f, .5f);
	public static final Vector2DF ANCHOR_BOTTOM_RIGHT			= new Vector2DF(1f, 1f);
	public static final Vector2DF ANCHOR_BOTTOM_LEFT			= new Vector2DF(0f, 1f);
	public static final Vector2DF ANCHOR_BOTTOM_OFFSET = new Vector2DF(0.5f, 0.96f);
	/**
	 * Global size factor shared by every mark, for example for line widths; updateScale rewrites
	 * it for all marks at once.
	 */
	public static float scale = 2;


	private String iconText;
	private String selectText;

	private int iconId = 0;
	private int selectIconId = 0;
	private Vector2DF iconVector = null;
	private Vector2DF selectIconVector = null;
	private String iconPath = null;
	private String selectIconPath = null;
	private Point position = new Point();
	private NdsPoint ndsPosition = new NdsPoint();
	private float orientAngle;
	/**
	 * -1 means no level has been set, so getZLevel falls back to the bound map object's own level.
	 */
	private int zLevel = -1;
	private boolean selectedState;
	private boolean centerSelected = true;
	private boolean enabled = true;
	/**
	 * Text style applied to the shared selectMark when updateAnnotation copies this mark's text
	 * onto it.
	 */
	int textSize = 20;
	int textAnchor = -1;
	Vector2DF textOffset = new Vector2DF(0.5f, 0.4f);

	private T origin;
	private Listener.GenericListener<ManagedMarkEventInfo> listener;
	private Mark mark;
	private Overlay overlay;
	private Annotation annotation;
	private IconOverlay iconOverlay;
	private ModelOverlay modelOverlay;
	private PolylineOverlay polylineOverlay;
	private RouteOverlay routeOverlay;
	private PolygonOverlay polygonOverlay;
	private CircleOverlay circleOverlay;
	private CompassOverlay compassOverlay;
	private ArrowOverlay arrowOverlay;

	/**
	 * Called from the CommonMark constructor before the subclass's own field initializers run. It
	 * may only use getOrigin(), statics or outer-instance state, and it must end in one bind call.
	 */
	public abstract void createOverlay();

	public void onReset(){}

	/**
	 * The smaller side picks the factor. For 1080x1920 the minimum is 1080, so the display density
	 * is used, or 1.5 if that density is not positive. For 300x400 the factor is 0.6667, and for
	 * 240x320 it is 0.5, since 240 is not above 240.
	 */
	public static void updateScale(int width,int height){
		int min = Math.min(width, height);
		if (min > 320) {
			float scale = GlobalUtil.getResources().getDisplayMetrics().density;
			CommonMark.scale = scale > 0 ? scale : 1.5f;
		} else if (min > 240) {
			CommonMark.scale = 0.6667f;
		}else{
			CommonMark.scale = 0.5f;
		}
	}



	/**
	 * mark is always null at this point, so createOverlay always runs. If it binds nothing,
	 * construction fails and the origin is never wrapped.
	 */
	public CommonMark(T origin) {
		this.origin = origin;
		if (mark == null) {
			createOverlay();
			if (mark == null) {
				throw new RuntimeException("must use setXxx method to set mark type");
			}
		}
	}


	private void checkAnnotation(){
		if (!hasAnnotation()) {
			throw new RuntimeException("only annotation can use this method");
		}
	}
	/**
	 * Model overlays pass this check too, although only icon overlays have their image changed
	 * later.
	 */
	private void checkIconOverlay(){
		if (!hasIconOverlay() && !hasModelOverlay()) {
			throw new RuntimeException("only icon overlay can use this method");
		}
	}

	/**
	 * The selected look is shown only when selectedState is set and a select icon id above 0
	 * exists. In that case the shared selectMark is moved to this annotation's position and given
	 * the select icon and text, using selectText before iconText and empty text when both are
	 * null. Then this annotation is either hidden, when selection is always visible, or given back
	 * its normal icon if one is set. Finally updateSelectMark adds the shared mark to the map or
	 * hides it.
	 */
	private void updateAnnotation(){
		Annotation baseAnno = (Annotation) getMark();
        boolean show = isSelectedState();
        if (Log.isLoggable(LogTag.UI_POIS, Log.VERBOSE)) {
        	Log.d(LogTag.UI_POIS, "Update annotation: select-" + show + "; this = " + this);
        }
        int selectIconId = getSelectIconId();
        Vector2DF selectIconVector = getSelectIconVector();
        boolean showAnnotation = false;
        if (show && selectIconId > 0)  {
            showAnnotation = true;
		}
		if (showAnnotation) {
			// Created once and reused by every annotation mark, so only one selected-state icon
			// can be on the map at a time.
			if (selectMark == null) {
				selectMark = new CommonMark<Object>(new Object()) {
					@Override
					public void createOverlay() {
						Annotation anno = new Annotation(28000, new Point(0, 0), 2001, ANCHOR_BOTTOM);
						anno.setIconTextSize(textSize);
						bindAnnotation(anno);
					}

				};
            }
			selectMark.setPosition(baseAnno.getPosition());
			selectMark.setIcon(selectIconId, selectIconVector);
			// 选中的mark设置文字大小
			if (iconText == null && selectText == null) {
				selectMark.setIconText("");
			} else {
				selectMark.setIconTextAt(selectText != null ? selectText : iconText, textAnchor, textOffset);
				selectMark.getAnnotation().setIconTextSize(textSize);
			}
		}
		// When hidden here, the base annotation becomes visible again in setSelectedInternal on
		// deselect.
		if (isSelectionAlwaysVisible() && showAnnotation) {
			setHidden(true);
		}else if(getIconId() != 0) {
			baseAnno.setIcon(getIconId(), getIconVector());
        }
        updateSelectMark(showAnnotation);
    }

	private static Vector2DF orDefaultAnchor(Vector2DF anchor) {
		return anchor != null ? anchor : ANCHOR_BOTTOM;
	}

	/**
	 * When selected, the select path is used, falling back to the normal path. If the chosen path
	 * is empty, a RuntimeException is thrown instead of clearing the image.
	 */
	private void updateIconImage(){
		IconOverlay iconOverlay = (IconOverlay)getMark();
		boolean show = isSelectedState();
		String path;
		if (show) {
			path = getSelectIconPath();
			if (StringUtil.isEmpty(path)) {
				path = getIconPath();
			}
		} else {
			path = getIconPath();
		}
		if (StringUtil.isEmpty(path)) {
			throw new RuntimeException((show ? "select " : "") + "icon path is empty");
		}
		iconOverlay.setImage(path);
	}

	/**
	 * For marks whose selection is not always visible, the map-level selected flag is set to false
	 * before the check. The redraw happens only when selectedState actually changes, and the base
	 * mark is unhidden before refresh on deselect.
	 */
	void setSelectedInternal(boolean selected){
		if (!isSelectionAlwaysVisible()) {
			setSelected(false);
		}
		// 状态未变化时不刷新
		if (isSelectedState() == selected) {
			return;
		}
		selectedState = selected;
		if (isSelectionAlwaysVisible() && !selected) {
			setHidden(false);
		}
		refresh();
	}

	/**
	 * Hidden marks are not redrawn. An annotation is redrawn only when its normal and select icon
	 * id or anchor object differ; anchors are compared by reference, and unset anchors both
	 * resolve to the shared ANCHOR_BOTTOM. An icon overlay is redrawn only when its two paths
	 * differ.
	 */
	void refresh() {
		if (!isVisible()) {
			return;
		}
		if (hasAnnotation()) {
			if (getIconId() != getSelectIconId() ||
					getIconVector() != getSelectIconVector()) {
				updateAnnotation();
			}
		} else if (hasIconOverlay()) {
			if (!StringUtil.isEquals(getIconPath(), getSelectIconPath())) {
				updateIconImage();
			}
		}
	}

	/**
	 * Subclasses return true to have the base mark hidden while the shared selectMark is showing.
	 */
	protected boolean isSelectionAlwaysVisible(){
		return false;
	}

	public boolean hasAnnotation(){
		return getAnnotation() != null;
	}

	public boolean isCenterSelected() {
		return centerSelected;
	}

	public boolean hasCircleOverlay(){
		return getCircleOverlay() != null;
	}

	public boolean isClickable() {
		return getMark().isClickable();
	}

	public boolean isSelected() {
		return getMark().isSelected();
	}

	public boolean isHidden() {
		return getMark().isHidden();
	}

	public boolean hasIconOverlay(){
		return getIconOverlay() != null;
	}

	public boolean hasModelOverlay(){
		return getModelOverlay() != null;
	}

	public boolean hasRouteOverlay(){
		return getOverlay() != null;
	}

	public boolean isSelectedState() {
		return selectedState;
	}


	public boolean isVisible(){
		return !isHidden();
	}

	// 所有标注共用的选中态标注
	static CommonMark<Object> selectMark;

	/**
	 * The shared mark is added to the PoiOverlayManager only the first time it is needed. After
	 * that it is just shown or hidden, and it is raised to level 28000 whenever it is shown.
	 */
	private void updateSelectMark(boolean selected) {
		if (selectMark == null) {
			return;
		}
		if (selected && !PoiOverlayManager.getInstance().containsMark(selectMark)) {
			PoiOverlayManager.getInstance().addMark(selectMark);
			if (Log.isLoggable(LogTag.UI_POIS, Log.VERBOSE)) {
				Log.d(LogTag.UI_POIS, "Add selectMark: " + selectMark);
			}
		}
		selectMark.setHidden(!selected);
		if (selected) {
			selectMark.setZLevel(28000);
		}
	}

	/**
	 * Each call registers a new listener. At every animation START it centres the camera on the
	 * mark's position at that moment.
	 */
	public void listenMapStart(){
		final MapCameraController camera = MapCameraController.getInstance();
		camera.beginAnimation(new Listener.GenericListener<MapAnimationEventInfo>() {

			@Override
			public void onEvent(MapAnimationEventInfo e) {
				switch (e.getEvent()) {
					case START:
						camera.setWorldCenter(getMark().getPosition());
						break;
					default:
						break;
				}

			}
		});
	}

	public void setEnabled(boolean enabled){
		this.enabled = enabled;
	}

	public void setCenterSelected(boolean centerSelected) {
		this.centerSelected = centerSelected;
	}

	public void setClickable(boolean clickable) {
		getMark().setClickable(clickable);
	}

	/**
	 * Annotations keep their own flag; every other kind goes through getOverlay, which every bind
	 * method except bindAnnotation sets.
	 */
	public void setSelected(boolean selected){
		if (isSelected() == selected) {
			return;
		}
		if (hasAnnotation()) {
			getAnnotation().setSelected(selected);
		} else {
			getOverlay().setSelected(selected);
		}
	}

	public void setHidden(boolean hidden){
		getMark().setHidden(hidden);
	}

	/**
	 * Throws unless the mark is an annotation. A repeated id returns early even if the anchor
	 * differs. The normal icon is redrawn only while the mark is unselected, because the selected
	 * state shows the select icon.
	 */
	public void setIcon(int iconId, Vector2DF vector2df){
		checkAnnotation();
		if (this.iconId == iconId) {
			return;
		}
		this.iconId = iconId;
		iconVector = vector2df;
		if (!isSelectedState()) {
			updateAnnotation();
		}
	}

	/**
	 * The argument must be non-null, since equals is called on it. The image is updated only for
	 * icon overlays that are currently unselected.
	 */
	public void setIconPath(String iconPath){
		checkIconOverlay();
		if (iconPath.equals(this.iconPath)) {
			return;
		}
		this.iconPath = iconPath;
		if (!isSelectedState()) {
			if (hasIconOverlay()) {
				updateIconImage();
			}
		}
	}

	/**
	 * The text is also remembered for the shared selectMark, and it is drawn with anchor -1 and a
	 * centred offset.
	 */
	public void setIconText(String iconText){
		checkAnnotation();
		this.iconText = iconText;
		getAnnotation().setIconText(iconText, -1, -1, new Vector2DF(0.5f, 0.5f));
	}

	public void setIconTextOffset(String text, int textAnchor, int textSize, Vector2DF textOffset) {
		checkAnnotation();
		iconText = text;
		getAnnotation().setIconText(iconText, textAnchor, textAnchor, textOffset);
	}

	public void setIconTextAt(String text, int align, Vector2DF textOffset) {
		setIconTextOffset(text, align, 0, textOffset);
	}

	public void setListener(Listener.GenericListener<ManagedMarkEventInfo> listener) {
		this.listener = listener;
	}

	public boolean isEnabled(){
		return enabled;
	}

	/**
	 * An annotation is not stored in overlay, so getOverlay stays null and hasRouteOverlay returns
	 * false for annotation marks.
	 */
	protected void bindAnnotation(Annotation anno){
		mark = anno;
		annotation = anno;
		position = anno.getPosition();
		ndsPosition = anno.getPositionNds();
	}

	protected void bindArrowOverlay(ArrowOverlay overlay){
		mark = overlay;
		this.overlay = overlay;
		this.arrowOverlay = overlay;
	}

	protected void bindCircleOverlay(CircleOverlay overlay){
		mark = overlay;
		this.overlay = overlay;
		this.circleOverlay = overlay;
		this.position = overlay.getCenter();
		this.ndsPosition = overlay.getPositionNds();
	}

	protected void bindCompassOverlay(CompassOverlay overlay){
		mark = overlay;
		this.overlay = overlay;
		this.compassOverlay = overlay;
		this.position = overlay.getPosition();
		this.ndsPosition = overlay.getPositionNds();
	}

	public Annotation getAnnotation() {
		return annotation;
	}
	
	protected void bindIconOverlay(IconOverlay overlay){
		mark = overlay;
		this.overlay = overlay;
		this.iconOverlay = overlay;
		position = overlay.getPosition();
		ndsPosition = overlay.getPositionNds();
		this.orientAngle = overlay.getOrientAngle();
	}

	@Override
	public boolean equals(Object o) {
		return this.getClass() == o.getClass() && this.getOrigin().equals(((CommonMark<?>) o).getOrigin());
	}

	public ArrowOverlay getArrowOverlay() {
		return arrowOverlay;
	}

	protected void bindModelOverlay(ModelOverlay overlay){
		mark = overlay;
		this.overlay = overlay;
		this.modelOverlay = overlay;
		position = overlay.getPosition();
		ndsPosition = overlay.getPositionNds();
		this.orientAngle = overlay.getHeading();
	}

	public CircleOverlay getCircleOverlay() {
		return circleOverlay;
	}

	protected void bindPolygonOverlay(PolygonOverlay overlay){
		mark = overlay;
		this.overlay = overlay;
		this.polygonOverlay = overlay;
	}



	public CompassOverlay getCompassOverlay() {
		return compassOverlay;
	}

	protected void bindPolylineOverlay(PolylineOverlay overlay){
		mark = overlay;
		this.overlay = overlay;
		this.polylineOverlay = overlay;
	}

	@Override
	public int hashCode() {
		return getOrigin().hashCode();
	}

	public int getIconId() {
		return iconId;
	}

	protected void bindRouteOverlay(RouteOverlay overlay){
		mark = overlay;
		this.overlay = overlay;
		this.routeOverlay = overlay;
	}

	public IconOverlay getIconOverlay() {
		return iconOverlay;
	}

	/**
	 * The incoming angle is stored as given but sent to the map mirrored, so 90 becomes 270. A
	 * model overlay receives it truncated to an int.
	 */
	public void setOrientAngle(float orientAngle) {
		if (this.orientAngle != orientAngle) {
			if (hasModelOverlay()) {
				getModelOverlay().setHeading((int)(360 - orientAngle));
			}else{
				if(hasIconOverlay()){
					getIconOverlay().setOrientAngle(360 - orientAngle);
				}
			}
			this.orientAngle = orientAngle;
		}
	}

	public String getIconPath() {
		return iconPath;
	}

	/**
	 * Setting a Point resets the cached NdsPoint to (0, 0), and setNdsPosition does the reverse.
	 * Only the coordinate most recently set is meaningful, and circles move their centre instead
	 * of the mark.
	 */
	public void setPosition(Point position){
		if (!this.position.equals(position)) {
			ndsPosition.set(0, 0);
			this.position.set(position.x, position.y);
			if (hasCircleOverlay()) {
				getCircleOverlay().setCenter(position);
			}else{
				getMark().setPosition(position);
			}
		}
	}

	public Vector2DF getIconVector() {
		return orDefaultAnchor(iconVector);
	}

	public void setNdsPosition(NdsPoint position){
		if (!this.ndsPosition.equals(position)) {
			this.position.set(0, 0);
			ndsPosition.set(position.x, position.y);
			if (hasCircleOverlay()) {
				getCircleOverlay().setCenterNds(position);
			}else{
				getMark().setPositionNds(position);
			}
		}
	}

	Listener.GenericListener<ManagedMarkEventInfo> getListener() {
		return listener;
	}

	/**
	 * The manager is told first, then this mark updates its own state and redraws.
	 */
	public void setSelectedFromManager(boolean selected) {
		PoiOverlayManager.getInstance().setSelected(this, selected);
		setSelectedInternal(selected);
	}

	public Mark getMark() {
		return mark;
	}

	/**
	 * Throws unless the mark is an annotation. The select icon is redrawn at once only while the
	 * mark is selected; otherwise it is used at the next selection.
	 */
	public void setSelectIcon(int selectIconId, Vector2DF vector2df){
		checkAnnotation();
		if (this.selectIconId == selectIconId) {
			return;
		}
		this.selectIconId = selectIconId;
		selectIconVector = vector2df;
		
		if (isSelectedState()) {
			updateAnnotation();
		}
	}

	public ModelOverlay getModelOverlay() {
		return modelOverlay;
	}



	public void setSelectIconPath(String iconPath){
		checkIconOverlay();
		if (iconPath.equals(this.selectIconPath)) {
			return;
		}
		this.selectIconPath = iconPath;
		if (isSelectedState()) {
			updateIconImage();
		}
	}

	public float getOrientAngle() {
		return orientAngle;
	}

	public void setSelectText(String selectText) {
		this.selectText = selectText;
	}

	public T getOrigin() {
		return origin;
	}



	/**
	 * New style values reach the map only when the mark is selected and updateAnnotation runs
	 * again.
	 */
	public void setTextStyle(int anchor, int size, Vector2DF offset) {
		checkAnnotation();
		this.textAnchor = anchor;
		this.textSize = size;
		this.textOffset = offset;
		if (isSelectedState()) {
			updateAnnotation();
		}
	}

	public Overlay getOverlay() {
		return overlay;
	}

	public void setSubtitle(String subtitle){
		getMark().setSubtitle(subtitle);
	}

	public Point getPosition() {
		return position;
	}

	public void setTitle(String title){
		getMark().setTitle(title);
	}

	public PolylineOverlay getPolylineOverlay() {
		return polylineOverlay;
	}

	/**
	 * The level is cached for any kind but pushed to the map only for annotations and only while
	 * visible. A hidden annotation keeps its old map level even though getZLevel reports the new
	 * one.
	 */
	public void setZLevel(int zLevel){
		if (this.zLevel == zLevel) {
			return;
		}
		this.zLevel = zLevel;
		
		if (isVisible()) {
			if (hasAnnotation()) {
				getAnnotation().setZLevel(zLevel);
			}
		}
	}

	@Override
	public String toString() {
		return "CommonMark{" +
				"iconId=" + iconId +
				", selectIconId=" + selectIconId +
				", iconVector=" + iconVector +
				", selectIconVector=" + selectIconVector +
				", iconPath='" + iconPath + '\'' +
				", selectIconPath='" + selectIconPath + '\'' +
				", position=" + position +
				", ndsPosition=" + ndsPosition +
				", orientAngle=" + orientAngle +
				", zLevel=" + zLevel +
				", centerSelected=" + centerSelected +
				", origin=" + origin +
				'}';
	}

	public RouteOverlay getRouteOverlay() {
		return routeOverlay;
	}

	public void setCalloutShown(boolean showing){
		getMark().showCallout(showing);
	}

	public int getSelectIconId() {
		return selectIconId;
	}

	public String getSelectIconPath() {
		return selectIconPath;
	}

	public Vector2DF getSelectIconVector() {
		return orDefaultAnchor(selectIconVector);
	}

	/**
	 * With the -1 sentinel the level comes from the annotation or, for other kinds, from the
	 * overlay.
	 */
	public int getZLevel(){
		if(zLevel == -1){
			if (hasAnnotation()) {
				return getAnnotation().getZLevel();
			}else{
				return getOverlay().getZLevel();
			}
		}
		return zLevel;
	}
}
