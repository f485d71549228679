package com.valmetec.android.anno;

/**
 * A page mapping of a Monitor: the page lifecycle step and the page classes it applies to.
 */
public interface Page extends PageMapping {
}
