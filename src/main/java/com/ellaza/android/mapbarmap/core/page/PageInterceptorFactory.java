/*
 * Creates the common interceptor to attach to a given page.
 */
package com.ellaza.android.mapbarmap.core.page;

public interface PageInterceptorFactory {

	CommonPageInterceptor getInterceptor(BasePage base);
}
