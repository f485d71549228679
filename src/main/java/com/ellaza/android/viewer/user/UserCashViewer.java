/*
 * A user-centre page whose layout holds a title and a web view; its constructor calls
 * UserCashViewerAspect to give titleViewer a default value, and appear sets the centred title once
 * the viewer is initialised.
 */
package com.ellaza.android.viewer.user;

import cn.com.mirarex.android.navidog.R;

import com.valmetec.android.anno.FieldId;
import com.valmetec.android.anno.OptionalFieldId;
import com.ellaza.android.manager.WebViewManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.util.ThirdPartyUrlConfigs;
import com.ellaza.android.viewer.ViewerBase;
import com.ellaza.android.viewer.title.TitleViewer;

import org.aspectj.runtime.reflect.Factory;

/**
 * 
 * 用户中心-->赚吧
 * 
 */
@ViewerSetting(layoutIds = R.layout.lay_user_cash)
public class UserCashViewer extends ViewerBase {

	@OptionalFieldId(R.id.title_user_cash)
	TitleViewer titleViewer;

	@FieldId(R.id.webview_user_cash)
	WebViewManager webViewManager;

	public static final String USER_CASH_ID_KEY = "user_cash_id";
	public static final String USER_CASH_TOKEN_KEY = "user_cash_token";

	public UserCashViewer() {
		// Runs the aspect's field initialisation with a join point built from this instance, so
		// titleViewer is non-null before view injection.
		UserCashViewerAspect.getInstance().ensureFieldsInitialized(Factory.makeJP(null, this, this));
	}

	@Override
	public void appear() {
		// The title is set only after the viewer is initialised, because titleViewer is bound to
		// its view only then.
		if (isInitViewer()) {
			titleViewer.setTitleText("赚吧", TitleViewer.TitleArea.MID);
			StringBuilder url = new StringBuilder(ThirdPartyUrlConfigs.TAKE_CASHVIEW_URL);
		}
	}

}
