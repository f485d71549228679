/*
 * Help page for group navigation, made of a title bar and a help text view. Its constructor builds
 * an initialization join point and passes it to GroupNaviHelpViewerAspect.onViewerInit. In
 * landscape, appear splits the group_navi_help_content string into lines and styles them in groups
 * of three: a bold white heading, a body line and a separator that must be empty. Layout settings
 * and view injection come lazily from the aspect singleton, as in the other viewers.
 */
package com.ellaza.android.viewer.groupnavi;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@ViewerSetting(layoutIds = { R.layout.lay_group_navi_help, R.layout.lay_land_group_navi_help })
public class GroupNaviHelpViewer extends ViewerBase implements InjectViewListener, AnnotationReader {

	@OptionalFieldId(R.id.group_navi_help_title)
	TitleViewer titleViewer;

	@FieldId(R.id.group_navi_help_content_tv)
	TextView contentText;

	// A static description of this class's constructor, built once in the static block and reused
	// by every construction.
	private static final JoinPoint.StaticPart JoinPointFactoryHolder;

	static {
		Factory factory = new Factory("GroupNaviHelpViewer.java", GroupNaviHelpViewer.class);
		JoinPointFactoryHolder = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.groupnavi.GroupNaviHelpViewer",
				"", "", ""), 26);
	}

	public GroupNaviHelpViewer() {
		super();
		// 构造时通知切面初始化连接点
		final JoinPoint joinPoint = Factory.makeJP(GroupNaviHelpViewer.JoinPointFactoryHolder, this, this);
		final GroupNaviHelpViewerAspect aspect = GroupNaviHelpViewerAspect.getInstance();
		aspect.onViewerInit(joinPoint);
		// Runs the initialization advice of GroupNaviHelpViewerAspect.
		GroupNaviHelpViewerAspect.getInstance().onViewerInit(Factory.makeJP(null, this, this));
	}

	@Override
	public void appear() {
		// The title is set only once the title sub-viewer has been initialized, because the field
		// is optional and may be absent.
		if (isInitViewer()) {
			titleViewer.setTitleRes(R.string.help, TitleViewer.TitleArea.MID);
		}
		// In portrait, the content text is left as the layout supplies it; only non-portrait
		// orientations get the background colour and the styled text.
		if (isInitView() && isNotPortrait()) {
			titleViewer.getContentView().setBackgroundColor(GlobalUtil.getResources().getColor(R.color.bg_h));

			final SpannableStringBuilder sbs = new SpannableStringBuilder();
			final String content = getContext().getString(R.string.group_navi_help_content);
			// Splitting on newlines yields heading, body and blank triples. For example,
			// "A\nB\n\nC\nD" gives five lines, styled as heading, body, separator, heading, body.
			final String[] lines = content.split("\\n");
			final int helpTitleSize = (int) getContext().getResources().getDimension(R.dimen.F3);
			final int helpContentSize = (int) getContext().getResources().getDimension(R.dimen.F15);
			int start = 0;
			int end = 0;
			for (int i = 0; i < lines.length; i++) {
				sbs.append(lines[i]);

				if (isNotPortrait()) {
					// end marks where this line's spans stop. For example, with start 0 and a
					// 4-character heading, the spans cover 0 to 4, and the next line starts at 5,
					// after the appended newline.
					end = start + lines[i].length();

					final int type = i % 3;

					if (type == 0) {
						final AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(helpTitleSize);
						final StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
						final ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.WHITE);
						sbs.setSpan(boldSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						sbs.setSpan(colorSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						sbs.setSpan(absoluteSizeSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					} else if (type == 1) {
						final AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(helpContentSize);
						final ForegroundColorSpan colorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.FC7));
						sbs.setSpan(colorSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						sbs.setSpan(absoluteSizeSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					} else {
						// The third line of every group must be empty; any text there stops the
						// page with a RuntimeException, so the string resource must keep the
						// three-line pattern.
						if (!TextUtils.isEmpty(lines[i])) {
							throw new RuntimeException("please do not mofidy R.String.group_navi_help_content !!!");
						}
					}
					// A newline follows every line, including the last, so the built text always
					// ends with a trailing newline.
					sbs.append("\n");
					// 下一行从换行符之后开始
					start = end + 1;
				}
			}
			contentText.setText(sbs);
		}
	}

	private InjectViewListener injectDelegate;

	private AnnotationReader annotationDelegate;

	/*
	 * (non-Javadoc)
	 * @see
	 * com.valmetec.android.anno.AnnotationReader#getAnnotation(java.lang.Class)
	 */
	@Override
	public Annotation getAnnotation(Class type) {
		// Created on first use from the aspect singleton, which throws NoAspectBoundException if
		// it failed to initialize.
		if (this.annotationDelegate == null) {
			this.annotationDelegate = GroupNaviHelpViewerAspect.getInstance().createAnnotatable(this);
		}
		return this.annotationDelegate.getAnnotation(type);
	}

	/*
	 * (non-Javadoc)
	 * @see com.ellaza.android.mapbarmap.core.listener.InjectViewListener#injectView()
	 */
	@Override
	public void injectView() {
		// Shared with injectViewToSubViewer, so only the first of the two calls creates the
		// delegate.
		if (this.injectDelegate == null) {
			this.injectDelegate = GroupNaviHelpViewerAspect.getInstance().createInjectViewListener(this);
		}
		this.injectDelegate.injectView();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.ellaza.android.mapbarmap.core.listener.InjectViewListener#injectViewToSubViewer
	 * ()
	 */
	@Override
	public void injectViewToSubViewer() {
		if (this.injectDelegate == null) {
			this.injectDelegate = GroupNaviHelpViewerAspect.getInstance().createInjectViewListener(this);
		}
		this.injectDelegate.injectViewToSubViewer();
	}

}
