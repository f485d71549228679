package cn.com.mirarex.lua;

/**
 * Binding to the Lua state inside the native navidog4x engine (loaded by TirosApplication), in the
 * style of MapNaviCtrlJni and Scheduler4WebNativeJni. The native engine is not rebuilt.
 */
public class Lua {
	/** Handle of the native lua_State. */
	private final int mState;

	public Lua(int state) {
		mState = state;
	}

	public int luaL_dostring(String chunk) {
		return dostring(mState, chunk);
	}

	public String lua_tostring(int index) {
		return tostring(mState, index);
	}

	public double lua_tonumber(int index) {
		return tonumber(mState, index);
	}

	public boolean lua_toboolean(int index) {
		return toboolean(mState, index);
	}

	public long lua_tointeger(int index) {
		return tointeger(mState, index);
	}

	private static native int dostring(int state, String chunk);

	private static native String tostring(int state, int index);

	private static native double tonumber(int state, int index);

	private static native boolean toboolean(int state, int index);

	private static native long tointeger(int state, int index);
}
