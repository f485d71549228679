package com.ellaza.android.mapbarmap.log;

/**
 * <br>类名：RuntimeLog<br>
 * <br>简述：打印控制台日志持久化到内存。默认不开启。<br>
 * <br>
 */
public class RuntimeLog {
	/**
	 * 关联接口。
	 */
	public interface Relation {
		/** 获得运行时日志缓冲大小
		 * @return <br>运行时日志缓冲大小。<br>
		 * <b>注意：</b>值小于等于0时，表示不启用，这个属性在运行时不能修改，所以修改无效。<br>
		 */
		int getRuntimeLogMaxSize();
	}
	/**
	 * 静态内部类持有者。<br>
	 * 延迟加载。
	 */
	public static final class InstanceHolder {
		/** 持久缓存 */
		public static final MemoryCacheLog RUNTIME_LOG = new MemoryCacheLog(relation.getRuntimeLogMaxSize());   
	}
	private static Relation relation = new Relation() {
		@Override
		public int getRuntimeLogMaxSize() {
			return 0;
		}
	};
	/**
	 * 设置关联接口。
	 * @param relation <br>关联接口<br>
	 */
	public static void setRelation(Relation relation) {
		RuntimeLog.relation = relation;
	}
	
}
