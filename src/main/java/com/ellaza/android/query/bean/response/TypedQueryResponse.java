/*
 * Query response typed for a HitLogRequest; it adds nothing to QueryResponse.
 */
package com.ellaza.android.query.bean.response;

import com.ellaza.android.query.bean.request.HitLogRequest;

public class TypedQueryResponse extends QueryResponse<HitLogRequest> {

}
