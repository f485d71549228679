/*
 * Event that carries a NormalQueryResponse with its EnumRespStatus, stored through the inherited
 * setEvent. Its constructor is package-private, so only alongroute classes create it.
 */
package com.ellaza.android.query.alongroute;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.query.poisearch.utils.EnumRespStatus;

/**
 * Description : 查询响应事件
 */
public class QueryResponseEvent extends BaseEventInfo<EnumRespStatus> {

	QueryResponseEvent(NormalQueryResponse response, EnumRespStatus status) {
		this.response = response;
		setEvent(status);
	}

	private NormalQueryResponse response;

	/**
	 * 获取这次搜索的结果
	 * 
	 * @return 返回相应的Response
	 */
	public NormalQueryResponse getResponse() {
		return response;
	}
}
