/*
 * Screen for editing the user's nickname. It keeps the trimmed text of the edit field in the
 * nickname field, checks it when the confirm button is clicked and sends it through
 * UserController. The constructor runs UserNickNameViewerAspect's setup, which supplies a
 * TitleViewer and registers a receiver that calls onUpdateNicknameEvent for the update-nickname
 * event. The same aspect provides the annotation reader and the view injector that fill the widget
 * fields.
 */
package com.ellaza.android.viewer.user;

import android.text.Editable;
import android.view.View;
import android.widget.Button;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.AnnotationReader;
import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.MethodIds;
import com.valmetec.android.anno.OptionalFieldId;
import com.valmetec.android.anno.PageTrigger;
import com.ellaza.android.controller.UserController;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.SimpleTextWatcher;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.view.ClearEditText;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;
import org.aspectj.runtime.reflect.Factory;

@ViewerSetting(layoutIds = {R.layout.lay_user_nickname, R.layout.lay_land_user_nickname})
public class UserNickNameViewer extends ViewerBase implements
		InjectViewListener, AnnotationReader {

	// Runs the initialization advice of UserNickNameViewerAspect.
	public UserNickNameViewer() {
		UserNickNameViewerAspect.aspectOf().onViewerInitialization(Factory.makeJP(null, this, this));
	}

	@OptionalFieldId(R.id.user_nickname_title)
	TitleViewer titleViewer;

	@FieldId(R.id.et_user_nickname)
	ClearEditText nicknameEditText;

	@FieldId(R.id.bt_user_set_nickname)
	Button confirmButton;

	// Holds the last trimmed text of the edit field, written by the watcher. onClick checks this
	// value, not the raw widget text.
	String nickname;

	@Override
	public void appear() {
		isInitViewer();
		// Setup is skipped unless isViewChange reports a change.
		if (isViewChange()) {
			showTitle();
			ViewerInputHelper helper = new ViewerInputHelper();
			helper.bindInputs(confirmButton, nicknameEditText);
			// The watcher is added before showNickname, so setText fires afterTextChanged and
			// rewrites nickname as trimmed text. A stored " Bob " becomes "Bob", and a null
			// nickname shows as empty and becomes "".
			addNicknameWatcher();
			showNickname();
		}
	}

	private void showNickname() {
		nicknameEditText.setText(nickname);
	}

	private void showTitle() {
		titleViewer.setTitleText("设置昵称", TitleViewer.TitleArea.MID);
	}

	private void addNicknameWatcher() {
		nicknameEditText.addTextChangedListener(new SimpleTextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				nickname = nicknameEditText.getText().toString().trim();
			}

		});
	}

	public void goBack() {
		PageManager.back();
	}

	@PageTrigger(R.id.event_user_update_nickname)
	public void onUpdateNicknameEvent() {
		DebugToast.showDebugToastOnUi("昵称设置成功");
		// Going back is posted to the handler rather than run inline, so it happens after this
		// event callback has returned.
		GlobalUtil.getHandler().post(new Runnable() {
			@Override
			public void run() {
				PageManager.back();
			}
		});
	}

	@MethodIds(R.id.bt_user_set_nickname)
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_user_set_nickname:
			// Clicks are ignored while the button is disabled.
			if (confirmButton.isEnabled()) {
				boolean isValid = isValidNickname(nickname);
				if (!isValid) {
					DebugToast.showToast("昵称格式错误");
				} else {
					UserController.InstanceHolder.INSTANCE
							.updateNickName(nickname);
				}
			}
			break;

		default:
			break;
		}
	}

	public boolean isValidNickname(String nickname) {
		if (StringUtil.isEmptyWithTrim(nickname)) {
			return false;
		}

		// Length counts UTF-16 chars, so 14 passes and a 15-char value such as "abcdefghijklmno"
		// fails.
		if (nickname.length() > 14) {
			return false;
		}
		if (StringUtil.isEmojiCharacter(nickname)) {
			return false;
		}
		return true;
	}

	private AnnotationReader annotationDelegate;

	@Override
	public Annotation getAnnotation(Class annotationClass) {
		// Created once. The provider answers ViewerSetting with the aspect's constant and returns
		// null for any other annotation.
		if (annotationDelegate == null) {
			annotationDelegate = UserNickNameViewerAspect.aspectOf()
					.createAnnotationProvider(this);
		}
		return annotationDelegate.getAnnotation(annotationClass);
	}

	private InjectViewListener viewInjector;

	@Override
	public void injectView() {
		if (viewInjector == null) {
			// Both inject methods share one injector, created by whichever of them runs first.
			viewInjector = UserNickNameViewerAspect.aspectOf()
					.createViewInjector(this);
		}
		viewInjector.injectView();
	}

	@Override
	public void injectViewToSubViewer() {
		if (viewInjector == null) {
			viewInjector = UserNickNameViewerAspect.aspectOf()
					.createViewInjector(this);
		}
		viewInjector.injectViewToSubViewer();
	}

}
