/*
 * Describes one client: app version and name, app id, device type and identity, signature and
 * token. It also tracks the client's connection state and its pending commands. Instances come
 * only from Builder, and equals and hashCode depend on the token alone. Commands sit in a
 * concurrent map keyed by mission token. addCommand adds them, getCommand looks them up and
 * deleteCommand removes them. connect and disConnect only flip a status value that isConnected
 * reads.
 */
package com.ellaza.android.bean.transport;

import androidx.annotation.Nullable;

import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <b>功能：</b>客户端设备信息<br>
 */
public class ClientDevice {

	/**
	 * 版本名称
	 */
	private String versionName;

	/**
	 * 版本号
	 */
	private String versionCode;

	/**
	 * 应用名称
	 */
	private String appName;

	/**
	 * 程序标识
	 */
	private String appId;

	/**
	 * 设备类型
	 */
	private String deviceType;

	/**
	 * 设备名
	 */
	private String deviceName;

	/**
	 * 设备唯一标识
	 */
	private String deviceId;

	/**
	 * 签名
	 */
	private String signature;

	/**
	 * 票据
	 */
	private String token;

	/**
	 * Created in the private constructor as a ConcurrentHashMap, so every built instance has a
	 * non-null map that several threads may use. Adding a command whose token is already present
	 * replaces the older entry.
	 */
	private Map<String, ACommand> mCommands;

	/**
	 * Starts disconnected. STATUS_CONNECTED is 0 and STATUS_DISCONNECTED is 1, and isConnected
	 * compares against 0.
	 */
	private int connectStatus = STATUS_DISCONNECTED;

	private static final int STATUS_DISCONNECTED = 1;

	private static final int STATUS_CONNECTED = 0;

	public void addCommand(ACommand command) {
		// A null command throws IllegalArgumentException in debug mode and is silently ignored
		// otherwise, so release callers get no signal.
		if (command == null){
			if (GlobalUtil.isDebugMode()){
				throw new IllegalArgumentException("不可以加空的命令");
			}

			return;
		}
		// ConcurrentHashMap rejects null keys, so a command whose mission token is null makes this
		// put throw NullPointerException.
		mCommands.put(command.getMissionToken(), command);
	}

	public void connect() {
		connectStatus = STATUS_CONNECTED;
	}

	public void deleteCommand(String missionToken)  {
		// An unknown token is not an error. It is only logged, and only when debug logging is
		// enabled for the transport tag.
		if (hasThisCommand(missionToken))
			mCommands.remove(missionToken);
		else {
			if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
				com.ellaza.android.mapbarmap.log.Log.i(LogTag.TRANSPORT_SERVER,
						"没有此 missionToken:%s 对应的命令", missionToken);
			}
		}
	}

	public void disConnect() {
		connectStatus = STATUS_DISCONNECTED;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o){
			return true;
		}
		// Compares against the exact ClientDevice class, so an instance of any other class,
		// subclass or not, is never equal.
		if (o == null || ClientDevice.class != o.getClass()){
			return false;
		}

		ClientDevice that = (ClientDevice) o;

		// Only the token counts. Two devices with different names or versions but the same token
		// are equal, and so are two devices whose tokens are both null.
		return token != null ? token.equals(that.token) : that.token == null;

	}

	public String getAppId() {
		return appId;
	}

	public String getAppName() {
		return appName;
	}

	public @Nullable ACommand getCommand(String missionToken) {
		// Returns null both for an unknown token and when no commands are held at all.
		if (hasThisCommand(missionToken))
			return mCommands.get(missionToken);
		else
			return null;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getSignature() {
		return signature;
	}

	public String getToken() {
		return token;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public boolean hasCommand() {
		// mCommands is always assigned in the constructor, so in practice this is an emptiness
		// check.
		return mCommands != null && mCommands.size() != 0;
	}

	public boolean hasThisCommand(String missionToken) {
		// On an empty map the lookup is skipped and false is returned, so containsKey runs only
		// when at least one command exists.
		if (hasCommand()) {
			return mCommands.containsKey(missionToken);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return token != null ? token.hashCode() : 0;
	}

	/**
	 * Concatenates the fields with no separator between each value and the next label. For
	 * example, versionName "1.0" and versionCode "2" give "versionName=1.0versionCode=2...".
	 * token, deviceName and deviceId are left out.
	 */
	public String infoStr() {
		return "versionName=" + versionName + "versionCode=" + versionCode
				+ "appName=" + appName + "appId=" + appId + "deviceType="
				+ deviceType + "signature=" + signature;
	}

	public boolean isConnected() {
		return connectStatus == STATUS_CONNECTED;
	}

	public Builder newBuilder() {
		// Starts a Builder from this instance. The device that build() returns gets its own empty
		// command map and starts disconnected, so neither commands nor connection state carry
		// over.
		return new Builder(this);
	}

	@Override
	public String toString() {
		return "ClientDevice{" +
				"versionName='" + versionName + '\'' +
				", versionCode='" + versionCode + '\'' +
				", appName='" + appName + '\'' +
				", appId='" + appId + '\'' +
				", deviceType='" + deviceType + '\'' +
				", signature='" + signature + '\'' +
				", token='" + token + '\'' +
				'}';
	}

	/**
	 * Private, so Builder.build is the only way to create a ClientDevice.
	 */
	private ClientDevice(Builder builder) {
		versionName = builder.versionName;
		versionCode = builder.versionCode;
		appName = builder.appName;
		appId = builder.appId;
		deviceType = builder.deviceType;
		deviceName = builder.deviceName;
		deviceId = builder.deviceId;
		signature = builder.signature;
		token = builder.token;
		mCommands = new ConcurrentHashMap<>();
	}

	/**
	 * Each setter stores its value and returns the same Builder for chaining. build can be called
	 * more than once, and each call yields a separate instance with its own command map.
	 */
	public static final class Builder {

		private String versionName;
		private String versionCode;
		private String appName;
		private String appId;
		private String deviceType;
		private String deviceName;
		private String deviceId;
		private String signature;
		private String token;

		/**
		 * In an empty builder every field starts as null, and so does the token that equals relies
		 * on.
		 */
		public Builder() {
		}

		public Builder(ClientDevice instance) {
			versionName = instance.versionName;
			versionCode = instance.versionCode;
			appName = instance.appName;
			appId = instance.appId;
			deviceType = instance.deviceType;
			deviceId = instance.deviceId;
			signature = instance.signature;
			token = instance.token;

		}

		public Builder appId(String val) {
			appId = val;
			return this;
		}

		public Builder appName(String val) {
			appName = val;
			return this;
		}

		public ClientDevice build() {
			return new ClientDevice(this);
		}

		public Builder deviceId(String val) {
			deviceId = val;
			return this;
		}

		public Builder deviceName(String val) {
			deviceName = val;
			return this;
		}

		public Builder deviceType(String val) {
			deviceType = val;
			return this;
		}

		public Builder signature(String val) {
			signature = val;
			return this;
		}

		public Builder token(String val) {
			token = val;
			return this;
		}

		public Builder versionCode(String val) {
			versionCode = val;
			return this;
		}

		public Builder versionName(String val) {
			versionName = val;
			return this;
		}
	}
}
