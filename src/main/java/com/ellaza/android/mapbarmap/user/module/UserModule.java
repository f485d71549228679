package com.ellaza.android.mapbarmap.user.module;

public class UserModule {
	/** 同步新增同步状态 **/
	public static final String SYNCHRO_STATE_ADD = "add";

	/** 同步删除同步状态 **/
	public static final String SYNCHRO_STATE_DELETE = "delete";

	/** 同步修改同步状态 **/
	public static final String SYNCHRO_STATE_MODIFY = "modify";

	/** 已同步同步状态 **/
	public static final String SYNCHRO_STATE_SYNCHRONIZED = "synchronized";

	/** 未同步、未修改，默认同步状态 **/
	public static final String SYNCHRO_STATE_NONE = "none";

}
