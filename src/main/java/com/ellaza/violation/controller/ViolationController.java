/*
 * Coordinates the car-violation feature. Adding and updating a car go to AuthorityManager, whose
 * asynchronous QueryResult decides whether ViolationManager stores the car. Each outcome is
 * reported as an event id through EventManager.sendToCycle. Deletion calls ViolationManager
 * directly and reports at once. CarList is a read-only view rebuilt from ViolationManager on every
 * call. The single instance lives in InstanceHolder, and listener callbacks route their events
 * through it; error messages from queries appear as toasts.
 */
package com.ellaza.violation.controller;

import android.widget.Toast;

import com.ellaza.android.aop.aspect.TraceAnnotation;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.violation.R;
import com.ellaza.violation.bean.CarInfoBean;
import com.ellaza.violation.bean.CarViolation;
import com.ellaza.violation.manager.AuthorityManager;
import com.ellaza.violation.manager.ViolationManager;

import java.util.ArrayList;
import java.util.List;

@TraceAnnotation
public class ViolationController {

	/**
	 * Copy of InstanceHolder.instance, filled on first use by getController.
	 */
	private ViolationController instance;
	/**
	 * Set by deleteCar and exposed through isWorking; only the failure branch of deleteCar clears
	 * it here.
	 */
	private boolean working;
	/**
	 * 车辆列表
	 */
	public class CarList {
		/**
		 * Each call copies the manager's map values into a new list, so getCount and isEmpty
		 * rebuild it too, and callers can change the list without touching the manager.
		 */
		public List<CarInfoBean> getCars() {
			return new ArrayList<CarInfoBean>(violationManager.getCars()
					.values());
		}

		public int getCount() {
			return getCars().size();
		}

		/**
		 * Returns AuthorityManager's cached result only; no query is started.
		 */
		public CarViolation getViolationInfo(CarInfoBean car) {
			return authorityManager.getCached(car);
		}

		public boolean isEmpty() {
			return getCars().isEmpty();
		}
	}

	private CarList carList = new CarList();
	/**
	 * Both managers are fetched once, when the singleton is constructed.
	 */
	private AuthorityManager authorityManager = AuthorityManager.getInstance();
	private ViolationManager violationManager = ViolationManager.getInstance();

	public CarList getCarList() {
		return carList;
	}

	/**
	 * 交由AuthorityManager查询车辆
	 * 
	 * @param carInfoBean
	 * @param listener
	 * @param isLogin
	 */
	private void checkAuthority(
			final CarInfoBean carInfoBean,
			final Listener.GenericListener<AuthorityManager.QueryResult> listener,
			boolean isLogin) {
		authorityManager.queryViolation(carInfoBean, listener, isLogin);
	}

	private ViolationController() {
		super();
	}

	/**
	 * 添加车辆
	 * 
	 * @param carInfoBean
	 */
	public void addCar(final CarInfoBean carInfoBean) {
		// addCar always passes true as isLogin, and the car is stored only after the authority
		// check answers RESULT_OK.
		checkAuthority(carInfoBean,
				new Listener.GenericListener<AuthorityManager.QueryResult>() {
					@Override
					public void onEvent(
							AuthorityManager.QueryResult mQueryResult) {
						AuthorityManager.AuthorityStatus status = mQueryResult.getEvent();
						if (Log.isLoggable(LogTag.VIOLATION, Log.VERBOSE)) {
							Log.d(LogTag.VIOLATION, " -->> 添加车辆返回的结果：" + status);
						}

						switch (status) {
						case RESULT_OK:
							violationManager.updateCar(carInfoBean);
							postEvent(R.id.event_add_car_ok);
							break;
						case RESULT_NET_ERROR:
							postEvent(R.id.event_net_error);
							break;
						// Every status other than RESULT_OK and RESULT_NET_ERROR lands here and
						// also shows the query's message.
						default:
							postEvent(R.id.event_add_car_error);
							showToast(mQueryResult.getMessage());
							break;
						}

					}

					
				}, true);
	}

	/**
	 * 删除车辆
	 * 
	 * @param carInfoBean
	 */
	public void deleteCar(final CarInfoBean carInfoBean) {
		setWorking(true);
		// The call returns its status synchronously, so events go out directly through sendEvent
		// rather than through postEvent.
		ViolationManager.DeleteCarStatus status = violationManager.deleteCar(carInfoBean);
		switch (status) {
		case DELETE_OK:
			sendEvent(R.id.event_delete_car_ok);
			break;
		default:
			setWorking(false);
			sendEvent(R.id.event_delete_car_error);
			break;
		}

		if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
			Log.d(LogTag.PUSH, " -->> 发送了全局消息");
		}
	}

	/**
	 * 批量删除车辆
	 * 
	 * @param cars
	 */
	public void saveCars(List<CarInfoBean> cars) {
		// Hands the whole list to ViolationManager.deleteCars and sends no event.
		violationManager.deleteCars(cars);
	}

	/**
	 * 是否正在处理
	 */
	public boolean isWorking() {
		return working;
	}

	/**
	 * 更新车辆信息
	 * 
	 * @param carInfoBean
	 * @param refresh
	 *            是否刷新数据
	 * @param save
	 */
	public void updateCar(final CarInfoBean carInfoBean, final boolean refresh,
			final boolean save) {
		if (carInfoBean == null) {
			if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
				Log.d(LogTag.PUSH, " -->> 请求车辆违章信息时拿到了空值");
			}
			// The end-of-request event is still sent, so listeners hear that the request ended
			// even though no query ran.
			sendEvent(R.id.event_carviolation_get_over);
			return;
		}
		// refresh is passed in the isLogin position of queryViolation.
		checkAuthority(carInfoBean,
				new Listener.GenericListener<AuthorityManager.QueryResult>() {

					@Override
					public void onEvent(
							AuthorityManager.QueryResult mQueryResult) {
						// 表示能进到这边数据请求是结束的
						postEvent(R.id.event_carviolation_get_over);

						AuthorityManager.AuthorityStatus status = mQueryResult
								.getEvent();
						// RESULT_OK saves the car and sends event_modify_car_ok only when save is
						// true. Every other status sends only its error event.
						switch (status) {
						case RESULT_OK:
							postEvent(R.id.event_carviolation_get_over);
							if (save) {
								violationManager.updateCar(carInfoBean);
								postEvent(R.id.event_modify_car_ok);
							}
							return;
						
						case RESULT_NET_ERROR:
							postEvent(R.id.event_net_error);
							break;
						default:
							postEvent(R.id.event_add_car_error);
							showToast(mQueryResult.getMessage());
							break;
						}
					}

					
				}, refresh);
	}

	/**
	 * Sends the event through the singleton rather than through this.
	 */
	private void postEvent(int eventId) {
		ViolationController instance = getController();
		if (instance == null) {
			instance = getController();
			if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
				Log.d(LogTag.PUSH, " -->> violationController2 is null"
						+ instance);
			}
		}
		instance.sendEvent(eventId);
	}

	/**
	 * @param working
	 *            要设置的 working
	 */
	public void setWorking(boolean working) {
		this.working = working;
	}

	/**
	 * InstanceHolder's static field is created during class initialisation, which the JVM runs
	 * once, so every controller copies the same instance.
	 */
	private ViolationController getController() {
		if (instance == null) {
			instance = InstanceHolder.instance;
		}
		if (Log.isLoggable(LogTag.PUSH, Log.VERBOSE)) {
			Log.d(LogTag.PUSH, " -->> violationController = " + instance);
		}
		return instance;
	}

	/**
	 * Every event from this class ends here, as an id handed to EventManager's sendToCycle.
	 */
	public void sendEvent(int eventId) {
		EventManager.getInstance().sendToCycle(eventId);
	}

	public static final class InstanceHolder {
		public static final ViolationController instance = new ViolationController();
	}

	/**
	 * 显示Toast
	 * 
	 * @param message
	 */
	private void showToast(final String message) {
		// Nothing is shown when StringUtil.isNull reports the message as empty.
		if (StringUtil.isNull(message)) {
			return;
		}
		// The Toast is created inside the posted Runnable, so it is built on the handler's thread
		// rather than on whatever thread delivered the listener callback.
		GlobalUtil.getHandler().post(new Runnable() {

			@Override
			public void run() {
				Toast toast = Toast.makeText(GlobalUtil.getContext(), message,
						Toast.LENGTH_SHORT);
				toast.show();
			}
		});

	}
}
