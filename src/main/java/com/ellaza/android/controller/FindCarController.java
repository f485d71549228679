/*
 * Drives the find-my-car flow for the logged-in account through the FindMyCarManager singleton.
 * setCarPassword saves a query password and, on success, chains into queryFindCar, which stores
 * the accepted password in a field and opens FindCarPage. queryCarPosition later reuses that
 * stored password, and on success showCarPosition sets carPoint and resolves it into savedPoi
 * before showing the marker. startRouteToCar then routes from the user's point to savedPoi.
 * Outcomes go to the rest of the app as EventManager cycle events, toasts and loading-dialog
 * show/dismiss pairs.
 */
package com.ellaza.android.controller;

import android.graphics.Point;
import android.widget.Toast;

import cn.com.mirarex.android.navidog.R;

import com.ellaza.android.bean.AConfig;
import com.ellaza.android.bean.NaviConfig;
import com.ellaza.android.bean.findcar.MyCarPositionInfoBean;
import com.ellaza.android.bean.user.UserDetailBean;
import com.ellaza.android.intermediate.map.MapCameraController;
import com.ellaza.android.manager.NaviManager;
import com.ellaza.android.manager.RouteManager;
import com.ellaza.android.manager.bean.RoutePoisInfo;
import com.ellaza.android.manager.findmycar.FindMyCarManager;
import com.ellaza.android.manager.findmycar.FindMyCarManager.Result;
import com.ellaza.android.manager.overlay.CarPositionManager;
import com.ellaza.android.manager.overlay.FindMyCarMarker;
import com.ellaza.android.manager.user.UserInfoManager;
import com.ellaza.android.manager.user.LoginInfoManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.mapbarmap.util.GISUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.page.findcar.FindCarPage;
import com.ellaza.android.page.routebrowse.RouteBrowsePage;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.query.inverse.InverseListener;
import com.ellaza.android.query.inverse.InverseQuery;
import com.ellaza.android.query.inverse.InverseResult;
import com.ellaza.android.util.DebugToast;
import com.ellaza.android.util.LoadingDialogManager;

/**
 * <p>
 * 查找车王逻辑类
 */
public class FindCarController {
	/** 查车管理器 */
	private FindMyCarManager manager = FindMyCarManager.getInstance();
	/** 用户控制器 */
	private UserController dispatcher = UserController.getInstance();

	/** 查车密码 */
	private String password;

	/** 保存车私有Poi */
	private Poi savedPoi;

	/** 车点坐标 */
	private Point carPoint;

	/** 登录状态监听 */
	Listener.GenericListener<UserController.LoginEventInfo> stateListener;

	/**
	 * 单例类
	 * <p>
	 * 改线程安全，内部延迟加载，先调用getInstance，做加载对象
	 */
	public static final class FindCarControllerHolder {
		/**
		 * Holder idiom: the JVM initializes this class only on the first getInstance call, so the
		 * controller is built once, and only then is its login listener registered.
		 */
		public static final FindCarController INSTANCE = new FindCarController();
	}

	public static FindCarController getInstance() {
		return FindCarControllerHolder.INSTANCE;
	}

	/** 私有话构造方法 */
	private FindCarController() {
		// Runs once for the single instance; the listener is also kept in stateListener. A login
		// event with mode 1 schedules checkCarBind on the global handler after 3000 ms; other
		// modes are ignored.
		dispatcher.addQrLoginListeners(stateListener = new Listener.GenericListener<UserController.LoginEventInfo>() {

			@Override
			public void onEvent(UserController.LoginEventInfo event) {
				if (event.getMode() == 1) {
					GlobalUtil.getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							FindCarController.this.checkCarBind();
						}
					}, 3000);
				}
			}
		});
	}

	/** 检查绑车 */
	public void checkCarBind() {
		// Returns before getUserInfo().getAccount() is read, so a missing user cannot cause a
		// NullPointerException on the next line.
		if (LoginInfoManager.getInstance().getUserInfo() == null) {
			return;
		}
		String userPhone = LoginInfoManager.getInstance().getUserInfo().getAccount();
		// The server is not queried when no one is logged in or find-my-car is already active. Of
		// the query results, only SUCCESS broadcasts the has-car-bind event; the rest are dropped
		// silently.
		if (!LoginInfoManager.getInstance().isLogin() || FindCarController.getInstance().isFindMyCarRunning()) {
			return;
		} else {
			manager.queryCarStatus(userPhone, new Listener.SimpleListener<FindMyCarManager.Result>() {

				@Override
				public void onEvent(Result result) {
					switch (result) {
					case SUCCESS:
						EventManager.getInstance().sendToCycle(R.id.event_find_my_car_has_car_bind);
						break;
					default:
						break;
					}
				}
			});
		}
	}

	/** 重置查车状态 */
	public void releaseFindMyCar() {
		FindMyCarManager.getInstance().reset();
	}

	/**
	 * 设置查车密码
	 * 
	 * @param verifyCode
	 *            短信验证码
	 * @param phone
	 *            手机号
	 * @param password
	 *            查车密码
	 */
	public void setCarPassword(final String verifyCode, final String phone, final String password) {
		// This check comes before LoadingDialogManager.show, so with no user no dialog is opened.
		if (LoginInfoManager.getInstance().getUserInfo() == null) {
			return;
		}
		LoadingDialogManager.show();
		String userPhone = LoginInfoManager.getInstance().getUserInfo().getAccount();
		// The logged-in account identifies the caller, and phone is sent as a separate value. On
		// SUCCESS the flag is marked set and the same password is used at once for queryFindCar.
		// Every result path reaches the dismiss at the end of the callback.
		manager.setQueryPassword(userPhone, verifyCode, phone, password, new Listener.SimpleListener<Result>() {
			@Override
			public void onEvent(Result result) {
				switch (result) {
				case SUCCESS:
					setPasswordSet(true);
					FindCarController.getInstance().queryFindCar(password);
					break;
				case ERROR:
					DebugToast.showDebugToastNow("网路异常，请检查网路");
					break;
				case VERTIFY_CODE_ERROR:
					DebugToast.showDebugToastNow("验证码错误，请重新输入");
					break;
				case VERTIFY_CODE_NOT_AVAILABLE:
					DebugToast.showDebugToastNow("验证码已过期");
					break;
				case LOGIC_FAILD:
					DebugToast.showDebugToastNow("设置密码失败，请稍后重试");
					break;
				default:
					DebugToast.showDebugToastNow("服务异常，请稍后重试");
					break;
				}
				LoadingDialogManager.dismiss();
			}
		});
	}

	public void showRouteFailed() {
		// Posted to the main activity's UI thread, so the dismissal and the Toast run there
		// whichever thread calls this.
		GlobalUtil.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LoadingDialogManager.dismiss();
				Toast.makeText(GlobalUtil.getMainActivity(), "算路失败", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 查询车位置
	 * 
	 * @param password
	 *            密码
	 */
	public void queryFindCar(final String password) {
		LoadingDialogManager.show();
		if (LoginInfoManager.getInstance().getUserInfo() == null) {
			return;
		}
		String userPhone = LoginInfoManager.getInstance().getUserInfo().getAccount();
		manager.findMyCar(userPhone, password, new Listener.SimpleListener<FindMyCarManager.Result>() {

			@Override
			public void onEvent(Result result) {

				switch (result) {

				// NO_RESULT takes the same path as SUCCESS. Both keep the password for later
				// queryCarPosition calls, clear the red-dot flag and open FindCarPage.
				case SUCCESS:
				case NO_RESULT:
					FindCarController.this.password = password;
					FindCarController.getInstance().setQueryPasswordSaved(false);
					BackStackManager.getInstance().beginTransaction().backAndSkipTag(21, 0).go(new FindCarPage(), -100)
							.commit();
					break;
				case ERROR:
					DebugToast.showDebugToastNow("网路异常，请检查网路");
					break;
				case PASSWORD_ERROR:
					DebugToast.showDebugToastNow("查询密码错误，请重新输入");
					break;
				default:
					DebugToast.showDebugToastNow("数据异常，请重试");
					break;
				}
				LoadingDialogManager.dismiss();
			}
		});
	}

	/** 获取用户号码 */
	public String getUserPhone() {
		// Reads UserInfoManager, not LoginInfoManager as the other methods do; returns null when
		// there is no detail.
		UserDetailBean bean = UserInfoManager.getInstance().getUserDetail();
		return bean == null ? null : bean.getUserPhone();
	}

	/**
	 * 获取车私有Poi
	 */
	public Poi getSavedPoi() {
		return savedPoi;
	}

	/** 获取车位置点坐标 */
	public Point getCarPoint() {
		return carPoint;
	}

	/**
	 * 向手机号发送验证码
	 * 
	 * @param phone
	 *            手机号
	 */
	public void requestCarPosition(String phone) {
		manager.sendVerifyCode(phone, new Listener.SimpleListener<Result>() {

			@Override
			public void onEvent(Result result) {
				switch (result) {
				}

			}
		});
	}

	/** 是否已设置密码 */
	public boolean hasBoundCar() {
		// Reads the manager's password-set flag, which setCarPassword turns on after a successful
		// save.
		return FindMyCarManager.getInstance().isPasswordSet();
	}

	/** 密码是否合法 */
	public boolean isValidPassword(String password) {
		// Accepts 4 to 20 ASCII letters or digits. For example, "abc1" passes, while "ab1" (too
		// short) and "abc_1" fail. A null password throws NullPointerException.
		return password.matches("^[a-zA-Z0-9]{4,20}$");
	}

	/** 获取是否开户查车 */
	public boolean isFindMyCarRunning() {
		// This is the flag checkCarBind uses to skip its query.
		return FindMyCarManager.getInstance().isActive();
	}

	/** 获取是否开户查车小红点 */
	public boolean isFindMyCarActive() {
		return FindMyCarManager.getInstance().isActiveRedDot();
	}

	/** 手机号是否合法 */
	public boolean isValidPhone(String phone) {
		// Requires 11 digits starting with 1 and an allowed second digit pattern. For example,
		// 13812345678 matches, while 12012345678 fails at the second digit.
		return phone.matches("^1([38][0-9]|4[579]|5[0-3,5-9]|6[6]|7[0135678]|9[89])\\d{8}$");
	}

	/** 查询车位置 */
	public void queryCarPosition() {
		// Clears the old marker before querying, so no stale car position stays on the map. It
		// relies on the password stored by queryFindCar.
		FindMyCarMarker.getInstance().hideFindMyCar();
		if (LoginInfoManager.getInstance().getUserInfo() == null) {
			return;
		}
		String userPhone = LoginInfoManager.getInstance().getUserInfo().getAccount();
		manager.findMyCar(userPhone, password, new Listener.SimpleListener<Result>() {
			@Override
			public void onEvent(Result result) {
				switch (result) {
				case SUCCESS:
					FindCarController.this.showCarPosition();
					break;
				case ERROR:
					// ERROR and every other non-success result both recenter the map on the user's
					// own position; they differ only in the event sent.
					MapCameraController.getInstance().setWorldCenter(
							CarPositionManager.getInstance().getMyPoint().toPoint());
					EventManager.getInstance().sendToCycle(R.id.event_find_my_car_get_pos_error);
					break;
				default:
					MapCameraController.getInstance().setWorldCenter(
							CarPositionManager.getInstance().getMyPoint().toPoint());
					EventManager.getInstance().sendToCycle(R.id.event_find_my_car_get_pos_fail);
					break;
				}
			}
		});
	}

	/** 显示车位置 */
	public void showCarPosition() {
		MyCarPositionInfoBean bean = FindMyCarManager.getInstance().getCarPositionInfo();
		if (bean == null) {
			MapCameraController.getInstance().setWorldCenter(CarPositionManager.getInstance().getMyPoint().toPoint());
			EventManager.getInstance().sendToCycle(R.id.event_find_my_car_get_pos_fail);
			return;
		}
		// Only a msg of 2 is treated as a usable position. Any other value reports failure without
		// moving the map.
		if (bean.getMsg() != 2) {
			EventManager.getInstance().sendToCycle(R.id.event_find_my_car_get_pos_fail);
		} else {
			// Longitude becomes x and latitude y via GISUtils.castToInt. carPoint is set before
			// the async lookup so that applyPoi can center on it.
			carPoint = new Point(GISUtils.castToInt(bean.getLon()), GISUtils.castToInt(bean.getLat()));
			// Both callbacks store the resolved Poi in savedPoi and run applyPoi, and
			// startRouteToCar later reads that field.
			InverseQuery.queryAsync(carPoint, new InverseListener() {

				@Override
				public void onPoi(Poi poi) {
					savedPoi = poi;
					applyPoi();
				}

				@Override
				public void onInverseResult(InverseResult result) {
					savedPoi = result.toPoi();
					applyPoi();
				}

				public void applyPoi() {
					// An unusable Poi counts as failure: no marker is shown and the map falls back
					// to the user's position.
					if (!savedPoi.getCouldUse()) {
						EventManager.getInstance().sendToCycle(R.id.event_find_my_car_get_pos_fail);
						MapCameraController.getInstance().setWorldCenter(
								CarPositionManager.getInstance().getMyPoint().toPoint());
						return;
					}
					FindMyCarMarker.getInstance().showFindMyCar(savedPoi);
					MapCameraController.getInstance().setWorldCenter(carPoint);
					EventManager.getInstance().sendToCycle(R.id.event_find_my_car_get_pos_success);
				}
			});
		}
	}

	/**
	 * 设置是否开户查车密码
	 * 
	 * @param passwordSet
	 *            是否开户
	 */
	public void setPasswordSet(boolean passwordSet) {
		FindMyCarManager.getInstance().setPasswordSet(passwordSet);
	}

	/**
	 * 设置是否开户查车密码小红点
	 * 
	 * @param queryPasswordSaved
	 *            是否开户小红点
	 */
	public void setQueryPasswordSaved(boolean queryPasswordSaved) {
		// Despite the parameter name, this writes the manager's red-dot flag, which
		// isFindMyCarActive reads back.
		FindMyCarManager.getInstance().setActiveRedDot(queryPasswordSaved);
	}

	/**
	 * 
	 * 设置保存Poi
	 * 
	 * @param savedPoi
	 *            poi对象
	 */
	public void setSavedPoi(Poi savedPoi) {
		this.savedPoi = savedPoi;
	}

	/** 开始去车的算路 */
	public void startRouteToCar() {
		LoadingDialogManager.show();
		// A new Poi carrying only the lat, lon and name of savedPoi becomes the route end, so
		// savedPoi must be non-null here.
		Poi poi = new Poi();
		poi.setLat(savedPoi.getLat());
		poi.setLon(savedPoi.getLon());
		poi.setName(savedPoi.getName());
		RoutePoisInfo routeInfo = NaviManager.getInstance().getRoutePoisInfo();
		routeInfo.setEndPoi(poi);
		routeInfo.setAutoNaviMode(0);
		routeInfo.setStartPoi(LocationController.getInstance().getMyPoint());
		routeInfo.setHomeOrCompanyOrTmcRoute(true);
		double mylocationToEnd = GISUtils.calculateDistance(routeInfo.getStartPoi().getPoint(), routeInfo.getEndPoi()
				.getPoint());
		// Walk mode turns on when the straight-line distance from GISUtils.calculateDistance is at
		// most 50000. For example, 30000 gives true and 60000 gives false.
		boolean tempBoolean = mylocationToEnd <= 50000;
		NaviStatusController.InstanceHolder.INSTANCE.setWalkMode(tempBoolean);
		NaviConfig naviConfig = NaviConfig.getConfigInstance(null);
		// This operation is attached to the config passed to RouteManager. When invoked, it opens
		// RouteBrowsePage, dismisses the dialog shown at the start of this method and returns
		// true.
		naviConfig.setOperation(new AConfig.Operation() {
			@Override
			public boolean handleOperation() {
				RouteBrowsePage routeBrowseViewer = new RouteBrowsePage();
				BackStackManager.getInstance().beginTransaction().backAndSkipTag(21, 2)
						.go(routeBrowseViewer, -100).commit();
				LoadingDialogManager.dismiss();
				return true;
			}
		});
		RouteManager.getInstance().navigationRoute(naviConfig);
	}
}
